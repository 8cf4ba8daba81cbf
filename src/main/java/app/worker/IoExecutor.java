/*
 * Supplies a thread pool with named threads, which WorkerManager uses both as WorkManager's
 * executor and as its task executor. IoExecutor sizes the core pool from the CPU count and hands
 * each task straight to a thread through a SynchronousQueue. Each submission therefore runs on an
 * idle thread or on a newly made one. NamedThreadFactory creates those threads as non-daemon
 * threads at normal priority.
 */
package app.worker;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.MathUtils;

public final class IoExecutor extends ThreadPoolExecutor {

    /**
     * Worked values: 8 processors gives min(7, 6) = 6 and 6 * 3 + 1 = 19, while 2 processors gives
     * max(2, 1) = 2 and 7, so the core size stays between 7 and 19.
     */
    public static final int corePoolSize =
            Math.max(2, Math.min(Runtime.getRuntime().availableProcessors()-1, 6)) * 3 + 1;

    public IoExecutor() {
        // The SynchronousQueue holds no tasks and the maximum is Integer.MAX_VALUE, so tasks are
        // not rejected for lack of capacity; threads above the core size end after 60 idle
        // seconds.
        super(corePoolSize, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory("IO"));
    }


    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by every factory, so each factory built gets a different pool number in its
         * prefix.
         */
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public NamedThreadFactory(String poolName) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = MathUtils.newSeparatedBuilder(poolName, "-")
                    .append(poolNumber.getAndIncrement())
                    .append("-Thread-").toString();
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the default, and thread numbers count from 1 within each
            // factory.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
