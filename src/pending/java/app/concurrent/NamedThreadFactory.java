/*
 * Creates named pool threads. Each runnable is wrapped in a PriorityRunnable and run on a
 * PriorityThread of kind 0, which lowers its own priority before it runs. Names take the form
 * glide-<prefix>-thread-<n>, and n comes from a shared counter.
 */
package app.concurrent;

import app.runnables.PriorityRunnable;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final boolean daemon;
    public final ThreadOwner owner;
    public final String prefix;
    public final ThreadPriority priority;
    /**
     * Atomic, so concurrent newThread calls never get the same number; it starts at 0.
     */
    public final AtomicInteger threadCount = new AtomicInteger();

    public NamedThreadFactory(ThreadOwner threadOwner, String prefix, boolean daemon) {
        this.owner = threadOwner;
        this.prefix = prefix;
        this.priority = ThreadPriority.DEFAULT;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        PriorityRunnable priorityRunnable = new PriorityRunnable(this, runnable, 1, false);
        // Throws NullPointerException if owner is null.
        this.owner.getClass();
        Thread priorityThread = new PriorityThread(priorityRunnable);
        // With prefix "source", the first two threads are named glide-source-thread-0 and
        // glide-source-thread-1.
        priorityThread.setName("glide-" + this.prefix + "-thread-" + this.threadCount.getAndIncrement());
        return priorityThread;
    }
}
