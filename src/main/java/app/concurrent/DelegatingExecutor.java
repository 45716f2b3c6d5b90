/*
 * Wraps a ThreadPoolExecutor and forwards each ExecutorService call to it unchanged, adding
 * close() so the pool can be used in try-with-resources. close() shuts the pool down and then
 * blocks until it terminates. An interrupt during that wait escalates to shutdownNow once, and the
 * interrupt is set again on the calling thread once the pool has stopped. The wrapped pool is a
 * public field, so code can also act on it directly, and the wrapper's state queries report
 * whatever was done there.
 */
package app.concurrent;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class DelegatingExecutor implements ExecutorService, AutoCloseable {
    public static volatile int instanceCount;
    /**
     * Ten seconds expressed in milliseconds: 10 * 1000 = 10000.
     */
    public static final long KEEP_ALIVE_MILLIS = TimeUnit.SECONDS.toMillis(10);
    /**
     * Target of every forwarded call; the wrapper holds no task state of its own.
     */
    public final ThreadPoolExecutor executor;

    public DelegatingExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    @Override // java.util.concurrent.ExecutorService
    public final boolean awaitTermination(long j, TimeUnit timeUnit) throws InterruptedException {
        return this.executor.awaitTermination(j, timeUnit);
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        if ((Object) this != ForkJoinPool.commonPool()) {
            ThreadPoolExecutor threadPoolExecutor = this.executor;
            // An already terminated pool needs no shutdown or wait, so close returns at once.
            boolean isTerminated = threadPoolExecutor.isTerminated();
            if (!isTerminated) {
                // Stops new submissions while queued and running tasks still finish.
                shutdown();
                // Acts as a flag: 0 until the first interrupt, then 1.
                int i = 0;
                while (!isTerminated) {
                    try {
                        // Waits in one-day slices and repeats until the pool reports termination,
                        // so close can block for as long as tasks keep running.
                        isTerminated = threadPoolExecutor.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        // Only the first interrupt cancels running tasks with shutdownNow; later
                        // interrupts just continue the wait.
                        if (i == 0) {
                            shutdownNow();
                            i = 1;
                        }
                    }
                }
                if (i != 0) {
                    // Catching InterruptedException cleared the thread's interrupt status, so it
                    // is restored here for the caller to see.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override // java.util.concurrent.ExecutorService
    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }

    @Override // java.util.concurrent.ExecutorService
    public final List invokeAll(Collection collection) throws InterruptedException {
        return this.executor.invokeAll(collection);
    }

    @Override // java.util.concurrent.ExecutorService
    public final <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection, long j, TimeUnit timeUnit) throws InterruptedException {
        return this.executor.invokeAll(collection, j, timeUnit);
    }

    @Override // java.util.concurrent.ExecutorService
    public final Object invokeAny(Collection collection) throws InterruptedException, ExecutionException {
        return this.executor.invokeAny(collection);
    }

    @Override // java.util.concurrent.ExecutorService
    public final <T> T invokeAny(Collection<? extends Callable<T>> collection, long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return (T) this.executor.invokeAny(collection, j, timeUnit);
    }

    @Override // java.util.concurrent.ExecutorService
    public final boolean isShutdown() {
        return this.executor.isShutdown();
    }

    @Override // java.util.concurrent.ExecutorService
    public final boolean isTerminated() {
        return this.executor.isTerminated();
    }

    @Override // java.util.concurrent.ExecutorService
    public final void shutdown() {
        this.executor.shutdown();
    }

    @Override // java.util.concurrent.ExecutorService
    public final List<Runnable> shutdownNow() {
        return this.executor.shutdownNow();
    }

    @Override // java.util.concurrent.ExecutorService
    public final <T> Future<T> submit(Callable<T> callable) {
        return this.executor.submit(callable);
    }

    @Override
    public final String toString() {
        // Reports the wrapped pool's description, which for ThreadPoolExecutor includes its run
        // state and thread and task counts.
        return this.executor.toString();
    }

    @Override // java.util.concurrent.ExecutorService
    public final <T> Future<T> submit(Runnable runnable, T t) {
        return this.executor.submit(runnable, t);
    }

    @Override // java.util.concurrent.ExecutorService
    public final Future submit(Runnable runnable) {
        return this.executor.submit(runnable);
    }
}
