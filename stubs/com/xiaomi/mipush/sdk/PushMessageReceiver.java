// Stand-in for the Xiaomi push SDK's receiver: MiPushClient's register broadcast arrives here and
// is handed to onReceiveRegisterResult; a tapped notification (extra "content" and the Bundle
// "extra") to onNotificationMessageClicked.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One action carries both cases: with a "content" extra it is a tapped notification; without it, a
 * register result, failed with no arguments when reg_id is missing.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String EXTRA_CONTENT = "content";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MiPushClient.ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) && intent.hasExtra(EXTRA_CONTENT)) {
            Map<String, String> extra = new HashMap<>();
            Bundle bundle = intent.getBundleExtra("extra");
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    extra.put(key, bundle.getString(key));
                }
            }
            onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT), extra));
        } else if (MiPushClient.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            String regId = intent.getStringExtra(MiPushClient.EXTRA_REG_ID);
            onReceiveRegisterResult(context, new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER,
                    regId == null ? 1 : 0, regId == null ? Collections.emptyList() : Collections.singletonList(regId)));
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
