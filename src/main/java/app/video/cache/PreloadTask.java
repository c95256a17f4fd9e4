/*
 * Runnable that warms the proxy cache for one URL by reading up to 512 KB through its local proxy
 * address and discarding the bytes. schedule, cancel and the end of run share the task's lock.
 * running stops a second submission, cancel takes effect only while running, and both flags are
 * reset after run so the task can be scheduled again.
 */
package app.video.cache;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dueeeke.videoplayer.util.L;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

public class PreloadTask implements Runnable {

    public String url;
    public int priority;
    public HttpProxyCacheServer proxy;

    public volatile boolean cancelled;
    public volatile boolean running;

    public synchronized void schedule(ExecutorService executor) {
        if (running) return;
        running = true;
        executor.submit(this);
    }

    /**
     * A task that was never submitted, or has already finished, ignores cancel.
     */
    public synchronized void cancel() {
        if (running) {
            cancelled = true;
        }
    }

    @Override
    public void run() {
        if (!cancelled) {
            download();
        }
        synchronized (this) {
            running = false;
            cancelled = false;
        }
    }

    /**
     * Reads in 8 KB chunks and stops at end of stream, on cancellation, or once the counter
     * reaches 512 * 1024. Any exception ends the read, and the connection is disconnected in
     * finally.
     */
    public final void download() {
        L.i("开始预加载：" + priority);
        HttpURLConnection conn = null;
        try {
            String proxyUrl = proxy.getProxyUrl(url);
            URL urlObj = new URL(proxyUrl);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = new BufferedInputStream(conn.getInputStream());
            byte[] buffer = new byte[8 * 1024];
            int total = -1, count;
            while ((count = in.read(buffer)) != -1) {
                total += count;
                if (cancelled) {
                    break;
                }
                if (total >= 512 * 1024) {
                    break;
                }
            }
            // total stays -1 only when no bytes arrived; then any cache file for the URL is deleted.
            if (total == -1) {
                File cache = proxy.getCacheFile(url);
                if (cache.exists()) {
                    cache.delete();
                }
            }
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
