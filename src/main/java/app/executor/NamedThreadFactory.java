/*
 * Creates pool threads that all carry the pool's name and set their own Android thread priority
 * once they start running. The priority is applied inside run, on the new thread itself, because
 * Process.setThreadPriority acts on the calling thread.
 */
package app.executor;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    public final int priority;

    public NamedThreadFactory(int priority, String poolName) {
        this.priority = priority;
        // A null or empty name keeps the default thread name.
        if (!TextUtils.isEmpty(poolName)) {
            this.poolName = poolName;
        }
    }

    public String poolName = "my-pool-thread";

    @Override
    public Thread newThread(Runnable r) {
        return new PriorityThread(r, poolName);
    }

    public static int getPriority(NamedThreadFactory namedThreadFactory) {
        return namedThreadFactory.priority;
    }

    public class PriorityThread extends Thread {
        public PriorityThread(Runnable runnable, String name) {
            super(runnable, name);
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(NamedThreadFactory.getPriority(NamedThreadFactory.this));
            super.run();
        }
    }
}
