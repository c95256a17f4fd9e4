/*
 * Gives a single Executor that runs each command later on the main thread by posting it to a
 * main-looper Handler; even a call from the main thread is queued, never run inline.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs work on the main thread.
 */
public class AppExecutors {
    private static AppExecutors instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }
}
