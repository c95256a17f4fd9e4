/*
 * Declares what a channel session reports: lifecycle, permission and activity queries, timeout
 * countdown, user joins, progress, cancel, errors and connection loss or reconnecting.
 */
package app.callback;

public interface ChannelCallback {
    void onStart();

    boolean requestPermission();

    boolean isActive();

    void onStop();

    void onTimeout(long countdownMillis);

    void onFinish();

    void onUserJoined(String channelId);

    void onProgress(String filePath, long duration);

    void onCancel();

    void onError(String message);

    void onConnectionLost();

    void onReconnecting();
}
