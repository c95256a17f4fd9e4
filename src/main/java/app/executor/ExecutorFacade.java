/*
 * Older entry point that forwards each call to the CoreExecutor singleton. Plain execute goes to
 * the light pool, and newThread starts a thread outside any pool.
 */
package app.executor;

import java.util.concurrent.ThreadPoolExecutor;

@Deprecated
public class ExecutorFacade {

    /**
     * Creates the shared facade lazily on the first call. It holds no state, so every instance
     * forwards to the same static pools.
     */
    public static ExecutorFacade getInstance() {
        if (instance == null) {
            synchronized (ExecutorFacade.class) {
                instance = new ExecutorFacade();
            }
        }
        return instance;
    }

    public MainThreadExecutor getMainExecutor() {
        return CoreExecutor.INSTANCE.getMainExecutor();
    }

    public TrackingThreadPool getBackPool() {
        return CoreExecutor.INSTANCE.getBackPool();
    }

    public ThreadPoolExecutor getLightPool() {
        return CoreExecutor.INSTANCE.getLightPool();
    }

    public ThreadPoolExecutor getSerializedPool() {
        return CoreExecutor.INSTANCE.getSerializedPool();
    }

    public void execute(Runnable runnable) {
        getLightPool().execute(runnable);
    }

    public Thread newThread(Runnable runnable) {
        return CoreExecutor.INSTANCE.startThread(runnable);
    }

    public static ExecutorFacade instance;

}
