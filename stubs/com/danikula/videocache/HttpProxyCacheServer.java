// Stand-in for com.danikula.videocache.HttpProxyCacheServer of AndroidVideoCache (a fork, not served).
// It runs no local proxy: getProxyUrl answers the original URL, so players and preloads read from the
// source. The cache file of a URL is the name generator's name in the cache directory; the file being
// downloaded has ".download" appended, as in the library.
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

public class HttpProxyCacheServer {
    private static final String TEMP_POSTFIX = ".download";

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final long maxCacheSize;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.maxCacheSize = builder.maxCacheSize;
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public File getCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    public File getTempCacheFile(String url) {
        File cacheFile = getCacheFile(url);
        return new File(cacheFile.getParentFile(), cacheFile.getName() + TEMP_POSTFIX);
    }

    public static final class Builder {
        private File cacheRoot;
        private FileNameGenerator fileNameGenerator;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
