/*
 * Thread pool that records a timing entry and a named group for each submitted Runnable, then logs
 * elapsed time beside the task's maxTime. executeInGroup registers the task before handing it to
 * the base pool. beforeExecute then stamps the start time, and afterExecute removes the entry and
 * logs it. Removal and rejection also drop the entry, and the timings map is the lock for both
 * maps.
 */
package app.executor;

import android.text.TextUtils;

import com.app.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrackingThreadPool extends ThreadPoolExecutor {

    public long timeoutMillis = 5000;

    public String poolName = "threadpool";

    /**
     * Keyed by the Runnable object itself, so submitting the same instance twice while the first
     * is still pending keeps only the later timing. The group list, however, holds that instance
     * twice.
     */
    public HashMap<Runnable, TaskTiming> timings = new HashMap<>();
    public HashMap<String, List<Runnable>> groupedTasks = new HashMap<>();


    public TrackingThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, long timeoutMillis, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        // The rejection handler is wrapped so that refused tasks are untracked before the caller's
        // handler runs.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, untracking(handler));
        new ArrayList<>();
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * A null handler stays null, and the ThreadPoolExecutor constructor rejects a null handler
     * with a NullPointerException.
     */
    private static RejectedExecutionHandler untracking(final RejectedExecutionHandler handler) {
        if (handler == null) {
            return null;
        }
        return new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                ((TrackingThreadPool) executor).untrack(r);
                handler.rejectedExecution(r, executor);
            }
        };
    }

    /** Forgets a task's timing and its place in its group; returns the timing, or null. */
    private TaskTiming untrack(Runnable r) {
        synchronized (timings) {
            TaskTiming taskTiming = timings.remove(r);
            if (taskTiming != null) {
                List<Runnable> tasks = groupedTasks.get(TaskTiming.getGroup(taskTiming));
                if (tasks != null) {
                    tasks.remove(r);
                    // An empty group list is removed, so groupedTasks keeps only groups that have
                    // pending tasks.
                    if (tasks.size() == 0) {
                        groupedTasks.remove(TaskTiming.getGroup(taskTiming));
                    }
                }
            }
            return taskTiming;
        }
    }

    /*
    * 在 "default" 分组中执行一个任务，执行完成后输出耗时
    */
    public void executeWithTimeout(Runnable r, long maxTime) {
        executeInGroup("default", r, maxTime);
    }

    /**
     * Track every execution of a <code>Runnable</code> in this particular
     * <code>group</code>. The execution time and the given
     * <code>maxTime</code> are logged when it finishes.
     *
     * @param maxTime 随执行耗时一起输出的最大时间
     */
    public void executeInGroup(String group, Runnable r, long maxTime) {
        if (TextUtils.isEmpty(group)) {
            group = "default";
        }
        TaskTiming timing = new TaskTiming(group, maxTime);
        // Registration happens before the task is handed to the base pool, so the worker's
        // beforeExecute finds the timing.
        synchronized (timings) {
            timings.put(r, timing);
            List<Runnable> tasks = groupedTasks.get(group);
            if (tasks == null) {
                tasks = new ArrayList<>();
                groupedTasks.put(group, tasks);
            }
            tasks.add(r);
        }

        // Calls the base execute directly, because this class's execute override would route back
        // here and register the task a second time.
        super.execute(r);
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        synchronized (timings) {
            TaskTiming taskTiming = untrack(r);
            if (taskTiming != null) {
                MLog.i(poolName, "execute time:" + taskTiming.getElapsed() + " maxTime:" + TaskTiming.getMaxTime(taskTiming));
                taskTiming.finish();
            }
        }
        if (t != null) {
            MLog.e(poolName, t.getMessage(), t);
        }
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        synchronized (timings) {
            TaskTiming taskTiming = timings.get(r);
            if (taskTiming != null) {
                taskTiming.markStart(t);
            }
        }
    }

    @Override
    public void execute(Runnable r) {
        // Plain execute, and the base class's submit, which routes through it, are tracked in the
        // default group with timeoutMillis as maxTime.
        executeWithTimeout(r, timeoutMillis);
    }

    @Override
    public boolean remove(Runnable r) {
        // Tracking is dropped before the base pool is asked to dequeue, so the entry is cleared
        // even when the task has already started and super.remove returns false.
        synchronized (timings) {
            TaskTiming taskTiming = timings.remove(r);
            if (taskTiming != null) {
                taskTiming.finish();
                List<Runnable> tasks = groupedTasks.get(TaskTiming.getGroup(taskTiming));
                if (tasks != null) {
                    tasks.remove(r);
                    if (tasks.size() == 0) {
                        groupedTasks.remove(TaskTiming.getGroup(taskTiming));
                    }
                }
            }
        }
        return super.remove(r);
    }

    /**
     * Track how long it took to execute a particular
     * <code>Runnable</code>.
     */
    public static class TaskTiming {

        public long startTime;
        public String group;
        public long maxTime;

        public TaskTiming(String group, long maxTime) {
            this.group = group;
            this.maxTime = maxTime;
        }

        public static String getGroup(TaskTiming taskTiming) {
            return taskTiming.group;
        }

        public static long getMaxTime(TaskTiming taskTiming) {
            return taskTiming.maxTime;
        }

        public void markStart(Thread t) {
            startTime = System.currentTimeMillis();
        }

        public long getElapsed() {
            return (System.currentTimeMillis() - startTime);
        }

        public void finish() {
        }

    }
}
