/*
 * Holds the app's shared executors as static singletons, all built once in the static initializer:
 * a tracked background pool, a light pool sized from the CPU count, a pool with one core thread,
 * and a main-thread executor. The single instance is also the rejection handler of all three
 * pools. A task a pool refuses therefore runs on the submitting thread unless that pool is shut
 * down. The getters hand every caller the same static objects.
 */
package app.executor;

import com.app.util.MLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

/**
 * <p>
 * ThreadPoolExecutor线程池的核心执行逻辑如下：
 * 1、判断核心线程数量是否已满，没有则通过，创建一个新线程执行，否则执行2
 * 2、判断队列是否已满，没有则通过，加入到队列去（FIFO）,否则执行3
 * 3、判断最大线程是否已满，没有则创建一个新线程执行任务，否则执行拒绝策略
 * <p>
 * 拒绝策略：线程池未关闭时，在当前线程直接执行被拒绝的任务
 */
public final class CoreExecutor implements RejectedExecutionHandler {

    /**
     * Declared before the static block so it is already set when the block passes it as the
     * rejection handler, because static fields initialise in text order.
     */
    public final static CoreExecutor INSTANCE = new CoreExecutor();

    public static final String TAG = "CoreExecutorExt";

    /**
     * Sets the light pool's core size; for example, 8 processors give 9 core threads.
     */
    public final static int cpuCount = Runtime.getRuntime().availableProcessors();

    public static TrackingThreadPool backPool;//后台线程池

    public static ThreadPoolExecutor lightPool;//轻量任务线程池

    public static ThreadPoolExecutor serializedPool;//序列化线程池

    public static MainThreadExecutor mainExecutor;//主线程执行器

    static {
        NamedThreadFactory backFactory = new NamedThreadFactory(10, "back");
        NamedThreadFactory lightFactory = new NamedThreadFactory(10, "light");
        NamedThreadFactory serializedFactory = new NamedThreadFactory(10, "serialized");
        // The arguments are core 12, max 64, a keep-alive of 5 seconds, and 5000 ms as the default
        // maxTime logged for each task. The queue has no bound, so the pool stays at its core
        // size: extra threads start only when the queue refuses a task.
        backPool = new TrackingThreadPool(12, 64, 5L, 5000L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), backFactory, INSTANCE);
        lightPool = new ThreadPoolExecutor(cpuCount + 1, 32, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), lightFactory, INSTANCE);
        serializedPool = new ThreadPoolExecutor(1, 16, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), serializedFactory, INSTANCE);
        mainExecutor = new MainThreadExecutor();
        MLog.i(TAG, INSTANCE.describeBackPool());
    }

    public final TrackingThreadPool getBackPool() {
        return CoreExecutor.backPool;
    }


    public final Thread startThread(Runnable runnable) {
        Intrinsics.checkNotNullParameter(runnable, "runnable");
        Thread thread = new Thread(runnable, "newCoreExecutor");
        thread.start();
        return thread;
    }

    public final String describeBackPool() {
        StringBuffer sb = new StringBuffer();
        sb.append("backTask==>activeCount:" + (backPool == null ? null : backPool.getActiveCount()));
        sb.append("poolSize: " + (backPool == null ? null : backPool.getPoolSize()));
        String s = sb.toString();
        Intrinsics.checkNotNullExpressionValue(s, "sb.toString()");
        return s;
    }

    /**
     * 序列化线程池
     */
    public final ThreadPoolExecutor getSerializedPool() {
        return CoreExecutor.serializedPool;
    }

    /**
     * 轻量级线程操作
     */
    public final ThreadPoolExecutor getLightPool() {
        return lightPool;
    }

    public final MainThreadExecutor getMainExecutor() {
        return mainExecutor;
    }


    /**
     * Logs the pool's counters, then runs the task on the caller's thread if the pool is still
     * open; after shutdown the task is dropped. Any exception the task throws is logged here and
     * not passed to the submitter.
     */
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (executor == null) {
            return;
        }
        try {
            MLog.i(TAG, "rejectedExecution CorePoolSize: " + executor.getCorePoolSize()
                    + " ActiveCount:" + executor.getActiveCount()
                    + " PoolSize:" + executor.getPoolSize()
                    + " TaskCount:" + executor.getTaskCount()
                    + " LargestPoolSize:" + executor.getLargestPoolSize()
                    + " MaximumPoolSize:" + executor.getMaximumPoolSize()
                    + " CompletedTaskCount:" + executor.getCompletedTaskCount()
                    + " Runnable:" + (r == null ? null : r.getClass().getSimpleName())
                    + " ThreadPoolExecutor:" + executor.isShutdown());

            //如果线程池未关闭
            if (!executor.isShutdown() && r != null) {
                //当前线程直接执行该任务
                r.run();
            }
        } catch (Exception ex) {
            MLog.e(ex.getMessage());
            ex.printStackTrace();
        }
    }
}
