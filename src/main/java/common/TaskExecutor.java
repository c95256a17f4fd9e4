/*
 * Gives one shared executor backed by a single daemon thread named "crash-catch", which runs
 * submitted tasks one at a time in submission order without keeping the JVM alive.
 */
package common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "crash-catch");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor get() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
