/*
 * Starts a WeChat sign-in: login registers the app id with the WeChat SDK and sends an
 * authorisation request, whose answer comes back through the SDK's own response path rather than
 * through this class. setCallback stores the callback and starts the sign-in at once. autoLogin
 * must be set before login, as it picks the request's state tag.
 */
package weixin;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppConfig2;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import download.DownloadCallback;

/**
 * Sign-in with WeChat: asks the WeChat app for an authorisation. When WeChat cannot take the
 * request (not installed, not registered), nothing is reported to the callback.
 */
public class WeixinAuthHelper {

    private final Context context;
    private DownloadCallback callback;
    private boolean loading;
    private boolean autoLogin;

    private WeixinAuthHelper(Context context) {
        this.context = context;
    }

    public static WeixinAuthHelper create(Context context) {
        return new WeixinAuthHelper(context);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
        login(callback);
    }

    public void login(DownloadCallback callback) {
        this.callback = callback;
        AppConfig.WeChatConfig config = RuntimeData.getInstance().getAppConfig().weChatConfig;
        // The app id from the runtime config wins when present and non-empty; otherwise the
        // built-in AppConfig2 id is used.
        String appId = config != null && !TextUtils.isEmpty(config.appId) ? config.appId : AppConfig2.wxAppId;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state tag is "login" when autoLogin is set, else "auth"; it returns with WeChat's
        // answer, letting the receiver tell the two flows apart.
        req.state = autoLogin ? "login" : "auth";
        // When sendReq refuses the request it is only logged, so the callback hears nothing.
        if (!api.sendReq(req)) {
            MLog.i("weixin", "WeChat did not take the sign-in request");
        }
    }
}
