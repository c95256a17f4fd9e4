/*
 * Runs commands on the main looper through one Handler. cancel removes only pending posts of the
 * same Runnable object, so callers must keep the instance they posted.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * 执行在主线程上面的执行器
 */
public class MainThreadExecutor implements Executor {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public void postDelayed(@NonNull Runnable command, long delayMills) {
        handler.postDelayed(command, delayMills);
    }

    public void cancel(@NonNull Runnable command) {
        handler.removeCallbacks(command);
    }

    @Override
    public void execute(@NonNull Runnable command) {
        handler.post(command);
    }
}
