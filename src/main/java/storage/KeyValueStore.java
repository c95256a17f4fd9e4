/*
 * Wraps one private SharedPreferences file for string values. getInstance lazily opens the
 * app-wide file named after the package plus "_preferences", while the constructor can open a file
 * of any other name.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * String values kept in the named SharedPreferences file.
 */
public class KeyValueStore {
    public static KeyValueStore instance;

    public final SharedPreferences preferences;

    public KeyValueStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized KeyValueStore getInstance() {
        if (instance == null) {
            Context context = RuntimeData.getInstance().getContext();
            instance = new KeyValueStore(context, context.getPackageName() + "_preferences");
        }
        return instance;
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }
}
