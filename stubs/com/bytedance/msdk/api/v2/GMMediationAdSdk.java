// Stand-in for GMMediationAdSdk of the GroMore ad mediation SDK (not served): initialize records
// the config and reports it loaded; no ads are fetched or served.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.util.Log;

public class GMMediationAdSdk {
    private static GMAdConfig config;

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        Log.i("GMMediationAdSdk", "config loaded, appId=" + adConfig.getAppId() + " appName=" + adConfig.getAppName());
    }

    private static final java.util.List<GMSettingConfigCallback> configCallbacks = new java.util.ArrayList<>();

    public static boolean configLoadSuccess() {
        return config != null;
    }

    /** A callback registered after the config has loaded is told at once. */
    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        if (callback == null) {
            return;
        }
        if (config != null) {
            callback.configLoad();
        } else {
            configCallbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        configCallbacks.remove(callback);
    }
}
