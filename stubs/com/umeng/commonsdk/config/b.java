// Stand-in for the Umeng SDK's own config holder (the SDK names it "b"): named switches.
package com.umeng.commonsdk.config;

import java.util.HashMap;
import java.util.Map;

public class b {

    private static final b instance = new b();
    private final Map<String, Boolean> switches = new HashMap<>();

    public static b b() {
        return instance;
    }

    public void a(String key, boolean value) {
        switches.put(key, value);
    }
}
