/*
 * Forwards each runnable by kind. Kind 0 posts it to a MainThreadDispatcher's main Handler, kind 1
 * calls post on an s6_2 target, and any other kind passes it to a k1_2 read from the target. The
 * untyped two-argument constructor lets a kind mismatch its target, which then throws
 * ClassCastException in execute.
 */
package executor;

import android.os.Looper;

import com.google.android.gms.internal.measurement.s6_2;

import java.util.concurrent.Executor;

import ua.k1_2;
import ua.m1_2;
import ua.o2_2;

public final class SwitchingExecutor implements Executor {
    public final int kind;
    public final Object target;

    public SwitchingExecutor(Object obj, int i) {
        kind = i;
        target = obj;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            case 0:
                ((MainThreadDispatcher) target).mainHandler.post(runnable);
                return;
            case 1:
                ((s6_2) target).post(runnable);
                return;
            default:
                k1_2 worker = ((m1_2) ((o2_2) target).a_5).g;
                m1_2.h(worker);
                worker.n1(runnable);
        }
    }

    public SwitchingExecutor(Looper looper) {
        this.kind = 1;
        this.target = new s6_2(looper, 2);
    }

}
