/*
 * Static access points to shared services for code that is not a screen. Each getter simply
 * returns what ApiProvider returns; only baseApi is held here.
 */
package app.api;

import app.api2.RouterBaseActivity;
import app.ui.BaseProtocolPresenter;

/**
 * Where code outside a screen reaches the app's shared services.
 */
public class AppConfigRegistry {

    /**
     * One presenter made when the class loads and shared by every caller of getBaseApi.
     */
    private static final BaseProtocolPresenter baseApi = new BaseProtocolPresenter();

    public static BaseProtocolPresenter getBaseApi() {
        return baseApi;
    }

    public static MainApi mainApi() {
        return ApiProvider.getMainApi();
    }

    public static ChatApi chatApi() {
        // Returns ApiProvider.getGiftApi, typed as ChatApi.
        return ApiProvider.getGiftApi();
    }

    public static AppApi uploadApi() {
        // Returns ApiProvider.getRoomApi, typed as AppApi.
        return ApiProvider.getRoomApi();
    }

    public static CallApi agoraApi() {
        return ApiProvider.getCallApi();
    }

    public static RouterBaseActivity getInstance() {
        // Returns ApiProvider.getSessionApi.
        return ApiProvider.getSessionApi();
    }
}
