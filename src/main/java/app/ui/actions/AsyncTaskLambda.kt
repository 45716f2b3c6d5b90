/*
 * Turns the end of a background step into UI. In the update case it either offers the new version
 * in a non-cancelable dialog or removes the downloaded update file. In the video case it closes
 * the loader and sends the parsed formats to a retry, a toast or a format dialog. The constructor
 * fixes every input, and invokeSuspend casts them for the mode it runs. The update path gives the
 * positive button one UpdateHolder that carries the file, a weak activity reference and the
 * dialog.
 */
package app.ui.actions

import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import app.browser.DialogBuilder
import app.convert.ClickHandler
import app.core.bases.BaseActivity
import app.core.engines.video_parser.parsers.VideoInfo
import app.tasks2.MediaUiUtils
import app.ui.main.MotherActivity
import update.VersionInfo
import updater.UpdateHolder
import com.airbnb.lottie.LottieComposition
import helpers.AppContextHolder
import toasts.ToastUtils
import p6.ReleaseState
import p6.VideoUrlInterceptor
import com.aio.video_downloader.R
import com.airbnb.lottie.LottieAnimationView
import java.io.File
import java.lang.ref.WeakReference

/**
 * One callback type whose behaviour is chosen by mode: 1 shows the update dialog, any other value
 * handles a video parse result. holder, info, value and extra are cast per mode, so a mismatched
 * argument throws ClassCastException. (Mode 0, which starts a download, waits in src/pending
 * under the same path; see README.)
 */
class AsyncTaskLambda(private val mode: Int, private val holder: Any?, private val info: Any?, private val value: Any?, private val extra: Any?) {
    fun invokeSuspend(result: Any) {
        when (mode) {
            // The file is kept only when the holder activity is in the foreground and the info
            // activity is neither finishing nor destroyed. Every other outcome deletes it.
            1 -> {
                val versionInfo = extra as VersionInfo
                val compressedAppFile = value as File
                val activity = info as BaseActivity
                val baseActivity = holder as BaseActivity
                if (baseActivity.isForeground() && !activity.isFinishing && !activity.isDestroyed) {
                    // Only a MotherActivity hosts the update dialog. Any other live activity gets
                    // no dialog, and the file is deleted.
                    if (activity !is MotherActivity) {
                        compressedAppFile.delete()
                    } else {
                        // The holder bundles the file, the weak activity reference and the dialog,
                        // so the click handler wired below reaches all three through one object.
                        val updateHolder = UpdateHolder()
                        updateHolder.compressedFile = compressedAppFile
                        val weakReference = WeakReference<BaseActivity>(activity)
                        updateHolder.activityRef = weakReference
                        val dialogBuilder = DialogBuilder(weakReference.get())
                        updateHolder.dialog = dialogBuilder
                        val context = weakReference.get()
                        if (context != null) {
                            dialogBuilder.setLayout(R.layout.dialog_new_version_updater_1)
                            dialogBuilder.setCancelable(false)
                            if (weakReference.get() != null) {
                                val animationView = dialogBuilder.getDialogView().findViewById<LottieAnimationView>(R.id.img_version_animation)
                                animationView.setClipToCompositionBounds(false)
                                animationView.scaleType = ImageView.ScaleType.FIT_XY
                                // A composition already in the animation cache is reused. When the
                                // cache has none, the raw animation resource is loaded instead,
                                // and either one plays.
                                val composition = AppContextHolder.getAnimationCache().newVersionComposition as LottieComposition?
                                if (composition != null) {
                                    animationView.setComposition(composition)
                                    animationView.playAnimation()
                                } else {
                                    animationView.setAnimation(R.raw.animation_new_app_version)
                                    animationView.playAnimation()
                                }
                                MediaUiUtils.showWithFade(animationView, true, 100L)
                            }
                            val textView = dialogBuilder.getDialogView().findViewById<TextView>(R.id.txt_dialog_message)
                            if (textView != null) {
                                // The latest version fills the string's placeholder. The result is
                                // stripped of common indentation and parsed as HTML, and
                                // LinkMovementMethod makes any links in it tappable.
                                val message = context.getString(R.string.title_b_latest_version_b, versionInfo.latestVersion)
                                textView.text = Html.fromHtml(message.trimIndent(), 63)
                                textView.movementMethod = LinkMovementMethod.getInstance()
                            }
                            // ClickHandler gets the UpdateHolder, so the positive button works
                            // with the same file, activity reference and dialog gathered above.
                            MediaUiUtils.setClickListenerForIds(ClickHandler(updateHolder, 7), dialogBuilder.getDialogView(), R.id.btn_dialog_positive_container)
                        }
                        // This is the dialogBuilder stored in the holder earlier. It is shown
                        // unless already active, even when a null context skipped its layout and
                        // content setup.
                        val dialog = updateHolder.dialog as DialogBuilder
                        if (!dialog.isActive()) {
                            dialog.show()
                        }
                    }
                } else {
                    // A holder activity that is not in the foreground, or a finishing or destroyed
                    // activity, means the update is not offered and its file is removed.
                    compressedAppFile.delete()
                }
            }

            else -> {
                // The holder is cast before the null check, so this branch needs a
                // VideoUrlInterceptor in every case. A null loadingDialog drops the result and
                // changes no state.
                val loadingDialog = (holder as VideoUrlInterceptor).loadingDialog
                if (loadingDialog != null) {
                    val videoUrlInterceptor = holder as VideoUrlInterceptor
                    val videoInfo = info as VideoInfo
                    val url = value as String
                    val activity = extra as BaseActivity
                    loadingDialog.close()
                    // The flag is cleared before the running check, so it resets whether or not
                    // the parse was stopped.
                    videoUrlInterceptor.isIntercepting = false
                    // A cancelled parse only closes the loader: no retry, toast or dialog. The stop
                    // button of the loader clears isRunning.
                    if (videoUrlInterceptor.isRunning) {
                        // An empty format list retries the same url while canRetry allows it, and
                        // otherwise shows a toast. For example, no formats with canRetry false
                        // ends in the toast, with no retry and no dialog.
                        if (videoInfo.videoFormats.isEmpty()) {
                            if (videoUrlInterceptor.canRetry) {
                                videoUrlInterceptor.retry(url)
                            } else {
                                ToastUtils.showToast(activity, R.string.title_no_video_found_try_later)
                            }
                        } else {
                            videoInfo.videoFormats.size
                            // A link analysed without the user asking came from the browser.
                            val fromBrowser = !videoUrlInterceptor.userTriggered
                            // The dialog's two callbacks of the first commit (DispatchTask 10 and
                            // InterceptorCallback 1) are left out; see README.
                            val dialog = ReleaseState(activity, videoInfo, fromBrowser).dialogBuilder
                            // The format dialog built by ReleaseState is shown only if it is not
                            // already active.
                            if (!dialog.isActive()) {
                                dialog.show()
                            }
                        }
                    }
                }
            }
        }
    }
}
