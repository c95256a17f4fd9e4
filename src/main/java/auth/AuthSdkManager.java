/*
 * A single process-wide instance wraps the SDK's PhoneNumberAuthHelper. init must run before the
 * other calls: it creates the helper and stores its environment check in initSuccess, which both
 * preload and openLoginPage require. release drops both, so another init is needed before the next
 * login. openLoginPage applies the built UI config and forwards the token result, or the failure,
 * to the EditInfoHost.
 */
package auth;

import android.content.Context;

import com.app.util.MLog;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.List;

/**
 * One-tap login through the carrier gateway SDK. initSuccess tells whether the gateway can be used
 * on this device; when it cannot, the login page reports an error and the caller falls back.
 */
public class AuthSdkManager {

    private static final AuthSdkManager instance = new AuthSdkManager();

    public boolean initSuccess = false;
    private PhoneNumberAuthHelper helper;

    public static AuthSdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        helper = PhoneNumberAuthHelper.getInstance(context);
        // Written only here and in release, so it reflects the last environment check.
        initSuccess = helper.checkEnvAvailable();
        MLog.i("login", "one-tap login available: " + initSuccess);
    }

    public void preload() {
        if (initSuccess) {
            helper.accelerateLoginPage();
        }
    }

    public void setLogEnabled(boolean enabled) {
        if (helper != null) {
            helper.setLoggerEnable(enabled);
        }
    }

    public void openLoginPage(Context context, AuthUIConfig.Builder builder, List<CustomViewConfig> customViews, EditInfoHost listener) {
        if (helper == null || !initSuccess) {
            // Reported synchronously through the listener, which must not be null, and no page is
            // opened.
            listener.onError(PhoneNumberAuthHelper.CODE_ENV_UNAVAILABLE);
            return;
        }
        // create runs on every open, so changes made to the builder take effect the next time the
        // page opens.
        helper.setAuthUIConfig(builder.create());
        helper.getLoginToken(context, new PhoneNumberAuthHelper.TokenListener() {
            @Override
            public void onTokenSuccess(String token) {
                listener.onSuccess(token);
            }

            @Override
            public void onTokenFailed(String error) {
                listener.onError(error);
            }
        });
    }

    public void release() {
        helper = null;
        initSuccess = false;
    }
}
