/*
 * Each create call builds a new KeyValueStoreImpl for the given Context.
 */
package store;

import android.content.Context;

public class StoreFactory {

    public static KeyValueStore create(Context context) {
        return new KeyValueStoreImpl(context);
    }

}
