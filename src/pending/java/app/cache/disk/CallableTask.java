/*
 * Runs one of three jobs chosen by kind, with target cast to the type that job needs. Kind 0
 * cleans up a DiskCache while holding its lock: it trims to size and, when the journal needs
 * rebuilding, rebuilds it and zeroes the redundant operation count. Kind 1 returns a new ua_2
 * built from the l field of a g1. Kind 2 makes calls on a t1_2 and then throws.
 */
package app.cache.disk;

import com.google.android.gms.internal.measurement.ua_2;

import java.io.IOException;
import java.util.concurrent.Callable;

import ua.g1;
import ua.i4_2;
import ua.t1_2;
import ua.t_2;
import ua.y0_2;

public final class CallableTask implements Callable {
    public final int kind;
    public final Object target;

    /**
     * Kind picks the branch in call; any value other than 0 or 1 falls to the default branch.
     */
    public CallableTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() throws IOException {
        switch (this.kind) {
            case 0:
                // Holding the DiskCache monitor keeps this cleanup from running alongside other
                // synchronized cache code. A null journalWriter skips all the work, and the call
                // returns null.
                synchronized (((DiskCache) this.target)) {
                    DiskCache diskCache = (DiskCache) this.target;
                    if (diskCache.journalWriter != null) {
                        diskCache.trimToSize();
                        // The count is zeroed only after rebuildJournal returns. If the rebuild
                        // throws IOException, the count keeps its old value.
                        if (((DiskCache) this.target).journalRebuildRequired()) {
                            ((DiskCache) this.target).rebuildJournal();
                            ((DiskCache) this.target).redundantOpCount = 0;
                        }
                    }
                }
                return null;
            case 1:
                g1 source = (g1) this.target;
                return new ua_2(source.l);
            default:
                t1_2 client = (t1_2) this.target;
                client.d.V();
                y0_2 worker = client.d.h;
                i4_2.R(worker);
                worker.e1();
                // This branch never returns normally; once the calls above finish, it throws.
                throw new IllegalStateException("Unexpected call on client side");
        }
    }

    /**
     * Always selects the kind 2 branch of call.
     */
    public CallableTask(t1_2 target, t_2 item, String name) {
        this.kind = 2;
        this.target = target;
    }
}
