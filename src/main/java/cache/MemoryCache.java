package cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects kept for the life of the process, by key.
 */
public class MemoryCache {

    private static final MemoryCache INSTANCE = new MemoryCache();

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
