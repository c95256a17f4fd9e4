/*
 * Lazily builds the one HttpProxyCacheServer used by PreloadManager, caching under
 * FileUtil.getVideoCachePath.
 */
package app.video.cache;

import android.content.Context;

import com.app.util.FileUtil;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

import util.HashUtil;

public class VideoProxyFactory {

    public static HttpProxyCacheServer proxyServer;

    public static HttpProxyCacheServer getProxy(Context context) {
        if (proxyServer == null) {
            proxyServer = createProxy(context);
        }
        return proxyServer;
    }

    public static HttpProxyCacheServer createProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context)
            // 1.5 GB
            .maxCacheSize(1610612736L)
            .cacheDirectory(new File(FileUtil.getVideoCachePath()))
            .fileNameGenerator(new FileNameGenerator() {
                @Override
                public String generate(String url) {
                    // Equal URLs give the same file name, so prefetch and playback through the
                    // proxy share one cache entry.
                    return HashUtil.hash(url) + ".tmp";
                }
            })
            .build();
    }
}
