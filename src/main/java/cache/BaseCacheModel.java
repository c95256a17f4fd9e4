package cache;

import com.app.util.FileUtil;

import java.io.File;

/**
 * A cache kept in its own folder under the app's cache path, with keys derived from URLs.
 */
public abstract class BaseCacheModel {

    public abstract String getCacheDataDir();

    public abstract String getCacheKeyByUrl(String url);

    /**
     * The folder name under the cache path, created when missing.
     */
    public String getCacheDataDir(String name) {
        File dir = new File(FileUtil.getCachePath(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
