package store;

import android.content.Context;

import storage.StoreValue;

/**
 * Keeps the entries in the app's own preferences file, where they outlive the process.
 */
public class KeyValueStoreImpl implements KeyValueStore {

    private final storage.KeyValueStore preferences;

    public KeyValueStoreImpl(Context context) {
        preferences = new storage.KeyValueStore(context, context.getPackageName() + "_store");
    }

    @Override
    public void put(String key, StoreValue value) {
        preferences.putString(key, value == null ? null : value.getValue());
    }

    @Override
    public StoreValue get(String key) {
        String value = preferences.getString(key);
        return value == null ? null : new StoreValue(value);
    }
}
