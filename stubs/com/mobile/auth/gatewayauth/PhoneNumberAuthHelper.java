// Stand-in for the carrier one-tap login SDK (not served). This device has no carrier gateway,
// so the environment check fails and every token request fails with "environment unavailable".
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {

    public static final String CODE_ENV_UNAVAILABLE = "600008";

    public interface TokenListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String error);
    }

    private AuthUIConfig config;

    public static PhoneNumberAuthHelper getInstance(Context context) {
        return new PhoneNumberAuthHelper();
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public void accelerateLoginPage() {
    }

    public void setLoggerEnable(boolean enabled) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.config = config;
    }

    public void getLoginToken(Context context, TokenListener listener) {
        listener.onTokenFailed(CODE_ENV_UNAVAILABLE);
    }
}
