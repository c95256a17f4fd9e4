package com.app.util;

import android.os.Build;

public class DeviceHelper {

    /**
     * Vendors whose permission reports are not trusted on Android below 6.0, where a grant has to
     * be verified by using the device.
     */
    public static boolean needStrictChecker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return false;
        }
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return manufacturer.contains("xiaomi") || manufacturer.contains("oppo")
                || manufacturer.contains("vivo") || manufacturer.contains("meizu");
    }
}
