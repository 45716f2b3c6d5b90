/*
 * Accumulates app usage time from progress ticks. Each onProgress call counts one tick. On every
 * 150th tick, the total in AIOApp.settings grows, is reformatted and persisted, and a
 * DownloadCacheLoadCoroutine is launched on the background dispatcher.
 */
package app.cloud;

import app.core.AIOApp;
import app.download.cache.DownloadCacheLoadCoroutine;
import app.lifecycle.ProgressListener;

import coroutines.CoroutineLauncher;
import coroutines.DispatcherHolder;

import dispatchers.BackgroundDispatcher;

import kotlinx.coroutines.CoroutineDispatcher;

import time.TimeFormatter;

public final class UsageTimeTracker implements ProgressListener {

    public int frameCount;

    @Override
    public final void onProgress(double v) {
        frameCount++;

        // Flush the accumulated usage time every 150 ticks
        if (frameCount >= 150) {

            //Update usage time
            AIOApp.settings.totalUsageTimeInMs += (float) (frameCount * 200);
            // Each tick counts as 200 ms, so a regular flush adds 150 × 200 = 30,000 ms before the
            // total is reformatted from the new value.
            AIOApp.settings.totalUsageTimeInFormat = TimeFormatter.format("", (long) AIOApp.settings.totalUsageTimeInMs);
            AIOApp.settings.updateInStorage();

            CoroutineDispatcher dispatcher = DispatcherHolder.defaultDispatcher;
            CoroutineLauncher.launch(AIOApp.appScope, BackgroundDispatcher.instance, null, new DownloadCacheLoadCoroutine(2, null, 1), 2);

            // The reset comes last. If a step above throws, frameCount stays at or above 150 and
            // the next tick flushes frameCount × 200, for example 151 × 200 = 30,200 ms.
            frameCount = 0;
        }
    }
}
