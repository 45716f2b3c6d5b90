/*
 * Shows a full-screen preparation screen while the app language changes. onCreate inflates the
 * layout, attaches an insets listener to the root view and draws behind a transparent status bar.
 * Each onResume then posts a SwitchRunnable to the main thread.
 */
package app.core.bases.language

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.loader.SwitchRunnable
import com.aio.video_downloader.R
import views.ViewInsetsHelper
import org.mozilla.javascript.typedarrays.c_2

class LanguagePrepareActivity : AppCompatActivity() {
    companion object {
        const val INITIAL_STATE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_locale_change_prepare)


        val root = findViewById<RelativeLayout>(R.id.rootView)
        // findViewById returns null when the layout lacks this id, and the insets listener is then
        // skipped.
        root?.let { ViewInsetsHelper.setInsetsListener(it, c_2(18)) }




        // Draw behind a transparent status bar with dark status bar icons
        window?.apply {

            // A translucent status flag would override statusBarColor, so it is cleared before the
            // color is set.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            @Suppress("DEPRECATION")
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)



            statusBarColor = Color.TRANSPARENT
        }

    }

    override fun onResume() {
        super.onResume()
        // The runnable is posted again on every resume and runs on the main thread at least 500 ms
        // later.
        Handler(Looper.getMainLooper()).postDelayed(SwitchRunnable(this, 26), 500)
    }
}
