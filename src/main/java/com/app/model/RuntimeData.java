/*
 * Holds the app's process-wide runtime state in one replaceable singleton: the context, the app
 * config, session ids, login and consent flags, storage type, location, and the common HTTP fields
 * sent with requests. Most getters read through to SPManager preferences, and most setters write
 * back to them. Startup runs in two steps. init stores the context and config and fills in the
 * channel. initLazy runs once: it registers a connectivity receiver, starts analytics and the
 * probe, loads persisted ids, and finally builds the HttpConfig. Until initHttp has run,
 * updateCommonField does nothing, so values pushed earlier reach requests only if initHttp reads
 * them itself.
 */
package com.app.model;

import app.network.NetCallback;

import startup.StartupManager;

import app.api.BaseApiProvider;

import app.api.ProtocolUrlHandler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.activity.CoreApplication;
import com.app.model.net.HTTPCaller;
import com.app.model.net.HttpCacheModel;
import com.app.model.net.HttpConfig;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ThemeConfig;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.SPManager;
import com.app.util.StorageUtil;
import com.app.util.Util;
import com.bee.beeprobe.BeeProbe;
import com.bee.beeprobe.BeeProbeCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.config.b;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class RuntimeData {

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class;
     * setInstance can later swap it out.
     */
    public static class InstanceHolder {
        private static RuntimeData instance = new RuntimeData();

        private InstanceHolder() {}
    }

    public static RuntimeData getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holds the application context when init was given an Activity; it stays null until init or
     * setContext runs, and getContext falls back to CoreApplication.instance.
     */
    public Context ctx = null;
    /**
     * Created on first registerNetCallback; entries are one-shot and are cleared after the network
     * is seen as usable.
     */
    public HashMap<String, NetCallback> netCallbacks = null;
    /**
     * A soft reference lets the activity be reclaimed under memory pressure; getCurrentActivity
     * then falls back to ActivitiesManager.
     */
    private SoftReference<CoreActivity> currentActivity = null;
    public AppConfig appConfig = null;//基本配置信息
    private HttpConfig httpConfig;
    private ProtocolUrlHandler weexAdapter = null;
    /**
     * Guards initLazy so its body runs only once.
     */
    public boolean isInit = false;
    private String cid = "";
    private String cid_from = "";
    private String sid = ""; //登陆成功后的sid
    /**
     * One of the STORE_* constants; getStoreType reloads it from preferences.
     */
    private int storeType = 1; //存储类型 SDCARD_PRIVATE
    private Location location = null; //GPS

    public boolean isNetUsable = true; //网络是否可用
    public boolean isUpdatingTemplate = false; //是否正在更新模板
    private boolean isAppFirstRun = true; //是否第一次运行
    private boolean isBack = false; //是否是前后台切换
    private String trace = "";
    private ThemeConfig themeConfig = null; //换肤配置
    private String uid = ""; //登陆成功后的uid
    public boolean isLogin = false; //是否已登陆
    public UrlManager urlManager = null; //Url管理类
    private boolean isAct = false;

    private String appSessionId = null;

    //存储类型
    public static final int STORE_SDCARD_EXTERNAL = 0;
    public static final int STORE_SDCARD_PRIVATE = 1;
    public static final int STORE_INTERNAL = 2;
    //end

    private boolean hasShownPrivacyPolicyDialog = false; //是否显示隐私协议
    private boolean lowMemory = false; //是否内存不足

    private boolean databaseOpened = false;
    /**
     * 广播接收者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // checkNetUsable runs first, so one-shot callbacks fire before the net/op common
            // fields are refreshed.
            checkNetUsable();
            netChange();
        }

    };

    /**
     * Both location sources chosen in initLocation deliver their result here, and it goes on to
     * updateLocation.
     */
    private RequestDataCallback<Location> callback = new RequestDataCallback<Location>() {

        @Override
        public void dataCallback(Location data) {
            updateLocation(data);
        }
    };

    /**
     * Builds a new HttpConfig on every call; ctx and appConfig must already be set, because
     * appConfig fields are read directly. It runs last in initLazy so that the sid, trace and
     * theme version loaded there are included.
     */
    private void initHttp() {
        httpConfig = new HttpConfig();
        httpConfig.addCommonField("net", Util.getAPNType(ctx));// 网络
        httpConfig.addCommonField("op", Util.getOperatorType(ctx));// 运营商
        // sid is added only when known; a later setSid adds it through updateCommonField.
        if(!TextUtils.isEmpty(sid)) {
            httpConfig.addCommonField("sid", sid);
        }

        httpConfig.addCommonField("verc", String.valueOf(Util.getVersionCode(ctx)));// 版本号
        httpConfig.addCommonField("pf", "android");
        httpConfig.addCommonField("pf_ver", Build.VERSION.RELEASE);
        httpConfig.addCommonField("man", Build.MANUFACTURER);
        httpConfig.addCommonField("mod", Build.MODEL);
        httpConfig.addCommonField("ver", Util.getVersionName(ctx));
        httpConfig.addCommonField("fr", appConfig.channel);
        httpConfig.addCommonField("an", appConfig.api_version);
        httpConfig.addCommonField("code", appConfig.xCode);
        httpConfig.addCommonField("tv", appConfig.themeVersion);
        httpConfig.addCommonField("p", "1"); //平台:1安卓
        httpConfig.addCommonField("tz", Util.getGMTTimeZone());

        if (ctx != null) {
            httpConfig.addCommonField("lang", getLang());
        }

        if(!TextUtils.isEmpty(trace)) {
            httpConfig.addCommonField("tn", trace);
        }

        // Request statistics follow the debug log flag.
        HTTPCaller.Instance().init(httpConfig);
        HTTPCaller.Instance().statistics(MLog.debug);

        //删除缓存目录
        HttpCacheModel.getInstance().deleteCacheDataDir();
    }

    /**
     * Returns "" before initHttp has run.
     */
    public String getCommonFieldString(){
        if (httpConfig == null) {
            return "";
        }
        return httpConfig.getCommonFieldString();
    }

    /**
     * A null context returns early and leaves appConfig unset, which init dereferences next, so
     * the context must be non-null.
     */
    private void initNoThirdSdk(Context context, AppConfig config){
        if(context == null) return;

        if(context instanceof Activity) {
            // Stores the application context so the singleton does not keep an Activity reachable.
            this.ctx = context.getApplicationContext();
        } else {
            this.ctx = context;
        }

        this.appConfig = config;
        // Overwrites whatever key the config carried with this fixed non-empty literal, so the key
        // check in initStatistical passes after init.
        this.appConfig.umengKey = "YOUR_UMENG_APP_KEY";
        this.urlManager = new UrlManager(this.appConfig.urls, context);

    }

    /**
     * Locks the same monitor as the synchronized initLazy, which calls it. Analytics initialize
     * only when a key is set, with preInit before init.
     */
    private void initStatistical() {
        synchronized (this) {
            if (!TextUtils.isEmpty(appConfig.umengKey)) {
                MLog.i("umeng", "version:9.5.2");
                UMConfigure.preInit(ctx, appConfig.umengKey, appConfig.channel);
                UMConfigure.init(ctx, appConfig.umengKey, appConfig.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
                b.b().a("header_device_id_android_id", false);

                if (appConfig.getDebug()) {
                    UMConfigure.setLogEnabled(true);
                }

                // 设置Session连续时间为1分钟
                MobclickAgent.setSessionContinueMillis(1000 * 60);
                // 手动采集
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
            }
        }
    }

    /**
     * 只需要存储权限就可以获取的动作
     */
    public void afterHadWritePermission(){
        // Writes the current values back through their setters so they are persisted and pushed as
        // common fields; setSid ignores an empty sid. If ctx is null, an activity must be current.
        setAct(isAct());
        setSid(sid);
        setCid(getCid(), getCidFrom());
        if(ctx == null){
            ctx = getCurrentActivity().getApplicationContext();
        }
    }

    /**
     * 默认存储方式
     */
    public int getStoreType() {
        // Re-reads the preference on every call, defaulting to 1 (STORE_SDCARD_PRIVATE), and
        // overwrites the in-memory value.
        storeType = SPManager.getInstance().getInt("store_type", 1);
        return storeType;
    }

    public static void setInstance(RuntimeData item) {
        InstanceHolder.instance = item;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setApiVersion(String apiVersion){
        // Needs appConfig set by init.
        appConfig.api_version = apiVersion;
        updateCommonField("an", apiVersion);
    }

    public String getSid() {
        // Read-through: the preference is consulted only while the in-memory value is empty, so a
        // stored empty sid is re-read on every call.
        if(TextUtils.isEmpty(sid)){
            sid = SPManager.getInstance().getString("sid");
        }
        MLog.i("get sid", sid);
        return sid;
    }

    public String getCid() {
        if(TextUtils.isEmpty(cid)){
            cid = SPManager.getInstance().getString("cid");
        }
        return cid;
    }

    public String getCidFrom() {
        if(TextUtils.isEmpty(cid_from)){
            cid_from = SPManager.getInstance().getString("cid_from");
        }
        return cid_from;
    }

    /**
     * Both values go to memory and to preferences, even when empty.
     */
    public void setCid(String cid, String from) {
        this.cid = cid;
        this.cid_from = from;
        SPManager.getInstance().putString("cid", cid);
        SPManager.getInstance().putString("cid_from", from);
    }

    @Nullable
    public AppCompatActivity getCurrentActivity() {
        // Prefers the soft-referenced activity; if it was never set or was reclaimed, it asks
        // ActivitiesManager and accepts only an AppCompatActivity.
        AppCompatActivity currentActivity = null;
        if (this.currentActivity != null)
            currentActivity = this.currentActivity.get();

        if(currentActivity == null){
            if(ActivitiesManager.getInstance().getCurrentActivity() instanceof AppCompatActivity) {
                currentActivity = (AppCompatActivity) ActivitiesManager.getInstance().getCurrentActivity();
            }
        }

        return currentActivity;
    }

    @Nullable
    public CoreActivity getCurrentCoreActivity() {
        AppCompatActivity activity = getCurrentActivity();
        if(activity == null){
            return null;
        }
        if(activity instanceof CoreActivity) {
            return (CoreActivity) activity;
        }
        return null;
    }

    public String getCurrentActivityName() {
        // Reads only the soft reference, with no ActivitiesManager fallback, and returns the
        // string "null" when it finds nothing.
        String currentActivityName = "null";
        if (this.currentActivity != null) {
            CoreActivity activity = this.currentActivity.get();
            if (activity != null) {
                currentActivityName = activity.getClass().getName();
            }
        }
        return currentActivityName;
    }

    /**
     * A null activity is ignored; otherwise the "f" common field becomes its simple class name.
     */
    public void setCurrentActivity(CoreActivity activity) {
        if(activity != null){
            this.currentActivity = new SoftReference<CoreActivity>(activity);
            setCurrentClassName(activity.getClass().getSimpleName());
        }
    }

    public void setCurrentClassName(String className){
        if(!TextUtils.isEmpty(className)) {
            updateCommonField("f", className);
        }
    }

    public Location getLocation() {
        return location;
    }

    public boolean getBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    /**
     * For example, "h/p" becomes "h/p?" plus the common fields, and "h/p?a=1" becomes "h/p?a=1&"
     * plus the common fields. Before initHttp the URL ends in a bare "?" or "&".
     */
    public String getWebViewUrl(String by) {
        String url = this.getURL(by);
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.contains("?")) {
            url += "&" + getCommonFieldString();
        } else {
            url += "?" + getCommonFieldString();
        }
        return url;
    }

    /**
     * These three checks read the in-memory storeType; call getStoreType first to refresh it from
     * preferences.
     */
    public boolean isInternalStore(){return storeType == STORE_INTERNAL;}

    public boolean isSDCardPrivateStore(){return storeType == STORE_SDCARD_PRIVATE;}

    public boolean isSDCardExternalStore(){return storeType == STORE_SDCARD_EXTERNAL;}

    public boolean isLowMemory() {
        return lowMemory;
    }

    public void setLowMemory(boolean lowMemory) {
        this.lowMemory = lowMemory;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
        SPManager.getInstance().putInt("store_type", storeType);
    }

    public boolean isAppFirstRun() {
        // Returns true until the "first_run" preference is stored as true; the field is
        // overwritten on every call.
        isAppFirstRun = !SPManager.getInstance().getBoolean("first_run");
        return isAppFirstRun;
    }

    public void setAppFirstRun(boolean appFirstRun) {
        isAppFirstRun = appFirstRun;
        SPManager.getInstance().putBoolean("first_run", appFirstRun);
    }

    public boolean getLoginStatus() {
        // Preferences are read only while false, so a true value sticks until
        // setLoginStatus(false).
        if (!isLogin) {
            isLogin = SPManager.getInstance().getBoolean("login");
        }

        MLog.i("start", "登录状态:" + isLogin);
        return isLogin;
    }

    public void setLoginStatus(boolean status) {
        this.isLogin = status;

        if(status){
            // Passes the in-memory uid, so call setUserId before setLoginStatus(true).
            BeeProbe.instance().discover(appConfig.xCode, uid);
        }

        SPManager.getInstance().putBoolean("login", status);
    }

    public String getUserId() {
        if (TextUtils.isEmpty(uid)) {
            uid = SPManager.getInstance().getString("user_id");
        }
        return uid;
    }

    public void setUserId(String uid) {
        this.uid = uid;
        SPManager.getInstance().putString("user_id", uid);
    }

    public String getThemeVersion() {
        // Falls back to "0" when nothing is stored.
        String tv = SPManager.getInstance().getString("tv");
        if (tv == null || TextUtils.isEmpty(tv)) {
            return "0";
        }
        return tv;
    }

    public void setThemeVersion(String tv) {
        // An empty tv is ignored; a non-empty one updates the preference, the common field and the
        // config together.
        if (!TextUtils.isEmpty(tv)) {
            SPManager.getInstance().putString("tv", tv);
            updateCommonField("tv", tv);
            appConfig.themeVersion = tv;
        }
    }

    public void setTn(String tn){
        if(!TextUtils.isEmpty(tn)) {
            updateCommonField("tn", tn);
            // Kept so that a later initHttp also sends "tn".
            this.trace = tn;
        }
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public void setThemeConfig(ThemeConfig tc) {
        // A null is ignored, so the previous theme stays.
        if (tc != null) {
            themeConfig = tc;
        }
    }

    public boolean isAct() {
        // Same read-through as getLoginStatus: once true in memory, the preference is not read
        // again.
        if (!isAct) {
            isAct = SPManager.getInstance().getBoolean("activity");
        }
        return isAct;
    }

    public void setAct(boolean act) {
        this.isAct = act;
        SPManager.getInstance().putBoolean("activity", act);
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public void newAppSession(){
        MLog.r("app启动");
        // Uses whole seconds, e.g. 1700000000123 ms gives "ANDROID_1700000000".
        appSessionId = "ANDROID_" + (System.currentTimeMillis() / 1000);
    }

    public boolean hasShownPrivacyPolicyDialog() {
        // Once true in memory, the preference is not read again.
        if(!hasShownPrivacyPolicyDialog){
            hasShownPrivacyPolicyDialog = SPManager.getInstance().getBoolean("hasagree_privacy_policy", false);
        }
        return hasShownPrivacyPolicyDialog;
    }

    public void setShownPrivacyPolicyDialog(boolean hasShownPrivacyPolicyDialog) {
        this.hasShownPrivacyPolicyDialog = hasShownPrivacyPolicyDialog;
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", hasShownPrivacyPolicyDialog);
    }

    /**
     * 初始化
     */
    public void init(Context context, final AppConfig config) {
        //初始化存储路径
        StorageUtil.init(context);
        MLog.flush("\r\n" +
                "\r\n" +
                "///////////////////////////////////////////////////////////////////////////////\r\n" +
                "//\r\n" +
                "//app启动\r\n" +
                "//\r\n" +
                "///////////////////////////////////////////////////////////////////////////////\r\n", false);

        // Must come first: the next line needs appConfig.
        initNoThirdSdk(context, config);
        appConfig.appFunctionRouter.onAppInit();

        // The channel comes from the config, then from Util.getChannel, then from a fixed default.
        if (TextUtils.isEmpty(appConfig.channel)) {
            appConfig.channel = Util.getChannel(context);
            if (TextUtils.isEmpty(appConfig.channel)) {
                appConfig.channel = "guanwang_web_01";
            }
        }

        String ver = "Ver:" + Util.getVersionName(context) + "-" + Util.getVersionCode(context) + ", xcode:" + config.xCode + ", channel = " + appConfig.channel;
        MLog.i("start", ver);
    }

    /**
     * Needs init to have set ctx and appConfig. isInit is set before the remaining steps, so a
     * repeated call, even after one of those steps throws, does not register the receiver again.
     */
    public synchronized void initLazy(){
        if(isInit){
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered on ctx, which is the application context when init was given an Activity.
        ctx.registerReceiver(receiver, intentFilter);

        MLog.i("start initLazy");

        isInit = true;

        initStatistical();//友盟统计

        NUtil.initutil();

        //设置文件属性
        StorageUtil.chmod();

        //设置debug日志
        BeeProbe.instance().setLog(MLog.instance());
        // report appends the current activity name to the message; getData returns its key
        // unchanged.
        BeeProbe.instance().init(new BeeProbeCallback() {
            @Override
            public String fileDirectory() {
                return StorageUtil.getInternalFileStorageDirectory();
            }

            @Override
            public void report(String msg) {
                MLog.i("beeprobe", "report fire:" + msg);
                appConfig.appFunctionRouter.reportProbe(true, null, null, msg + ",act:" +getCurrentActivityName());
            }

            @Override
            public void reportScan(String key, String value) {
                MLog.i("beeprobe", "report:" + key + "=>" + value);
                appConfig.appFunctionRouter.reportProbe(false, key, value, null);
            }

            @Override
            public String getData(String k) {
                return k;
            }
        }, ctx, appConfig.emulatorService);


        //获取SID
        getSid();
        getCid();
        getCidFrom();

        getStoreType();
        // Defaults to "0" when no theme version is stored.
        appConfig.themeVersion = getThemeVersion();

        StartupManager.getInstance().start();

        // A logged-in user is bound by user id; otherwise the sid is bound.
        if(getLoginStatus()){
            appConfig.appFunctionRouter.bindUserId(getUserId());
            BeeProbe.instance().discover(appConfig.xCode, uid);
        }else{
            appConfig.appFunctionRouter.bindUserId(sid); //未登录使用SID
        }

        appConfig.appFunctionRouter.afterLazyInit();

        //初始化Http基本请求
        initHttp();
    }

    /**
     * Does nothing before any callback has been registered.
     */
    public void unRegisterNetCallback(String tag) {
        if (netCallbacks == null) {
            return;
        }
        synchronized (netCallbacks) {
            netCallbacks.remove(tag);
        }
    }

    public String getLang() {
        return "zh-CN";
    }

    /**
     * The map is created outside the lock; a second registration under the same key replaces the
     * first.
     */
    public void registerNetCallback(String key, NetCallback callback) {
        if (netCallbacks == null) {
            netCallbacks = new HashMap<String, NetCallback>();
        }

        synchronized (netCallbacks) {
            netCallbacks.put(key, callback);
        }
    }

    /**
     * Does nothing before initHttp. Values such as "f" or lat/lon pushed earlier are lost from
     * requests, because initHttp does not add them.
     */
    public void updateCommonField(String key, String value) {
        if (httpConfig != null) {
            httpConfig.updateCommonField(key, value);
        }
    }

    public void setSid(String sid) {
        // An empty sid is ignored; a change is logged, then the sid is persisted and sent as a
        // common field.
        if (TextUtils.isEmpty(sid)) return;

        if (!TextUtils.equals(sid, this.sid)) {
            MLog.i("sid变了", "old sid:" + this.sid + ";new sid:" + sid);
        }

        this.sid = sid;
        SPManager.getInstance().putString("sid", sid);
        updateCommonField("sid", sid);
    }

    public void updateLocation(Location l) {
        // A null location is ignored; lat/lon reach requests only once httpConfig exists.
        if (l != null) {
            location = l;
            if (httpConfig != null) {
                httpConfig.updateCommonField("lat", location.getLatitude() + "");
                httpConfig.updateCommonField("lon", location.getLongitude() + "");
            }
        }
    }

    /**
     * Picks the external location source when useOtherLocationSDK is set; both report to callback.
     */
    public void initLocation(){
        if(appConfig.useOtherLocationSDK){
            appConfig.appFunctionRouter.requestLocation(callback);
        }else {
            BaseApiProvider.getCoreApi().fetchLocation(callback);
        }
    }

    public boolean isDoubleRun() {
        return false;
    }

    /**
     * Removing "f" means requests sent after exit no longer carry the last page name.
     */
    public void exit() {
        currentActivity = null;
        appConfig.isColdBoot = false;
        appConfig.appFunctionRouter.onAppExit();

        if(httpConfig != null) {
            httpConfig.removeCommonField("f");
        }

        MLog.r("app exit");
    }

    /**
     * Callbacks fire only when the network is available, and the map is then cleared, so each
     * registration runs at most once. While offline, entries wait for a later broadcast.
     */
    public void checkNetUsable() {
        isNetUsable = Util.isNetworkAvailable();
        MLog.r("网络是否可用：" + isNetUsable);
        if (isNetUsable && netCallbacks != null) {
            synchronized (netCallbacks) {
                for (java.util.Map.Entry<String, NetCallback> item : netCallbacks.entrySet()) {
                    Object obj = item.getValue();
                    // The instanceof check also skips null values.
                    if (obj instanceof NetCallback) {
                        ((NetCallback) obj).netCallback();
                    }
                }
                netCallbacks.clear();
            }
        }
    }

    /**
     * Refreshes the network type and operator fields; a logged-in session also calls NUtil.reset.
     */
    public void netChange() {
        String internet = Util.getAPNType(ctx);
        updateCommonField("net", internet);// 网络
        String operator = Util.getOperatorType(ctx);
        updateCommonField("op", operator);// 运营商
        MLog.i("net", "type:" + internet + " operator:" + operator);

        if (isLogin) {
            NUtil.reset();
        }
    }

    /**
     * Unlike the two-argument overload, this one is not synchronized and always passes false for
     * common fields.
     */
    public String getURL(String s) {
        if (urlManager == null) {
            return "";
        }

        return urlManager.getURL(s, false);
    }

    /**
     * 获取完整的url
     */
    public synchronized String getURL(String path, boolean sendCommonField) {
        if (urlManager == null) {
            return "";
        }

        return urlManager.getURL(path, sendCommonField);
    }

    /**
     * Unlike getURL, this needs urlManager to be set.
     */
    public String getCurrentServerUrl(){
        return urlManager.currentUrl;
    }

    public void addStatisticalEvent(String event, String label) {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        // An empty label falls back to the event-only overload.
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(ctx, event);
        } else {
            MobclickAgent.onEvent(ctx, event, label);
        }
    }

    public void addStatisticalEvent(String event, Map<String, Object> param) {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        MobclickAgent.onEventObject(ctx, event, param);
    }

    public Context getContext() {
        // Caches CoreApplication.instance the first time ctx is found null.
        if (ctx == null) {
            ctx = CoreApplication.instance;
        }
        return ctx;
    }

    public void setContext(Context context) {
        this.ctx = context;
    }

    public ProtocolUrlHandler getWeexAdapter() {
        return weexAdapter;
    }

    public void setWeexAdapter(ProtocolUrlHandler weexAdapter) {
        this.weexAdapter = weexAdapter;
    }

    public boolean isDatabaseOpened() {
        return databaseOpened;
    }

    public void setDatabaseOpened(boolean databaseOpened) {
        this.databaseOpened = databaseOpened;
    }
}
