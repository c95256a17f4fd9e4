// Stand-in for com.yhao.floatwindow.FloatActivity of the FloatWindow library (not served by Maven
// Central). The library opens the system overlay setting and reports the outcome; this stand-in
// opens nothing and reports at once whether the permission is held.
package com.yhao.floatwindow;

import android.content.Context;

public class FloatActivity {

    public static synchronized void request(Context context, PermissionListener listener) {
        if (listener == null) {
            return;
        }
        if (PermissionUtil.hasPermission(context)) {
            listener.onSuccess();
        } else {
            listener.onFail();
        }
    }
}
