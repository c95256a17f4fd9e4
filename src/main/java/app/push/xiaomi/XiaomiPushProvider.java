/*
 * Push provider for the Xiaomi MiPush SDK. init takes the app id and key from the PushConfig and
 * calls getMetaValue for either one left empty. register needs both values. It installs a logger
 * that writes SDK output to Logcat and hands the result callback to XiaomiMessageReceiver. It then
 * either reports a registration id the SDK already stores or starts a new registration.
 */
package app.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.callback2.StringCallback;

import app.push.PushConfig;
import push.PushProvider;

import com.dorderix.pusher.xiaomi.XiaomiMessageReceiver;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiPushProvider extends PushProvider {


    public String appId = "";
    public String appKey = "";

    @Override
    public void init(Context context, PushConfig config) {
        if (config != null) {
            appId = config.getAppId();
            appKey = config.getAppKey();
        }
        if (TextUtils.isEmpty(appId)) appId = getMetaValue(context, "").replace("", "");
        if (TextUtils.isEmpty(appKey)) appKey = getMetaValue(context, "").replace("", "");
        logInfo("param APPID:"+appId+" appkey:"+appKey);
    }

    @Override
    public void register(final Context context, final StringCallback stringCallback) {
        // If either value is empty, nothing is registered and the callback is not called here.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            logError("");
            logError("");
            return;
        }
        logInfo("" + appId + "; appkey " + appKey);

        Logger.setLogger(context, logger);

        XiaomiMessageReceiver.setiPusherService(stringCallback);

        String regId = MiPushClient.getRegId(context);
        if (TextUtils.isEmpty(regId)) {
            // With no stored id, the SDK starts registering, and this branch does not call
            // stringCallback itself.
            MiPushClient.registerPush(context, appId, appKey);
        } else {
            if (stringCallback != null) {
                stringCallback.onResult("" + regId);
            }
        }

    }


    /**
     * The tag is ignored; messages and throwables go to Log.d.
     */
    public LoggerInterface logger = new LoggerInterface() {

        @Override
        public void setTag(String tag) {
        }

        @Override
        public void log(String content, Throwable t) {

            Log.d("", content, t);
        }

        @Override
        public void log(String content) {
            Log.d("", content);
        }
    };
}
