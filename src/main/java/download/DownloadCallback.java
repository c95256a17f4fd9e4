package download;

/**
 * Receives named events with their payload.
 */
public interface DownloadCallback {
    void weexCallback(String event, DownloadResponse data);
}
