/*
 * Stores and reads StoreValue entries by string key.
 */
package store;

import storage.StoreValue;

public interface KeyValueStore {

    void put(String key, StoreValue value);

    StoreValue get(String key);

}
