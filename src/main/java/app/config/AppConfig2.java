package app.config;

import com.faceunity.none.R;

public class AppConfig2 {

    public static boolean debugMode = false;
    //替换参数
    public static String appTag = "peltelor";
    public static String pubTag = "paopao";

    //----微信----
    public static String wxAppId="YOUR_WX_APP_ID";
    public static String wxSecret="YOUR_WX_SECRET";
    //这是微信申请的签名
    public static String signKey = "YOUR_SIGN_KEY";


    /**
     * Comma-separated encoded entries, split into one array element each, so no single entry may
     * itself contain a comma.
     */
    public static String[] apiBaseUrls = "aHR0cHM6Ly9hcGkubGlhbzM2MC5jbg==,aHR0cHM6Ly9hcGkuaWdnY2MuY24=,aHR0cHM6Ly9hcGkubW9tbzkuY24=".split(",");

    //待机页
    public static String pendingUrl = "";
    //定义APP支持的登录方式,多个用逗号分开
    public static String loginTypes = "weixin,alipay_sdk,google";
    //QQ
    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static int maxRetryCount = 3;

    //替换图标R.mipmap.xx
    public static int appIconRes = R.mipmap.ic_launcher;


    private static long lastClickTime;

    /**
     * True for a second click within half a second of the last accepted one.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * A guest has not logged in.
     */
    public static boolean isGuest() {
        return !com.app.model.RuntimeData.getInstance().getLoginStatus();
    }
}
