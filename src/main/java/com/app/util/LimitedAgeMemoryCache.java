/*
 * Two maps with the same keys hold each value and its expiry. Put writes both maps, get checks the
 * expiry against the clock in whole seconds, and clear empties both. All three are synchronized on
 * the cache, so the callback runs while the lock is held.
 */
package com.app.util;

import java.util.HashMap;

/**
 * Entries carry an expiry in seconds since the epoch. An expired entry is dropped on lookup and
 * handed to the callback.
 */
public class LimitedAgeMemoryCache<V> {

    public interface ExpiredCallback<V> {
        void expired(V value);
    }

    private final HashMap<String, V> values = new HashMap<>();
    private final HashMap<String, Long> expiries = new HashMap<>();
    private ExpiredCallback<V> expiredCallback;

    public void setExpiredCallback(ExpiredCallback<V> callback) {
        this.expiredCallback = callback;
    }

    public synchronized void put(String key, V value, long expiredAt) {
        values.put(key, value);
        expiries.put(key, expiredAt);
    }

    public synchronized V get(String key) {
        Long expiredAt = expiries.get(key);
        if (expiredAt == null) {
            return null;
        }
        // The check is strict: with expiredAt 1000 and a clock at 1000.9 s, 1000 < 1000 is false,
        // so the value is still returned.
        if (expiredAt < System.currentTimeMillis() / 1000) {
            V value = values.remove(key);
            expiries.remove(key);
            // A key stored with a null value expires without calling the callback.
            if (expiredCallback != null && value != null) {
                expiredCallback.expired(value);
            }
            return null;
        }
        return values.get(key);
    }

    public synchronized void clear() {
        values.clear();
        expiries.clear();
    }
}
