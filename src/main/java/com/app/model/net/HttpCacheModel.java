/*
 * Stores successful API responses as numbered files and serves them back until the expiry time the
 * server gave. cache writes the JSON to a fresh file named by getFileName. Then, under the lock,
 * it maps the URL's cache key to that path in an age-limited map and deletes any file the key
 * pointed to before. When the map expires an entry, its callback deletes the file. hit reads the
 * file for a key under the same lock, and ApiCacheInterceptor calls it for GET requests.
 */
package com.app.model.net;

import cache.BaseCacheModel;

import android.text.TextUtils;

import com.app.model.protocol.CoreProtocol;
import com.app.util.FileUtil;
import com.app.util.LimitedAgeMemoryCache;
import com.app.util.MLog;
import com.app.util.MReentrantLock;
import com.app.util.WeexUtil;

import java.io.File;
import java.io.FileOutputStream;

public class HttpCacheModel extends BaseCacheModel {

    private MReentrantLock reentrantLock;
    private int fileIndex = 0;

    private LimitedAgeMemoryCache<String> cacheModes;

    public static HttpCacheModel getInstance() {
        return Instance.httpCacheModel;
    }

    /**
     * The expiry callback receives a stored file path and deletes that file.
     */
    private HttpCacheModel() {
        reentrantLock = new MReentrantLock(true);
        cacheModes = new LimitedAgeMemoryCache<>();
        cacheModes.setExpiredCallback(new LimitedAgeMemoryCache.ExpiredCallback<String>() {
            @Override
            public void expired(String value) {
                FileUtil.deleteFile(value);
            }
        });
    }

    /**
     * The key map is emptied under the lock before the files go, so hit finds no entry pointing at
     * a file being removed.
     */
    public void deleteCacheDataDir() {
        reentrantLock.lock();
        cacheModes.clear();
        reentrantLock.unlock();
        String path = getCacheDataDir();
        if (!TextUtils.isEmpty(path)) {
            FileUtil.deleteFilesByDirectory(path);
        }
    }

    @Override
    public String getCacheDataDir() {
        return getCacheDataDir("httpcache");
    }

    @Override
    public String getCacheKeyByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index = url.indexOf("/", 7);
        if (index >= 0) {
            url = url.substring(index + 1);
        }
        index = url.indexOf("&net=");
        if (index == -1) {
            index = url.indexOf("?net=");
        }
        if (index > 0) {
            return url.substring(0, index);
        }
        return url;
    }


    public void cache(String url, Object data, String jsonData) {
        if (data instanceof CoreProtocol) {
            CoreProtocol result = (CoreProtocol) data;
            if (!result.isErrorNone()) {
                return;
            }
            long time = result.getExpired_at();
            if (MLog.debug) {
                MLog.i("apicache", "Expired_at: " + time + " url:" + url);
            }
            cache(url, time, jsonData);
        }
    }

    public void cache(String url, long expired_at, String jsonData) {
        // expired_at is in seconds and must lie at least one second past now: with now at 1000 s,
        // 1000 is refused and 1001 is cached; 0 is never cached.
        if (expired_at == 0 || expired_at < System.currentTimeMillis() / 1000 + 1) {
            return;
        }
        String key = getCacheKeyByUrl(url);
        if (TextUtils.isEmpty(key)) {
            MLog.i("apicache", "not hit");
            return;
        }
        // The file is written before the lock is taken, so a failed write leaves the map
        // untouched; each call gets its own new file.
        String path = getFileName();
        if (!cacheToFile(path, jsonData.getBytes())) {
            return;
        }
        reentrantLock.lock();
        String oldValue = cacheModes.get(key);
        if (MLog.debug) {
            MLog.i("apicache", "save key:" + key + " old file:" + oldValue + " new file:" + path);
        }
        // Replacing a key deletes the previous file at once, so only the newest copy of a response
        // stays on disk.
        if (!TextUtils.isEmpty(oldValue)) {
            FileUtil.deleteFile(oldValue);
        }
        cacheModes.put(key, path, expired_at);
        reentrantLock.unlock();
    }


    /**
     * Synchronized so two callers never get the same number; the third call, for example, gives
     * <dir>/2.ch.
     */
    public synchronized String getFileName() {
        String path = getCacheDataDir() + "/" + fileIndex + ".ch";
        fileIndex++;
        return path;
    }


    /**
     * Refuses a path that already exists, and a failed write closes the stream and deletes the
     * half-written file, so true means a complete file.
     */
    public boolean cacheToFile(String path, byte[] jsondata) {
        if (jsondata == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return false;
        }
        boolean result = false;
        try {
            if (file.createNewFile()) {
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(jsondata);
                    fileOutputStream.close();
                    result = true;
                } finally {
                    if (!result) {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        file.delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for an empty key or a miss; the read happens while the lock is held, so cache
     * cannot delete this file partway through.
     */
    public byte[] hit(String url) {
        String key = getCacheKeyByUrl(url);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] result = null;
        try {
            reentrantLock.lock();
            String value = cacheModes.get(key);

            if (!TextUtils.isEmpty(value)) {
                if (MLog.debug) {
                    MLog.i("apicache", "hit key= " + key + " file:" + value);
                }
                result = WeexUtil.loadLocalFileBytes(value);
            }
        } finally {
            reentrantLock.unlock();
        }
        return result;
    }



    public static class Instance {
        public static HttpCacheModel httpCacheModel = new HttpCacheModel();

        private Instance() {
        }
    }
}
