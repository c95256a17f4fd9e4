package cache;

import app.api.BaseApiProvider;

/**
 * Objects kept for the life of the process, by key.
 */
public class MemoryCache {

    private static final MemoryCache INSTANCE = new MemoryCache();

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    /** The same store as the core API's saveValue / loadStoredObject. */
    public void put(String key, Object value) {
        BaseApiProvider.getCoreApi().saveValue(key, value);
    }
}
