/*
 * Holds a window's root surface in a SurfaceSyncGroup while a task runs: beginSync opens the group
 * and completeSync later marks it ready. The two calls pair up, and completeSync does nothing when
 * no group is open.
 */
package app.player.surface;

import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.window.SurfaceSyncGroup;

import app.core.tasks.TaskRunner;

public final class SurfaceSyncHelper {

    public SurfaceSyncGroup syncGroup;

    // Holds the root surface in a sync group, runs the task, then applies an empty transaction on the next draw.
    public static void beginSync(SurfaceSyncHelper surfaceSyncHelper, SurfaceView surfaceView, TaskRunner taskRunner) {
        surfaceSyncHelper.getClass();
        AttachedSurfaceControl rootSurfaceControl = surfaceView.getRootSurfaceControl();
        if (rootSurfaceControl == null) {
            // Without a root surface control no group is created and the task is not run.
            return;
        }
        surfaceSyncHelper.syncGroup = new SurfaceSyncGroup("exo-sync-b-334901521");
        n1.StateChecks.checkState(surfaceSyncHelper.syncGroup.add(rootSurfaceControl, new b6.SyncCallback(1)));
        taskRunner.run();
        rootSurfaceControl.applyTransactionOnDraw(new SurfaceControl.Transaction());
    }

    public final void completeSync() {
        SurfaceSyncGroup syncGroup = this.syncGroup;
        if (syncGroup != null) {
            syncGroup.markSyncReady();
            // Cleared so a second completeSync does nothing.
            this.syncGroup = null;
        }
    }
}
