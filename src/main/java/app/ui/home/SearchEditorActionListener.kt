/*
 * Runs a search from the home search field. Only the search and done IME actions are handled. Text
 * that matches Android's web-URL pattern opens directly, and any other text becomes a Google
 * search URL. The query is logged to analytics, and the URL is opened in the browser fragment's
 * current web view.
 */
package app.ui.home

import android.os.Bundle
import android.util.Patterns
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.analytics.DownloadAnalytics
import app.ui.main.MotherActivity
import app.tasks2.MediaUiUtils
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

internal class SearchEditorActionListener(
    private val host: HomeFragment,
    private val activity: MotherActivity,
    private val searchField: EditText
) : TextView.OnEditorActionListener {
    override fun onEditorAction(
        textview: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
            // Returning false lets the system handle other actions, such as next or go.
            return false
        }

        val host = host
        val mainActivity = host.motherActivity
        if (mainActivity != null) {
            MediaUiUtils.hideKeyboard(activity, searchField)

            val query = searchField.text.toString()
            val isDirectLink = Patterns.WEB_URL.matcher(query).matches()

            val placement = if (isDirectLink) "direct" else "google"

            val params = Bundle().apply {
                putString("query", query)
                putBoolean("is_video_link", false)
                putString("search_engine", placement)
            }

            try {
                // Analytics may be null, and any exception it throws is swallowed, so logging
                // never blocks navigation.
                DownloadAnalytics.firebaseAnalytics?.logEvent("video_search", params)
            } catch (ex: Exception) {
            }

            val browserFrag = mainActivity.browserFragment
            val browserRef = browserFrag?.getBrowserController()?.currentWebView

            // Navigation happens only when the browser has a current web view. The event is still
            // consumed when it has none.
            if (browserRef != null) {
                val targetUrl = if (isDirectLink) query
                else "https://www.google.com/search?q=" + URLEncoder.encode(query, StandardCharsets.UTF_8.toString())
                val navigator = mainActivity.navigator
                navigator?.openUrl(targetUrl, browserRef)
                mainActivity.openInBrowser()
            }
        }

        return true
    }
}
