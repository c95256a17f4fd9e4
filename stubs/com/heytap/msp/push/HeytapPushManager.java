// Stand-in for the OPPO (HeyTap) push SDK: the vendor push service exists only on OPPO system
// builds, so here push is reported as unsupported and no register id is ever issued.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(-1, null);
        }
    }

    public static String getRegisterID() {
        return null;
    }
}
