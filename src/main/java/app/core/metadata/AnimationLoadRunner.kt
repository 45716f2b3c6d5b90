/*
 * Loads one of a fixed set of Lottie raw animations, chosen by caseIndex, for an owning
 * NetworkRequest2. run hands the resource and an AnimationLoadedCallback to
 * NetworkRequest2.playAnimation. That call suspends the caller until Lottie delivers the
 * composition, passes it to the callback, then resumes.
 */
package app.core.metadata

import com.aio.video_downloader.R

/**
 * caseIndex picks the resource; any value outside 0..10, negatives included, falls to the
 * empty-ghost animation.
 */
class AnimationLoadRunner(
    private val owner: NetworkRequest2,
    private val caseIndex: Int
) {
    /**
     * Returns only after the chosen composition has been delivered and passed to its callback;
     * cancelling the calling coroutine cancels the wait.
     */
    suspend fun run() {
        // Callback indices do not follow case order. Case 3 passes 0 and case 7 passes 6. Cases 6,
        // 8, 9 and 10 and the fallback pass -1: those animations are only loaded, not kept.
        when (caseIndex) {
            0 -> {
                NetworkRequest2.playAnimation(owner, R.raw.animation_new_app_version, AnimationLoadedCallback(owner, 1))
            }
            1 -> {
                NetworkRequest2.playAnimation(owner, R.raw.animation_login_required, AnimationLoadedCallback(owner, 2))
            }
            2 -> {
                NetworkRequest2.playAnimation(owner, R.raw.animation_successful, AnimationLoadedCallback(owner, 3))
            }
            3 -> {
                // Case 3 loads the same layout-loading resource that NetworkRequest2.preload
                // fetches.
                NetworkRequest2.playAnimation(owner, R.raw.animation_layout_load, AnimationLoadedCallback(owner, 0))
            }
            4 -> {
                NetworkRequest2.playAnimation(owner, R.raw.animation_no_result, AnimationLoadedCallback(owner, 4))
            }
            5 -> {
                NetworkRequest2.playAnimation(owner, R.raw.animation_waiting_loading, AnimationLoadedCallback(owner, 5))
            }
            6 -> {
                NetworkRequest2.playAnimation(owner, R.raw.animation_active_tasks, AnimationLoadedCallback(owner, -1))
            }
            7 -> {
                NetworkRequest2.playAnimation(owner, R.raw.animation_videos_found, AnimationLoadedCallback(owner, 6))
            }
            8 -> {
                NetworkRequest2.playAnimation(owner, R.raw.animation_circle_loading, AnimationLoadedCallback(owner, -1))
            }
            9 -> {
                NetworkRequest2.playAnimation(owner, R.raw.animation_audio_visualizing_v1, AnimationLoadedCallback(owner, -1))
            }
            10 -> {
                NetworkRequest2.playAnimation(owner, R.raw.animation_audio_visualizing, AnimationLoadedCallback(owner, -1))
            }
            else -> {
                NetworkRequest2.playAnimation(owner, R.raw.animation_empty_ghost, AnimationLoadedCallback(owner, -1))
            }
        }
    }
}
