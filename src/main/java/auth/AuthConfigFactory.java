package auth;

import android.content.Context;

import com.mobile.auth.gatewayauth.AuthUIConfig;

/**
 * Starts the look of the one-tap login page from the app's defaults.
 */
public class AuthConfigFactory {

    private static final AuthConfigFactory instance = new AuthConfigFactory();

    public static AuthConfigFactory getInstance() {
        return instance;
    }

    public AuthUIConfig.Builder createBuilder(Context context) {
        return new AuthUIConfig.Builder();
    }
}
