/*
 * Stores objects as JSON files in the "datacache" folder, one file per key. Each file is named by
 * HashUtil's hash of the key plus ".json". The single shared instance is reached through
 * getInstance.
 */
package cache;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import util.HashUtil;

/**
 * Objects stored as JSON files, one per key, so they outlive the process.
 */
public class DataCache extends BaseCacheModel {

    private static final DataCache INSTANCE = new DataCache();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    @Override
    public String getCacheDataDir() {
        return getCacheDataDir("datacache");
    }

    @Override
    public String getCacheKeyByUrl(String url) {
        return HashUtil.hash(url);
    }

    /**
     * A null value removes the key's file.
     */
    public synchronized void put(String key, Object value) {
        // The method is synchronized on the shared instance, so concurrent puts write one file at
        // a time.
        File file = new File(getCacheDataDir(), getCacheKeyByUrl(key) + ".json");
        if (value == null) {
            file.delete();
            return;
        }
        // try-with-resources closes the stream even when a write fails. An IOException is only
        // printed, so the caller is not told that the write failed.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
