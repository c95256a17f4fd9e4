/*
 * Receives push SDK events. A register result passes its first command argument to the static
 * callback, and a tapped notification with a "url" extra is handed to the session API. The
 * callback is static, so it must be set through setiPusherService before registration completes,
 * or the value is dropped.
 */
package com.dorderix.pusher.xiaomi;

import android.content.Context;

import app.api.ApiProvider;
import app.callback2.StringCallback;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    private static StringCallback pusherService;

    public static void setiPusherService(StringCallback callback) {
        pusherService = callback;
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // Only a register command with result code 0, at least one argument and a set callback
        // reaches onResult; every other result is ignored.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0
                && arguments != null && !arguments.isEmpty() && pusherService != null) {
            pusherService.onResult(arguments.get(0));
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (message.getExtra() != null && message.getExtra().get("url") != null) {
            ApiProvider.getSessionApi().showTopicSquareTitle(message.getExtra().get("url"));
        }
    }
}
