/*
 * Thread whose run behavior is fixed by the constructor used. The Runnable constructor gives kind
 * 0, which runs the runnable at niceness 9. The ThreadGroup and name constructor gives kind 1,
 * which drops to the lowest priority and parks until interrupted. The name-only constructor gives
 * kind 2, which keeps pulling tasks from TaskSource under TaskQueue.lock and running them.
 */
package app.concurrent;

import app.loader.MultiBuffer;
import app.scheduling.TaskSource;
import app.tasks.TaskQueue;

import java.util.concurrent.locks.ReentrantLock;

public final class PriorityThread extends Thread {
    public final int kind;

    public PriorityThread(Runnable runnable) {
        super(runnable);
        this.kind = 0;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        int i = this.kind;
        switch (i) {
            case 0:
                // Android priorities are Linux nice values, so a higher number means lower
                // priority; 9 ranks below default threads.
                android.os.Process.setThreadPriority(9);
                super.run();
                return;
            case 1:
                // 19 is the lowest priority Android allows.
                android.os.Process.setThreadPriority(19);
                // Parks the thread until it is interrupted
                synchronized (this) {
                    try {
                        while (true) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
                return;
            default:
                // An interrupt thrown while fetching or running a task is swallowed, and the loop
                // starts again.
                while (true) {
                    try {
                        while (true) {
                            MultiBuffer multiBuffer = TaskQueue.head;
                            ReentrantLock reentrantLock = TaskQueue.lock;
                            // The lock is held only while the next task is chosen, so other
                            // threads can pick tasks while this one runs its task.
                            reentrantLock.lock();
                            TaskQueue taskQueue;
                            try {
                                taskQueue = TaskSource.next();
                                // Getting back the queue stored in running is the stop signal:
                                // running is cleared and the thread ends.
                                if (taskQueue == TaskQueue.running) {
                                    TaskQueue.running = null;
                                    return;
                                }
                            } finally {
                                reentrantLock.unlock();
                            }
                            // A null result means nothing was picked, and the loop tries again.
                            if (taskQueue != null) {
                                taskQueue.run();
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }
        }
    }

    public PriorityThread(String str) {
        super(str);
        this.kind = 2;
    }

    public PriorityThread(ThreadGroup threadGroup, String str) {
        super(threadGroup, str);
        this.kind = 1;
    }
}
