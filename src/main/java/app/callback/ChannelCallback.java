package app.callback;

/**
 * Listener for channel events. There are no default methods, so implementers must supply every
 * method.
 */
public interface ChannelCallback {
    void onStart();

    boolean requestPermission();

    boolean isActive();

    void onStop();

    void onTimeout(long p0);

    void onFinish();

    void onUserJoined(String p0);

    void onProgress(String p0, long p1);

    void onCancel();

    void onError(String p0);

    void onConnectionLost();

    void onReconnecting();
}
