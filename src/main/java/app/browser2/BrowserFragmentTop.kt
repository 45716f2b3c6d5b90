package app.browser2

import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.core.engines.video_parser.parsers.SupportedSites
import app.download.ui.ActivityJobRegistry
import app.download.ui.CoroutineRunner
import app.download.ui.EventBus
import app.player.listeners.MultiTask
import app.tasks2.ClickDispatcher
import app.tasks2.MediaUiUtils
import app.ui.actions.ShowAnimationSuspend
import app.ui.actions.ShowHideSuspend
import com.aio.video_downloader.R
import com.airbnb.lottie.LottieAnimationView
import g6.ActivityHolder
import shared.AppServices
import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * The bar above the browser page: the favicon and address of the page in front, the URL editor
 * that a tap on the address opens, the videos-found indicator, the tabs button and the overflow
 * menu button.
 */
class BrowserFragmentTop(val fragment: BrowserFragment, view: View) {
    val urlTextView: TextView = view.findViewById(R.id.txt_browser_url)
    private val faviconView: ImageView = view.findViewById(R.id.img_browser_favicon)
    val browserUrlEditFieldContainer: View = view.findViewById(R.id.container_browser_url_edit)
    val browserUrlEditField: EditText = view.findViewById(R.id.edit_browser_url)
    /** The videos-found indicator. */
    @JvmField
    val animatedView: LottieAnimationView = view.findViewById(R.id.btn_browser_videos_found)
    private val optionsPopup = BrowserOptionsPopup(fragment)

    /** The address whose site icon the bar shows, so a page's icon is looked up once. */
    private var faviconUrl: String? = null

    init {
        urlTextView.setOnClickListener { showUrlEditField() }
        browserUrlEditField.setOnEditorActionListener(SearchSubmitListener(this))
        view.findViewById<View>(R.id.btn_browser_tabs).setOnClickListener { getTabManager()?.openDrawer() }
        view.findViewById<View>(R.id.btn_browser_options).setOnClickListener { optionsPopup.show(it) }
        animatedView.setAnimation(R.raw.animation_videos_found)
    }

    fun faviconView(): ImageView = faviconView

    /**
     * The side panel over the page: the main screen's open-tabs drawer, or null off that screen.
     */
    fun getTabManager(): ActivityHolder? = fragment.getMotherActivity()?.getTabManager()

    /**
     * Shows the address and site icon of the page in front, and the videos-found indicator, which
     * pulses (ShowHideSuspend 0), while its page has reported videos. A tap on it lists them in the
     * detected-videos popup (ClickDispatcher 14); on a supported site's page it opens the page's
     * high-quality prompt instead (ShowAnimationSuspend, ActionClickListener 2).
     */
    @Suppress("UNCHECKED_CAST")
    fun refreshTopBar() {
        val engine = fragment.webEngine()
        val webView = engine.currentWebView
        val url = webView?.url.orEmpty()
        urlTextView.text = url
        refreshFavicon(url)
        if (engine.currentVideos().isEmpty()) {
            animatedView.visibility = View.GONE
            CoroutineRunner.runOnMainThread(ShowHideSuspend(this, null, 1) as suspend () -> Any?)
            return
        }
        animatedView.visibility = View.VISIBLE
        CoroutineRunner.runOnMainThread(ShowHideSuspend(this, null, 0) as suspend () -> Any?)
        if (SupportedSites.isSupported(url)) {
            CoroutineRunner.runOnMainThread(ShowAnimationSuspend(animatedView, url, fragment, engine, null, null) as suspend () -> Any?)
        } else {
            animatedView.setOnClickListener { ClickDispatcher(14, engine.currentVideos(), engine).onClick(it) }
        }
    }

    /**
     * The site's icon from the favicon cache (MultiTask 8), or the browser icon when it has none
     * (MultiTask 9); the lookup runs off the main thread.
     */
    private fun refreshFavicon(url: String) {
        if (url == faviconUrl) return
        faviconUrl = url
        val activity = fragment.getMotherActivity() ?: return
        ActivityJobRegistry.executeInBackground {
            val path = if (url.isEmpty()) null else AppServices.getFaviconCache().getFaviconPath(url)
            val file = path?.let { File(it) }
            if (file != null && file.exists()) EventBus.post(MultiTask(8, fragment, file))
            else EventBus.post(MultiTask(9, fragment, activity))
        }
    }

    /** Opens the URL editor over the address, holding the address of the page in front. */
    fun showUrlEditField() {
        browserUrlEditFieldContainer.visibility = View.VISIBLE
        browserUrlEditField.setText(fragment.webEngine().url().orEmpty())
        browserUrlEditField.selectAll()
        MediaUiUtils.showKeyboard(fragment.getMotherActivity(), browserUrlEditField)
    }

    fun hideUrlEditField() {
        if (browserUrlEditFieldContainer.visibility == View.GONE) return
        MediaUiUtils.hideKeyboard(fragment.getMotherActivity(), browserUrlEditField)
        browserUrlEditFieldContainer.visibility = View.GONE
    }

    /**
     * Submits the URL editor (SearchSubmitListener): a web address loads in the tab in front, any
     * other text loads a Google search for it, e.g. "cat video" gives q=cat+video.
     */
    fun submitUrlEditField() {
        val text = browserUrlEditField.text.toString().trim()
        if (text.isEmpty()) return
        hideUrlEditField()
        val url = when {
            text.contains("://") -> text
            Patterns.WEB_URL.matcher(text).matches() -> "https://$text"
            else -> "https://www.google.com/search?q=" + URLEncoder.encode(text, StandardCharsets.UTF_8.toString())
        }
        fragment.webEngine().loadUrl(url)
    }
}
