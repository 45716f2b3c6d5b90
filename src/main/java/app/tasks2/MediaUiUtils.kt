package app.tasks2

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.core.bases.BaseActivity
import app.download.ui.CoroutineRunner
import app.download.ui.LogHelper
import app.factory.MultiTaskSuspendLambda
import app.storage.hasExtension
import helpers.AppContextHolder
import com.aio.video_downloader.R
import filetypes.FileExtensions
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object MediaUiUtils {

    // Logger for this utility
    private val logger = LogHelper(MediaUiUtils::class.java)

    // Starts a pulsing alpha animation on a view if it isn't already animating
    @JvmStatic
    fun startPulseAnimation(view: View?) {
        if (view == null) return
        val anim = view.animation
        // A running pulse is left alone, so repeated calls do not restart it.
        if (anim == null || anim.hasEnded()) {
            // Fades in over 500 ms, then back out, for a full 1 s cycle, repeating until cleared.
            val pulse = AlphaAnimation(0f, 1f).apply {
                duration = 500
                repeatCount = Animation.INFINITE
                repeatMode = Animation.REVERSE
            }
            view.startAnimation(pulse)
        }
    }

    fun applyThemeToActivity(activity: BaseActivity) {
        // The presence of this marker file alone selects dark mode.
        if (File(AppContextHolder.getAppContext().filesDir, "darkmode.on").exists()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            activity.handleSystemBarColors(R.color.color_primary, R.color.color_primary, false, false)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            activity.handleSystemBarColors(R.color.color_surface, R.color.color_surface, true, true)
        }
    }

    // Stops the any animation attached to this view
    @JvmStatic
    fun stopAnimation(view: View?) {
        view?.clearAnimation()
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        // Returns the drawable's own backing bitmap, not a new one.
        if (drawable is BitmapDrawable) return drawable.bitmap
        return try {
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth.takeIf { it > 0 } ?: 1,
                drawable.intrinsicHeight.takeIf { it > 0 } ?: 1,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    // Decodes a bitmap from a file
    fun decodeImageFile(imageFile: File): Bitmap? {
        return try {
            if (imageFile.exists() && imageFile.isFile) BitmapFactory.decodeFile(imageFile.absolutePath) else null
        } catch (e: Exception) { null }
    }

    // Fetches bitmap from internet url
    fun fetchRemoteBitmap(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null

        var connection: HttpURLConnection? = null
        var inputStream: BufferedInputStream? = null
        var resultBitmap: Bitmap? = null

        try {
            val uri = URL(url)
            // A non-HTTP url gives a null connection, so the response check below fails and null
            // is returned.
            connection = uri.openConnection() as? HttpURLConnection
            connection?.apply {
                // Each of connect and read is capped at 5 s.
                connectTimeout = 5000
                readTimeout = 5000
                doInput = true
                connect()
            }

            if (connection?.responseCode == HttpURLConnection.HTTP_OK) {
                val contentTypeHeader = connection.contentType
                // A response without an image content type is rejected before its body is read.
                // The finally block still disconnects.
                if (contentTypeHeader == null || !contentTypeHeader.contains("image", ignoreCase = true)) {
                    return null
                }

                val stream = connection.inputStream
                inputStream = BufferedInputStream(stream)
                resultBitmap = BitmapFactory.decodeStream(inputStream)
            }
        } catch (e: Exception) {

        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }
            connection?.disconnect()
        }

        return resultBitmap
    }

    // Loads thumbnail bitmap from local file or from network url
    fun loadThumbnail(targetFile: File, url: String?): Bitmap? {
        val name = targetFile.name

        // Audio file: use its embedded artwork
        if (name.hasExtension(FileExtensions.audios)) {
            var loaded: Bitmap? = null

            if (targetFile.exists()) {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                try {
                    mediaMetadataRetriever.setDataSource(targetFile.absolutePath)
                    val metadataBytes = mediaMetadataRetriever.embeddedPicture
                    if (metadataBytes != null) {
                        // The first pass reads only the image dimensions and allocates no pixels,
                        // so the sample size can be chosen before the real decode.
                        val bmpOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                        BitmapFactory.decodeByteArray(metadataBytes, 0, metadataBytes.size, bmpOptions)
                        // Samples the embedded art down to roughly 412 px on its longer side, e.g.
                        // 1600x1200 gives 1600 / 412 = 3. Art smaller than 412 px, or bounds that
                        // failed to decode, gives 1, so no subsampling.
                        val sample = max(1, max(bmpOptions.outWidth, bmpOptions.outHeight) / 412)
                        val sampledOptions = BitmapFactory.Options().apply { inSampleSize = sample }
                        loaded = BitmapFactory.decodeByteArray(metadataBytes, 0, metadataBytes.size, sampledOptions)
                    }
                } catch (e: Exception) {

                } finally {
                    mediaMetadataRetriever.release()
                }
            }

            if (loaded != null) return loaded
        } else if (name.hasExtension(FileExtensions.images)) {
            val base = decodeImageFile(targetFile)

            if (base != null) {
                // Guards the height/width ratio below against a zero width.
                if (base.width <= 0) return base

                val ratio = base.height.toFloat() / base.width.toFloat()
                val thumbW = 420
                // Keeps the aspect ratio at a fixed 420 px width, e.g. 1000x500 gives a ratio of
                // 0.5 and a 420x210 thumbnail.
                val thumbH = (thumbW * ratio).toInt()
                // A bitmap already at the target size is returned as is instead of being copied.
                return if (base.width == thumbW && base.height == thumbH) {
                    base
                } else {
                    Bitmap.createScaledBitmap(base, thumbW, thumbH, false)
                }
            }
        } else if (name.endsWith(".apk", ignoreCase = true)) {
            // A ".apk" name in any casing loads the icon.
            val apkBitmap = if (targetFile.exists() && targetFile.name.endsWith(".apk", ignoreCase = true)) {
                val pm = AppContextHolder.getAppContext().packageManager
                try {
                    val filePath = targetFile.absolutePath
                    val pkgInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA)
                    val appInfo = pkgInfo?.applicationInfo
                    if (appInfo != null) {
                        // Points the application info at the archive so loadIcon can read
                        // resources from a package that is not installed.
                        appInfo.sourceDir = filePath
                        appInfo.publicSourceDir = filePath
                        val icon = appInfo.loadIcon(pm)
                        drawableToBitmap(icon)
                    } else null
                } catch (e: Exception) { null }
            } else null

            if (apkBitmap != null) return apkBitmap
        }

        // An audio file without art, an undecodable image or an APK without an icon falls through
        // to here. A given url is tried first, then a frame from the file itself. The retriever is
        // released in finally on every path, including the early null returns.
        val mmr = MediaMetadataRetriever()
        return try {
            var candidate: Bitmap? = null

            // Remote url
            if (!url.isNullOrEmpty()) candidate = fetchRemoteBitmap(url)

            // Local file
            if (candidate == null) {
                mmr.setDataSource(targetFile.absolutePath)
                // 5000000 microseconds is the 5 s mark, and OPTION_CLOSEST_SYNC takes the nearest
                // keyframe. If that yields nothing, the frame at the default time is used instead.
                candidate = mmr.getFrameAtTime(5000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if (candidate == null) {
                    candidate = mmr.frameAtTime
                }
            }

            // Ensure final bitmap exists and has valid dimensions
            val frame = candidate ?: return null
            if (frame.width <= 0) return null

            val ratio = frame.height.toFloat() / frame.width.toFloat()
            val thumbW = 420
            val thumbH = (thumbW * ratio).toInt()

            Bitmap.createScaledBitmap(frame, thumbW, thumbH, false)
        } catch (e: Exception) {
            null
        } finally {
            mmr.release()
        }
    }

    // Hides input method with provided activity
    fun hideKeyboard(activity: Activity?, view: View?) {
        if (activity == null || view == null) return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Hides views with fade animation and no fade
    fun hideWithFade(view: View?, animate: Boolean, duration: Long) {
        if (view == null) return
        if (view.visibility != View.VISIBLE) return
        if (animate) {
            view.animate().alpha(0f).setDuration(duration)
            view.visibility = View.GONE
        } else {
            view.visibility = View.GONE
        }
    }

    // Hides views with fade animation and no fade
    // Default values : animate = false, duration = 500L
    @JvmStatic
    fun hideWithDefaults(view: View?, animate: Boolean = false) {
        hideWithFade(view, animate, 500L)
    }

    // Loads the image at url into the view, in the background
    @JvmStatic
    fun loadImage(url: String, imageView: ImageView) {
        com.bumptech.glide.Glide.with(imageView).load(url).into(imageView)
    }

    // The callers' form with the defaults mask first: bit 2 is animate
    @JvmStatic
    fun hideWithDefaults(mask: Int, view: View?, animate: Boolean) {
        hideWithDefaults(view, if ((mask and 2) != 0) false else animate)
    }

    // Loads the thumbnail url into the target image view in the background
    fun loadThumbnailInto(thumbnailUrl: String, targetImageView: ImageView) {
        CoroutineRunner.execute(
            block = TaskCoroutine(thumbnailUrl, targetImageView)
        )
    }

    // Runs the text action on the view's current text in a coroutine
    fun runTextAction(
        view: TextView,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
        callback: ((Any?) -> Any?)? = ViewActions(11)
    ) {
        val input = view.text.toString()
        // Empty text launches no action.
        if (input.isEmpty()) return
        scope.launch(Dispatchers.Main) { MultiTaskSuspendLambda(input, view, callback, 3).invoke(this) }
    }

    // The callers' form with the defaults mask last: bit 2 is scope, bit 4 is callback
    fun runTextAction(view: TextView, scope: CoroutineScope?, callback: ((Any?) -> Any?)?, mask: Int) {
        runTextAction(
            view,
            if ((mask and 2) != 0 || scope == null) CoroutineScope(Dispatchers.Main) else scope,
            if ((mask and 4) != 0) ViewActions(11) else callback
        )
    }

    // Rotates provided bitmap with given values
    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)

        val rotated = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )

        // The input bitmap is recycled, so callers must use only the returned one.
        if (!bitmap.isRecycled) bitmap.recycle()
        return rotated
    }

    // Saves bitmap to internal folder of application if it failed returns null
    fun saveBitmapToFile(fileName: String, bitmap: Bitmap): String? {

        // If the file cannot be opened, null is returned before any stream exists to close.
        val fileOutputStream = try {
            AppContextHolder.getAppContext().openFileOutput(fileName, Context.MODE_PRIVATE)
        } catch (e: Throwable) {
            return null
        }

        // After successfully opening fileOutputStream
        // use function content to prevent fileoutputstream from leaking
        return try {
            fileOutputStream.use { stream ->

                val saved = try {
                    // Saved as JPEG at quality 60, so any transparency is lost.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream)
                } catch (e: Throwable) {
                    false
                }

                // Leaving the use block this way still closes the stream.
                if (!saved) return@use null

                // The returned path is the app's files directory joined with the given name.
                AppContextHolder.getAppContext().filesDir.toString() + "/" + fileName
            }
        } catch (e: Throwable) {
            null
        }
    }

    // Attaches click and touch listeners to the view that share one state holder
    fun setClickAndTouchListeners(view: View, action: (View, Boolean) -> Any?) {
        val clickActionRef = Ref.BooleanRef()

        // Both listeners share one holder, so the click and touch handlers see the same state.
        view.setOnClickListener(ClickDispatcher(0, action, clickActionRef))
        view.setOnTouchListener(TouchDispatcher(clickActionRef, 0))
    }

    // Sets drawable on left side of provided text view
    fun setLeftDrawable(view: TextView, drawableRes: Int) {
        val drawable = AppContextHolder.getAppContext().getDrawable(drawableRes)
        // setCompoundDrawables does not set bounds itself, so the drawable is sized to its
        // intrinsic size here.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        view.setCompoundDrawables(drawable, null, null, null)
    }

    // Sets drawable on right side of provided text view
    fun setRightDrawable(view: TextView, drawableRes: Int) {
        val drawable = AppContextHolder.getAppContext().getDrawable(drawableRes)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val current = view.compoundDrawables
        // Indices 0, 1 and 3 are left, top and bottom, so only the right drawable changes.
        view.setCompoundDrawables(current[0], current[1], drawable, current[3])
    }

    // Sets error text color for error views
    fun setErrorTextColor(view: TextView) {
        view.setTextColor(AppContextHolder.getAppContext().getColor(R.color.color_error))
    }

    // Sets same listener to views with provided ids
    @JvmStatic
    fun setClickListenerForIds(listener: View.OnClickListener?, view: View, vararg ids: Int) {
        for (id in ids) {
            view.findViewById<View>(id)?.setOnClickListener(listener)
        }
    }

    // Shows input method with provided activity
    fun showKeyboard(activity: Activity?, view: View?) {
        if (activity == null) return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view?.requestFocus()
        manager.showSoftInput(view, 0)
    }

    // Shows views with fade animation and no fade
    fun showWithFade(view: View?, animate: Boolean, duration: Long) {
        if (view == null) return
        if (view.visibility == View.VISIBLE) return
        if (animate) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(duration)
        } else {
            // An animated hide leaves alpha at 0, so the view is made opaque again.
            view.animate().cancel()
            view.alpha = 1f
            view.visibility = View.VISIBLE
        }
    }

    // Shows views with fade animation and no fade
    // Default values : animate = false, duration = 500L
    @JvmStatic
    fun showWithDefaults(view: View?, animate: Boolean = false) {
        showWithFade(view, animate, 500L)
    }

    // The callers' form with the defaults mask first: bit 2 is animate
    @JvmStatic
    fun showWithDefaults(mask: Int, view: View?, animate: Boolean) {
        showWithDefaults(view, if ((mask and 2) != 0) false else animate)
    }

    // Sets the text trimmed so that it fits the view's width
    fun setFittedText(view: TextView?, text: String) {
        // UI references required
        if (view == null) return

        // Available width inside the view
        val maxWidth = view.width - view.paddingStart - view.paddingEnd

        // Layout metrics not initialized wait for layout pass
        if (maxWidth <= 0) {
            // A view that is laid out with no inner width will not gain room by waiting, so the
            // text is set untrimmed. Otherwise the listener retries after layout.
            if (view.isLaidOut && !view.isLayoutRequested) {
                // Already measured without room to fit, set text as is
                view.text = text
            } else {
                // Wait until layout completes
                view.addOnLayoutChangeListener(FittedTextLayoutListener(view, text))
            }
            return
        }

        // Clone paint so measurements don't modify view's paint
        val paint: Paint = Paint(view.paint)

        try {
            var finalText = text

            // If text ends with the empty duration placeholder, trim while it doesn't fit
            if (finalText.endsWith("|  --:-- ", true)) {
                while (paint.measureText(finalText) > maxWidth && finalText.length > 4) {
                    if (finalText.endsWith("|  --:-- ", true)) {
                        // The empty-duration placeholder is 9 characters, so it is dropped in one
                        // step. After that, text is removed one character at a time. Trimming
                        // stops at 4 characters even if the text still does not fit.
                        finalText = finalText.dropLast(9)
                    } else {
                        finalText = finalText.dropLast(1)
                    }
                }
            }

            // Apply final text
            view.text = finalText
        } catch (e: Exception) {
            // Safe fallback if anything fails
            view.text = text
        }
    }

    // Toggle view visibility with fade animation
    fun toggleVisibilityFade(view: View) {
        if (view.visibility == View.VISIBLE) {

            // Fade out
            view.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction {

                    // Hide after animation
                    view.visibility = View.GONE
                }

        } else {

            // Prepare for fade in
            view.alpha = 0f
            // Alpha is set to 0 before the view becomes visible, so it does not flash at full
            // opacity.
            view.visibility = View.VISIBLE

            // Fade in
            view.animate()
                .alpha(1f)
                .setDuration(300)
        }
    }

    // Releases view resources like drawables and bitmaps
    fun releaseViewResources(view: View?) {
        try {
            // Release background
            view?.background?.callback = null

            // ImageView is matched before ViewGroup, so it only has its bitmap cleared.
            when (view) {
                // Clear imageview bitmap
                is ImageView -> {
                    view.setImageBitmap(null)
                }
                // Recursively clean children
                is ViewGroup -> {
                    for (i in 0 until view.childCount) {
                        releaseViewResources(view.getChildAt(i))
                    }

                    // Safe to clear views
                    if (view !is AdapterView<*>) {
                        view.removeAllViews()
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    // Adjusts view height based on device cutout
    fun adjustForDisplayCutout(view: View) {

        val insets = view.rootWindowInsets
        val cutout = insets?.displayCutout

        if (cutout != null) {
            // Get bounding rect at top
            val rect = cutout.boundingRects.firstOrNull { it.top == 0 }

            // Use height if found otherwise 0
            val height = rect?.height() ?: 0

            // Update layout params
            val params = view.layoutParams
            params.height = height
            // The params are reassigned so the new height triggers a relayout.
            view.layoutParams = params
        }
    }
}
