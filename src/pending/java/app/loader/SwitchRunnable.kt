/*
 * Dispatches on kind to one short step on target, covering lifecycle events, pending actions,
 * surface cleanup, a bandwidth meter's network-type update and audio session setup. Each case
 * casts target to one type, so a wrong type throws ClassCastException. Any kind not listed,
 * including negative ones, falls to the else branch and is treated as an r1.d0_2 player. The cases
 * share no state with each other; all state lives in the target, and cases 0 and 24 take a lock
 * before changing it.
 */
package app.loader

import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.lifecycle.k0_2
import androidx.lifecycle.n_2
import animation.AIOContainer
import animation.AnimatedDrawable
import app.ads.levelplay.LevelPlayRewardManager
import app.core.bases.language.LanguagePrepareActivity
import app.core.engines.youtube.YouTubeVideoDataModel
import app.core.tasks.NoisyAudioHandler
import app.core.tasks.PlayerListener
import app.ui.adapters.DownloadListAdapter
import audio.AudioServices
import bandwidth.MeterListener
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.view.ScarBannerContainer
import db.YouTubeVideoBoxes
import fragments.ActivityRef
import fragments.BaseFragment
import holders.TargetHolder
import io.objectbox.Box
import io.objectbox.BoxStore
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipInputStream
import media.LooperHandler
import media.NetworkTypeNotifier
import media.PlatformUtil
import media.StateUpdate
import playback.PlaybackManager
import playback.PlaybackSource
import shared.Helpers
import app.storage.StorageUtils
import streams.StreamUtils
import tasks.DeferredDispatcher
import tasks.PendingAction
import utils.CloseUtils
import video.VideoSurfaceHolder

/**
 * Runs one of several small tasks on [target]; [kind] picks the task.
 */
