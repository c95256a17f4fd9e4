package com.app.model;

import android.view.View;

import app.api.ApiProvider;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Location;

/**
 * The app's fixed settings, made once at start. The server addresses (urls) come from the setting
 * "assemble.server" (a system property), a comma-separated list of base URLs; the RTC app id from
 * "assemble.agora".
 */
public class AppConfig {

    public static final String SERVER_SETTING = "assemble.server";
    public static final String AGORA_SETTING = "assemble.agora";

    private static AppConfig instance;

    public String channel = "";
    public String umengKey = "";
    public String xCode = "";
    public String themeVersion = "";
    public String agoraId = "";
    public String api_version = "1";
    public String[] urls;
    public Object emulatorService;
    public boolean isColdBoot = true;
    public boolean isNativeDNS = false;
    public boolean useOtherLocationSDK = false;
    public int oneKeyLoginVisible = View.GONE;
    public boolean debug = false;
    public WeChatConfig weChatConfig;
    public AppFunctionRouter appFunctionRouter;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
            String servers = System.getProperty(SERVER_SETTING, "");
            instance.urls = servers.isEmpty() ? new String[0] : servers.split(",");
            instance.agoraId = System.getProperty(AGORA_SETTING, "");
        }
        return instance;
    }

    /**
     * Restricted while the server runs the app as its audit (auth) version, where paid features
     * such as calls are held back.
     */
    public static boolean isRestricted() {
        return ApiProvider.getSessionApi().checkAuthVersion();
    }

    public boolean getDebug() {
        return debug;
    }

    public static class WeChatConfig {
        public String appId;
        public String appSecret;

        public WeChatConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }

    /**
     * The hooks the runtime calls at its steps; the application supplies them.
     */
    public interface AppFunctionRouter {
        void onAppInit();

        void afterLazyInit();

        void bindUserId(String userId);

        void reportProbe(boolean fire, String key, String value, String message);

        void requestLocation(RequestDataCallback<Location> callback);

        void onAppExit();
    }
}
