/*
 * A Service that is also a LifecycleOwner: its lifecycle is the LifecycleRegistry stored on the
 * dispatcher, and each service callback passes a lifecycle event to the dispatcher before calling
 * the superclass.
 */
package androidx.lifecycle

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import bf.c_2

abstract class LifecycleService : Service(), LifecycleOwner {
    // Holds the registry and a main-thread handler that events are posted through
    val dispatcher = c_2().also {
        it.a = LifecycleRegistry(this)
        it.b = Handler(Looper.getMainLooper())
    }
    /**
     * The cast holds only while dispatcher.a remains the LifecycleRegistry set at construction.
     */
    final override val lifecycle: Lifecycle
        get() = dispatcher.a as LifecycleRegistry

    override fun onCreate() {
        dispatcher.m(Lifecycle.Event.ON_CREATE)
        super.onCreate()
    }

    @Deprecated("Deprecated in Java")
    final override fun onStart(intent: Intent?, startId: Int) {
        dispatcher.m(Lifecycle.Event.ON_START)
        super.onStart(intent, startId)
    }

    /**
     * Always returns null, and being final, no subclass can offer a binder.
     */
    final override fun onBind(intent: Intent): IBinder? {
        dispatcher.m(Lifecycle.Event.ON_START)
        return null
    }

    override fun onDestroy() {
        dispatcher.m(Lifecycle.Event.ON_STOP)
        // ON_STOP is passed ahead of ON_DESTROY.
        dispatcher.m(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }
}
