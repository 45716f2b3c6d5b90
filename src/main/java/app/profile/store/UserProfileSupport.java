/*
 * Static entry points for the shared AIOUserProfile. getUserProfile returns the profile held by
 * AppContextHolder, and requestSupabaseSync queues SupabaseProfileSyncTask variant 1. Both are
 * synchronized on the class.
 */
package app.profile.store;

import android.os.SystemClock;

import helpers.AppContextHolder;
import app.core.AIOApp;
import app.core.engines.user_profile.AIOUserProfile;
import app.download.ui.ActivityJobRegistry;
import app.download.ui.CoroutineRunner;

import kotlin.jvm.functions.Function0;

public abstract class UserProfileSupport {
    public static final int stable;

    static {
        stable = 0;
        new ActivityJobRegistry(UserProfileSupport.class);
    }

    public static final synchronized AIOUserProfile getUserProfile() {
        final AIOApp instance = AIOApp.instance;
        return AppContextHolder.getAIOUserProfile();
    }

    public static final synchronized void requestSupabaseSync(final Function0 callback) {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        final AIOApp instance = AIOApp.instance;
        // Example: a stored stamp of 10000 with uptime now 12000 gives 2000, so the sync runs. A
        // stamp of 10000 with uptime 8000 gives -2000, so it returns early, and the callback is
        // not run.
        if (elapsedRealtime - AppContextHolder.getAIOUserProfile().lastTimeUpdatedWithSupabase < 0L) {
            return;
        }
        final CoroutineRunner runner = CoroutineRunner.INSTANCE;
        CoroutineRunner.runTask(1000L, new SupabaseProfileSyncTask(callback, null, 1), null);
    }
}
