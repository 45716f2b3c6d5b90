package app.tasks

import android.content.Context
import app.ads.levelplay.LevelPlayRewardManager

/**
 * Runnable whose work is picked by index. Index 7 starts another LevelPlay init attempt with the
 * given context.
 */
class IndexedRunnable(
    private val index: Int,
    private val target: Any,
    private val argument: Any?
) : Runnable {

    override fun run() {
        when (index) {
            7 -> (target as LevelPlayRewardManager).init(argument as Context)
        }
    }
}