class SwitchRunnable(
    val target: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val container = target as MediaType
                // The outstanding count is decremented under the container's lock, and nothing
                // happens once released is set. Reaching exactly 0 calls completePending, while
                // going below 0 stores an IllegalStateException in pendingError. So 1 becomes 0
                // and completes, and 0 becomes -1 and records the error.
                synchronized(container.lock) {
                    if (container.released) return
                    container.pendingCount--
                    if (container.pendingCount <= 0) {
                        if (container.pendingCount < 0) {
                            val error = IllegalStateException()
                            // This is the lock already held, so the thread re-enters it at once.
                            synchronized(container.lock) {
                                container.pendingError = error
                            }
                        } else {
                            container.completePending()
                        }
                    }
                }
            }

            1 -> {
                val view = target as View
                view.setVisibility(8)
            }

            2 -> {
                val lifecycleAdapter = target as k0_2
                val registry = lifecycleAdapter.f
                // When b is 0, ON_PAUSE is sent through f.e and c is set. ON_STOP then needs both
                // a == 0 and c, so it is never sent before a pause, and d is set after it.
                if (lifecycleAdapter.b == 0) {
                    lifecycleAdapter.c = true
                    registry.e(n_2.ON_PAUSE)
                }
                if (lifecycleAdapter.a == 0 && lifecycleAdapter.c) {
                    registry.e(n_2.ON_STOP)
                    lifecycleAdapter.d = true
                }
            }

            3 -> {
                val scrollView = target as HorizontalScrollView
                scrollView.fullScroll(66)
            }

            4 -> {
                val handler = target as PendingAction
                // The action runs at most once per assignment. It is cleared only after run
                // returns, so an action that throws stays in place.
                val pending = handler.action
                if (pending != null) {
                    pending.run()
                    handler.action = null
                }
            }

            5 -> {
                val store = target as DeferredDispatcher
                DeferredDispatcher.dispatch(store)
            }

            6 -> {
                val controller = target as com.ironsource.sdk.controller.v_2
                com.ironsource.sdk.controller.v_2.c(controller)
            }

            7 -> {
                val manager = target as BiddingBaseManager
                BiddingBaseManager.c(manager)
            }

            8 -> {
                val state = target as ShowOperationState
                ShowOperationState.a(state)
            }

            9 -> {
                val bannerView = target as BannerView
                BannerView.a(bannerView)
            }

            10 -> {
                val container = target as ScarBannerContainer
                ScarBannerContainer.a(container)
            }

            11 -> {
                // Only checks the target's type
                target as TargetHolder
            }

            12 -> {
                val dispatcher = target as BaseFragment
                // The saved state is dropped after restoring, so a later run does not apply it
                // twice.
                dispatcher.viewOwner.stateController.restore(dispatcher.savedViewState)
                dispatcher.savedViewState = null
            }

            13 -> {
                val holder = target as ActivityRef
                // Any registered listener makes this throw the error Helpers.nextAsError builds
                // from the iterator, while an empty list returns normally.
                val iterator = holder.listeners.iterator()
                if (iterator.hasNext()) {
                    throw Helpers.nextAsError(iterator)
                }
            }

            14 -> {
                val model = target as YouTubeVideoDataModel
                (YouTubeVideoBoxes.videoBox.value as Box<YouTubeVideoDataModel>).put(model)
            }

            15 -> {
                val stream = target as InputStream?
                StreamUtils.closeQuietly(stream)
            }

            16 -> {
                val stream = target as ZipInputStream?
                StreamUtils.closeQuietly(stream)
            }

            17 -> {
                val dispatcher = target as AnimatedDrawable
                // Nothing happens when compositionLayer is null. Otherwise progress is copied from
                // the animator while progressLock is held, and an interrupt while waiting ends the
                // step quietly.
                val lock = dispatcher.progressLock
                val observer = dispatcher.compositionLayer
                if (observer != null) {
                    try {
                        lock.acquire()
                        observer.setProgress(dispatcher.animator.currentValue())
                    } catch (e: InterruptedException) {
                    } finally {
                        lock.release()
                    }
                }
            }

            18 -> {
                val dispatcher = target as AIOContainer
                dispatcher.refresh()
            }

            19 -> {
                // A null name is passed on as is.
                val name = target as String?
                BoxStore.a(name)
            }

            20 -> {
                val manager = target as PlaybackManager
                // Only the callback is notified; the manager's own state is not changed here.
                manager.callback.onStateChanged()
            }

            21 -> {
                val dataSource = target as PlaybackSource
                // Releases one hold on the source by lowering holdCount.
                dataSource.holdCount--
            }

            22 -> {
                val overlay = target as TextView
                overlay.setVisibility(8)
                overlay.text = ""
            }

            23 -> {
                val queue = target as VideoSurfaceHolder
                // Listeners are visited only when a surface exists, and each player gets K1(null)
                // before anything is released. Both fields are then cleared, so a later run finds
                // nothing to release.
                val oldSurface = queue.surface
                if (oldSurface != null) {
                    for (client in queue.listeners as CopyOnWriteArrayList<PlayerListener>) {
                        client.player.K1(null)
                    }
                }
                queue.surfaceTexture?.release()
                oldSurface?.release()
                queue.surfaceTexture = null
                queue.surface = null
            }

            24 -> {
                val wrapper = target as NetworkTypeNotifier
                // If listenerRef no longer yields a meter, the update is dropped.
                val meter = wrapper.listenerRef.get() as MeterListener? ?: return
                val newCountry = wrapper.observer.networkType()
                val am = meter.meter
                // Everything below runs under the meter's lock, so type, country, estimate and
                // counters change together.
                synchronized(am) {
                    val oldCountry = am.networkType
                    // An update applies only when no type was recorded yet (0) or the meter resets
                    // on network change. It then proceeds only if the type changed or no country
                    // is known.
                    if (oldCountry == 0 || am.resetOnNetworkChange) {
                        if (oldCountry != newCountry || am.countryCode == null) {
                            am.networkType = newCountry
                            // Types 0, 1 and 8 store the new type but leave the estimate and
                            // counters untouched.
                            if (newCountry != 1 && newCountry != 0 && newCountry != 8) {
                                if (am.countryCode == null) {
                                    val context = am.context
                                    val deviceInfo = PlatformUtil.deviceInfo
                                    val tm = context?.getSystemService("phone") as TelephonyManager?
                                    val iso = tm?.networkCountryIso
                                    // The country comes from the network's ISO code when the
                                    // telephony service gives one, otherwise from the default
                                    // locale. It is resolved only while countryCode is null.
                                    val locale = if (iso.isNullOrEmpty()) {
                                        CloseUtils.normalizeCountryCode(Locale.getDefault().country)
                                    } else {
                                        CloseUtils.normalizeCountryCode(iso)
                                    }
                                    am.countryCode = locale
                                }
                                am.bitrateEstimate = am.initialBitrateFor(newCountry)
                                val now = SystemClock.elapsedRealtime()
                                // Elapsed time is reported only while transfers are active,
                                // otherwise 0. A sample started 1500 ms ago with one transfer open
                                // reports 1500 ms together with the new estimate.
                                val durationMs = if (am.activeTransfers > 0) (now - am.sampleStartMs).toInt() else 0
                                val bytes = am.sampleBytes
                                val codec = am.bitrateEstimate
                                am.notifySample(bytes, durationMs, codec)
                                // The sample window restarts now, and the byte totals and
                                // percentile samples are cleared, so the new network starts from
                                // the fresh estimate alone.
                                am.sampleStartMs = now
                                am.sampleBytes = 0L
                                am.totalBytes = 0L
                                am.totalElapsedMs = 0L
                                val interval = am.percentile
                                interval.samples.clear()
                                interval.sortOrder = -1
                                interval.nextIndex = 0
                                interval.totalWeight = 0
                            }
                        }
                    }
                }
            }

            25 -> {
                val adapter = target as DownloadListAdapter
                val count = adapter.getCount()
                var index = 0
                while (index < count) {
                    // An interrupt is seen only between items, so the file being scanned finishes
                    // first.
                    if (Thread.currentThread().isInterrupted) return
                    val item = adapter.getItem(index)
                    if (item != null) {
                        val file = item.getDestinationFile()
                        if (file.exists()) {
                            try {
                                StorageUtils.scanMediaFile(file)
                            } catch (e: Exception) {
                                // A failure on one file does not stop the others
                            }
                        }
                    }
                    index += 1
                }
            }

            26 -> {
                val activity = target as LanguagePrepareActivity
                val initialState = LanguagePrepareActivity.INITIAL_STATE
                // finish comes first so that the fade pair set next applies to this activity's
                // exit.
                activity.finish()
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }

            27 -> {
                val manager = target as LevelPlayRewardManager
                manager.loadRewardedAd()
            }

            28 -> {
                val manager = target as NoisyAudioHandler
                // The player call is made only while the registration is active.
                if (manager.registration.isRegistered) {
                    manager.listener.player.N1(3, false)
                }
            }

            else -> {
                val player = target as r1.d0_2
                val holder = player.F
                val context = player.e
                val deviceInfo = PlatformUtil.deviceInfo
                // A fresh session id from the AudioManager goes into holder.state before the
                // update that carries it is built.
                val audioSessionId = AudioServices.audioManager(context).generateAudioSessionId()
                holder.state = audioSessionId
                val builder = StateUpdate(holder, audioSessionId, 0)
                val handler = holder.handler as LooperHandler
                // The update is posted only while the handler's looper thread is alive, since
                // posts to a looper that has ended are never run.
                if (handler.handler.getLooper().getThread().isAlive) {
                    handler.post(builder)
                }
            }
        }
    }
}
