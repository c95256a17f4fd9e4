package auth;

import android.util.ArrayMap;

/**
 * A layout added to the one-tap login page, and the event name each of its views reports when
 * clicked.
 */
public class CustomViewConfig {
    public final int layoutId;
    public final ArrayMap<Integer, String> clickEvents;

    public CustomViewConfig(int layoutId, ArrayMap<Integer, String> clickEvents) {
        this.layoutId = layoutId;
        this.clickEvents = clickEvents;
    }
}
