package app.ui;

import com.app.model.net.RequestDataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the request callbacks bound to a screen, so that they are cancelled when it is destroyed.
 */
public class BaseRequestPresenter {

    private final List<RequestDataCallback> callbacks = new ArrayList<>();

    public synchronized void addCallback(RequestDataCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void onDestroy() {
        for (RequestDataCallback callback : callbacks) {
            callback.cancel();
        }
        callbacks.clear();
    }
}
