package toasts

import android.content.Context
import android.widget.Toast

/**
 * Short toasts for the app's screens. A null context shows nothing. Messages are given as a string
 * resource or as text.
 */
object ToastUtils {

    @JvmStatic
    fun showToast(context: Context?, resId: Int) {
        val ctx = context ?: return
        showToast(ctx, ctx.getString(resId))
    }

    @JvmStatic
    fun showToast(context: Context?, message: CharSequence?) {
        val ctx = context ?: return
        if (message.isNullOrEmpty()) return
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context?, resId: Int) = showToast(context, resId)

    @JvmStatic
    fun show(context: Context?, message: CharSequence?) = showToast(context, message)
}
