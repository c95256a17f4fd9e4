// Stand-in for com.yhao.floatwindow.PermissionUtil of the FloatWindow library (not served by Maven
// Central): whether the app may draw over other apps.
package com.yhao.floatwindow;

import android.content.Context;
import android.provider.Settings;

public class PermissionUtil {

    public static boolean hasPermission(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }
}
