package app.download.cache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks told around the pager's fragment transactions, and the post-events they hand back.
 */
public final class PendingOperationGuard {
    public CopyOnWriteArrayList<Object> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Told once the transaction that collected it has run.
     */
    public interface PostEventListener {
        void onPost();
    }

    public static void runPostEvents(List<?> events) {
        for (Object event : events) {
            ((PostEventListener) event).onPost();
        }
    }
}
