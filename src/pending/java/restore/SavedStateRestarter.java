/*
 * Attaches a saved-state restarter to a lifecycle host once. attach throws unless the lifecycle's
 * d is o_2.INITIALIZED and the restarter is not yet attached. It then runs the restore dispatcher,
 * passes a StateObserver of kind 2 to the lifecycle's a, and marks itself attached.
 */
package restore;

import app.factory.WorkActionDispatcher;

import android.os.Bundle;

import androidx.lifecycle.o_2;
import androidx.lifecycle.y_2;

import app.ui.actions.RestoreBuffer;

import observers.StateObserver;

import host.LifecycleHost;

import java.util.LinkedHashMap;

public final class SavedStateRestarter {
    public final LifecycleHost owner;
    public final WorkActionDispatcher onRestore;
    public final RestoreBuffer buffer = new RestoreBuffer(12);
    public boolean attached;
    public Bundle savedState;
    public final LinkedHashMap providers = new LinkedHashMap();
    public boolean restored;
    public boolean canRestore = true;

    public SavedStateRestarter(LifecycleHost owner, WorkActionDispatcher onRecreated) {
        this.owner = owner;
        this.onRestore = onRecreated;
    }

    public final void attach() {
        y_2 lifecycle = (y_2) owner.getLifecycle();
        if (lifecycle.d != o_2.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }

        if (attached) {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        }

        onRestore.invoke();

        lifecycle.a(new StateObserver(this, 2));

        // The flag is set last, so if onRestore or the registration throws, attached stays false.
        attached = true;
    }

}
