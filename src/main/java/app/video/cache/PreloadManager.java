/*
 * Keeps one process-wide registry of video prefetch tasks keyed by URL, all running one at a time
 * on a single background thread against the shared proxy cache server. preload registers a task
 * with a priority and starts it unless prefetching is paused. cancelNearby pauses prefetching and
 * cancels tasks on one side of a priority threshold, and preloadNearby resumes and reschedules
 * uncached tasks on one side of it. getCachedPath stops a URL's prefetch before returning the
 * proxy address; cancel and cancelAll also drop the tasks from the map.
 */
package app.video.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreloadManager {

    /**
     * Built once by getInstance from the application context.
     */
    public static PreloadManager instance;
    public HttpProxyCacheServer proxyServer;
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Insertion-ordered, and keyed by URL so that preloading a URL again replaces its entry.
     */
    public LinkedHashMap<String, PreloadTask> tasks = new LinkedHashMap<>();
    /**
     * When false, preload registers tasks without scheduling them; cancelNearby clears it and
     * preloadNearby sets it.
     */
    public boolean enabled = true;

    public PreloadManager(Context context) {
        proxyServer = VideoProxyFactory.getProxy(context);
    }

    public static PreloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // 预加载指定URL
    public void preload(String url, int priority) {
        if (isCached(url)) return;

        PreloadTask task = new PreloadTask();
        task.url = url;
        task.priority = priority;
        task.proxy = proxyServer;

        tasks.put(url, task);
        if (enabled) task.schedule(executor);
    }

    // 停止该URL的预加载并返回代理播放地址
    public String getCachedPath(String url) {
        PreloadTask task = tasks.get(url);
        if (task != null) task.cancel();
        return proxyServer.getProxyUrl(url);
    }

    /**
     * A finished cache file counts only at 1024 bytes or more; smaller files are deleted so they
     * are fetched again. Otherwise a temp file counts once it reaches 512 * 1024 = 524288 bytes,
     * the same amount PreloadTask stops reading at.
     */
    public final boolean isCached(String url) {
        File cache = proxyServer.getCacheFile(url);
        if (cache.exists()) {
            if (cache.length() >= 1024) return true;
            cache.delete();
            return false;
        }
        File loading = proxyServer.getTempCacheFile(url);
        if (loading.exists()) {
            return loading.length() >= 512 * 1024;
        }
        return false;
    }

    // 根据播放位置取消远/近的预加载
    public void cancelNearby(int threshold, boolean cancelFuture) {
        enabled = false;
        for (Map.Entry<String, PreloadTask> entry : tasks.entrySet()) {
            PreloadTask task = entry.getValue();
            if (cancelFuture) {
                if (task.priority >= threshold) task.cancel();
            } else {
                if (task.priority <= threshold) task.cancel();
            }
        }
    }

    // 根据播放位置恢复附近的预加载
    public void preloadNearby(int threshold, boolean preloadFuture) {
        enabled = true;
        for (Map.Entry<String, PreloadTask> entry : tasks.entrySet()) {
            PreloadTask task = entry.getValue();
            if (preloadFuture) {
                if (task.priority < threshold) {
                    if (!isCached(task.url)) task.schedule(executor);
                }
            } else {
                if (task.priority > threshold) {
                    if (!isCached(task.url)) task.schedule(executor);
                }
            }
        }
    }

    public void cancel(String url) {
        PreloadTask task = tasks.get(url);
        if (task != null) {
            task.cancel();
            tasks.remove(url);
        }
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException while walking the
     * map.
     */
    public void cancelAll() {
        Iterator<Map.Entry<String, PreloadTask>> it = tasks.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().cancel();
            it.remove();
        }
    }
}
