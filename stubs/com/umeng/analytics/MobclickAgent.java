// Stand-in for the Umeng analytics SDK (not served): events are kept in memory, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each call adds one string to events: the event name alone, or the name, a colon and the label or
 * parameter map; reportError adds "error:" and the text.
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL
    }

    public static final List<String> events = new ArrayList<>();

    public static void setSessionContinueMillis(long millis) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String event) {
        events.add(event);
    }

    public static void onEvent(Context context, String event, String label) {
        events.add(event + ":" + label);
    }

    public static void onEventObject(Context context, String event, Map<String, Object> params) {
        events.add(event + ":" + params);
    }

    public static void reportError(Context context, String error) {
        events.add("error:" + error);
    }
}
