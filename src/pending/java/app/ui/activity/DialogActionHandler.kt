/*
 * Acts as a one-argument callback whose branch is picked by the action code fixed at construction.
 * Each branch casts the argument to the type it expects, so a mismatched value throws
 * ClassCastException.
 */
package app.ui.activity

import android.graphics.drawable.Drawable
import android.widget.TextView
import app.core.bases.BaseActivity
import com.aio.video_downloader.R

// Dialog view setup and result callbacks, selected by [action].
class DialogActionHandler(private val activity: BaseActivity, private val action: Int) :
    Function1<Any, Unit> {
    override fun invoke(value: Any) {
        when (action) {
            0 -> {
                val textView = value as TextView
                activity.logger
                textView.setText(R.string.text_feature_isnt_available_yet)
            }
            1 -> {
                val textView = value as TextView
                val dr: Drawable? = activity.applicationContext.getDrawable(R.drawable.ic_okay_done)
                // setCompoundDrawables draws nothing without bounds, so the drawable's intrinsic
                // size is set first. A null drawable leaves the left slot empty.
                dr?.setBounds(0, 0, dr.intrinsicWidth, dr.intrinsicHeight)
                textView.setCompoundDrawables(dr, null, null, null)
                activity.logger
            }
            2 -> {
                val t = value as Unit
                activity.logger
            }
            else -> {
                val throwable = value as Throwable
                activity.logger
            }
        }
    }
}
