/*
 * Acts on the end of a background step in one of three ways picked by mode. It can start a
 * download of a remote file, with a MIME type worked out from the file name. It can offer an app
 * update in a non-cancelable dialog or delete the update file. Or it can close the video loader
 * and send parsed formats to a retry, a toast or a format dialog. Inputs are fixed by the
 * constructor and cast per mode inside invokeSuspend, so a mismatched argument throws
 * ClassCastException there.
 */
package app.ui.actions

import android.net.Uri
import android.text.Html
import android.text.method.LinkMovementMethod
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import app.browser.DialogBuilder
import app.convert.ClickHandler
import app.convert.DispatchTask
import app.core.AIOApp
import app.core.bases.BaseActivity
import app.core.engines.downloader.RemoteFileInfo
import app.core.engines.video_parser.parsers.VideoInfo
import app.storage.getFileExtension
import app.tasks2.MediaUiUtils
import app.ui.main.MotherActivity
import versions.DownloadFile
import updater.UpdateHolder
import com.airbnb.lottie.LottieComposition
import helpers.AppContextHolder
import toasts.ToastUtils
import interceptor.InterceptorCallback
import p6.ReleaseState
import p6.VideoUrlInterceptor
import com.aio.video_downloader.R
import com.airbnb.lottie.LottieAnimationView
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

class AsyncTaskLambda(private val mode: Int, private val holder: Any?, private val info: Any?, private val value: Any?, private val extra: Any?) {
    fun invokeSuspend(result: Any) {
        when (mode) {
            0 -> {
                // The download handler comes from the ActivityRef owned by the SettingsBackup
                // holder. Size and file name come from RemoteFileInfo, and the user agent from app
                // settings.
                val activityRef = (holder as SettingsBackup).owner as ActivityRef
                val downloadHandler = activityRef.downloadHandler
                val remoteFileInfo = info as RemoteFileInfo
                val fileSize = remoteFileInfo.fileSize
                val downloadHttpUserAgent = AIOApp.settings.downloadHttpUserAgent
                val fileName = remoteFileInfo.fileName
                val fileExtension = getFileExtension(fileName)
                // The extension is lowercased with the default locale, so clip.MP4 is looked up as
                // mp4. A name without an extension leaves lowerCase null and skips MimeTypeMap.
                val lowerCase = fileExtension?.lowercase(Locale.getDefault())
                var mimeTypeFromExtension = if (lowerCase == null) {
                    null
                } else {
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerCase)
                }
                if (mimeTypeFromExtension == null) {
                    val parse = Uri.parse("content://$lowerCase")
                    mimeTypeFromExtension = AppContextHolder.getAppContext().contentResolver.getType(parse)
                }
                // value and extra must both be Strings. They go straight into startDownload
                // together with the resolved type and the activity reference.
                downloadHandler.startDownload(null, value as String, fileSize, mimeTypeFromExtension, activityRef, downloadHttpUserAgent, extra as String)
            }

            1 -> {
                val versionInfo = extra as DownloadFile
                val compressedAppFile = value as File
                val activity = info as BaseActivity
                val baseActivity = holder as BaseActivity
                // The file is kept only when the holder activity reports running and the info
                // activity is neither finishing nor destroyed. Otherwise it is deleted below.
                if (baseActivity.isActivityRunning && !activity.isFinishing && !activity.isDestroyed) {
                    // A live activity that is not a MotherActivity gets no dialog, and the file is
                    // deleted.
                    if (activity !is MotherActivity) {
                        compressedAppFile.delete()
                    } else {
                        // UpdateHolder bundles the file, a weak activity reference and the dialog
                        // for the positive button's ClickHandler.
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
                                // A composition held in the animation cache is set and played.
                                // Without one, the raw animation resource is set on the view.
                                val composition = AppContextHolder.getAnimationCache().newVersionComposition as LottieComposition?
                                if (composition != null) {
                                    animationView.setComposition(composition)
                                    animationView.playAnimation()
                                } else {
                                    animationView.setAnimation(R.raw.animation_new_app_version)
                                }
                                MediaUiUtils.showWithFade(animationView, true, 100L)
                            }
                            val textView = dialogBuilder.getDialogView().findViewById<TextView>(R.id.txt_dialog_message)
                            if (textView != null) {
                                // The version name fills the string's placeholder, and the message
                                // passes through vj.m_2.A before HTML parsing. LinkMovementMethod
                                // makes its links tappable.
                                val message = context.getString(R.string.title_b_latest_version_b, versionInfo.versionName)
                                textView.text = Html.fromHtml(vj.m_2.A(message), 63)
                                textView.movementMethod = LinkMovementMethod.getInstance()
                            }
                            MediaUiUtils.setClickListenerForIds(ClickHandler(updateHolder, 7), dialogBuilder.getDialogView(), R.id.btn_dialog_positive_container)
                        }
                        // The dialog stored in the holder is shown unless already active, even
                        // when the null-context check above skipped its setup.
                        val dialog = updateHolder.dialog as DialogBuilder
                        if (!dialog.isActive()) {
                            dialog.show()
                        }
                    }
                } else {
                    compressedAppFile.delete()
                }
            }

            else -> {
                val loadingDialog = (holder as VideoUrlInterceptor).loadingDialog
                if (loadingDialog != null) {
                    val videoUrlInterceptor = holder as VideoUrlInterceptor
                    val videoInfo = info as VideoInfo
                    val url = value as String
                    val activity = extra as BaseActivity
                    loadingDialog.close()
                    // isParsing is cleared before the cancel check, so it resets for cancelled
                    // parses too. A cancelled parse goes no further than closing the loader.
                    videoUrlInterceptor.isParsing = false
                    if (!videoUrlInterceptor.isCancelled) {
                        // An empty format list retries the url while canRetry holds, and otherwise
                        // shows a toast.
                        if (videoInfo.videoFormats.isEmpty()) {
                            if (videoUrlInterceptor.canRetry) {
                                videoUrlInterceptor.retry(url)
                            } else {
                                ToastUtils.showToast(activity, R.string.title_no_video_found_try_later)
                            }
                        } else {
                            videoInfo.videoFormats.size
                            val fromBrowser = videoUrlInterceptor.fromBrowser
                            // The dialog receives a DispatchTask that carries this interceptor and
                            // the url, an InterceptorCallback tied to the interceptor, and the
                            // interceptor's fromBrowser flag.
                            val dialog = ReleaseState(activity, videoInfo, DispatchTask(10, videoUrlInterceptor, url), InterceptorCallback(videoUrlInterceptor, 1), fromBrowser).dialogBuilder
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
