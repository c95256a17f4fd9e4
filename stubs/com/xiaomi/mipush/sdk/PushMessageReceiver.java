// Stand-in for the Xiaomi push SDK's receiver: MiPushClient's register broadcast arrives here and
// is handed to onReceiveRegisterResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MiPushClient.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            String regId = intent.getStringExtra(MiPushClient.EXTRA_REG_ID);
            onReceiveRegisterResult(context, new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER,
                    regId == null ? 1 : 0, regId == null ? Collections.emptyList() : Collections.singletonList(regId)));
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
