package app.api;

import app.ui.BaseProtocolPresenter;

/**
 * Where code outside a screen reaches the app's shared services.
 */
public class AppConfigRegistry {

    private static final BaseProtocolPresenter baseApi = new BaseProtocolPresenter();

    public static BaseProtocolPresenter getBaseApi() {
        return baseApi;
    }
}
