/*
 * Holds a main-looper Handler, a SwitchingExecutor of kind 0 that posts runnables to that Handler,
 * and two fields built from the given executor service.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import bk.d0_2;
import bk.x_2;

import c4.v_2;

import java.util.concurrent.ExecutorService;

public final class MainThreadDispatcher implements ThreadDispatcher {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final SwitchingExecutor executor = new SwitchingExecutor(this, 0);
    public final v_2 dispatcher;
    public final x_2 scope;

    public MainThreadDispatcher(ExecutorService executorService) {
        dispatcher = new v_2(executorService, 1);
        scope = d0_2.q(dispatcher);
    }

}
