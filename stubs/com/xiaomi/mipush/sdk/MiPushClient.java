// Stand-in for the Xiaomi push SDK client: registering issues a device token, keeps it for
// getRegId and delivers it to the app's PushMessageReceiver by broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * registerPush reuses the regId stored in preferences, or once makes a random 32-hex-digit one.
 * Each call then broadcasts it to this package only.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_REG_ID = "reg_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static String getRegId(Context context) {
        return prefs(context).getString(EXTRA_REG_ID, null);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = getRegId(context);
        if (regId == null) {
            regId = UUID.nameUUIDFromBytes((appId + ":" + appKey + ":" + UUID.randomUUID()).getBytes()).toString().replace("-", "");
            prefs(context).edit().putString(EXTRA_REG_ID, regId).apply();
        }
        if (Logger.logger != null) {
            Logger.logger.log("register " + appId + " regId " + regId);
        }
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName()).putExtra(EXTRA_REG_ID, regId));
    }
}
