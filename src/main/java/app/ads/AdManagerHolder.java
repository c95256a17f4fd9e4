/*
 * Initializes the ad mediation SDK once per process from a stored client config. init reads the
 * app id and name from that config and falls back to the static defaults for each value that is
 * empty. It then passes both to buildConfig, which assembles the SDK config with privacy switches
 * that deny device data. The static initialized flag stops repeat initialization. Callers may
 * change the public defaults, but only before init runs.
 */
package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.api.BaseApiProvider;
import com.app.model.protocol.ClientConfigP;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

/**
 * Pangle SDK 初始化
 */
public class AdManagerHolder {
    /**
     * Set only after GMMediationAdSdk.initialize has been called. It stays false when the stored
     * config is missing or both values resolve to empty, so a later init call tries again.
     */
    public static boolean initialized = false;

    public static void log(String msg) {
        MLog.i("GMAdManagerHolder", msg);
    }

    /**
     * The call is a no-op after a successful init. A failed attempt leaves no state behind, so it
     * is safe to call again, for example once the client config has been stored.
     */
    public static void init(@NonNull Context context) {
        if (initialized) {
            return;
        }
        //初始化穿山甲sdk
        ClientConfigP configP = (ClientConfigP) BaseApiProvider.getCoreApi().loadStoredObject("auth_version", false);
        // Without the stored client config the SDK is not initialized at all, even though static
        // defaults exist.
        if (configP != null) {
            log("广告初始化， deAppid =" + appId + "deAppName = " + appName);
            String deAppid = configP.getAd_app_id();
            String deAppName = configP.getAd_app_name();

            // The id and the name fall back independently. A config with an id but no name uses
            // its own id plus the default name.
            if (TextUtils.isEmpty(deAppid)) {
                deAppid = appId;
                log("广告初始化失败！！！！appId == null，初始化为默认参数 =" + deAppid);
            }
            if (TextUtils.isEmpty(deAppName)) {
                deAppName = appName;
                log("广告初始化失败！！！！appName == null，初始化为默认参数 =" + deAppName);
            }
            // This check only fails if a default has also been set to empty, since the fallbacks
            // above replace each empty server value.
            if (!TextUtils.isEmpty(deAppid) && !TextUtils.isEmpty(deAppName)) {
                log("广告初始化开始， appId =" + deAppid + "appName = " + deAppName);
                GMMediationAdSdk.initialize(context, buildConfig(context, deAppid, deAppName));
                initialized = true;
            } else {
                log("广告初始化失败！！！！ deAppid =" + appId + "deAppName = " + appName);
            }
        } else {
            log("广告初始化失败！！！！ClientConfigP == null");
        }

    }

    /**
     * These are read when init runs, so reassigning them affects only an init that has not
     * succeeded yet.
     */
    public static String appId = "YOUR_AD_APP_ID";
    public static String appName = "陌友探聊_android";
    public static String TAG = "GMAdManagerHolder";

    public static void warmUp(@NonNull Context context) {
    }

    /**
     * Debug mode follows the app's FLAG_DEBUGGABLE bit, and a null context turns it off. Ad
     * network test mode is turned off here.
     */
    public static GMAdConfig buildConfig(Context context, String appId, String appName) {
        MLog.d(TAG, "buildV2Config");
        GMAdConfig build = new GMAdConfig
                .Builder()
                .setAppId(appId)
                .setAppName(appName)
                .setDebug(context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setPublisherDid(getDeviceId(context))
                .setOpenAdnTest(false)
                //测试广告是否需要开启，一定要在上线之前关掉，会导致无法出广告
                .setConfigUserInfoForSegment(new GMConfigUserInfoForSegment())
                .setIsOpenPangleCustom(false)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(true)
                        .setDirectDownloadNetworkType(4, 3)
                        .setIsUseTextureView(true)
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    // The privacy settings deny phone state, external storage writes, location,
                    // MAC address, OAID and Wi-Fi state. They report the user as an adult.
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public GMAdConstant.ADULT_STATE getAgeGroup() {
                        return GMAdConstant.ADULT_STATE.AGE_ADULT;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseMacAddress() {
                        return false;

                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                })
                .build();

        return build;
    }

    /**
     * The context argument is ignored. The publisher device id is whatever NUtil.getAndroidId
     * returns.
     */
    public static String getDeviceId(Context context) {
        return NUtil.getAndroidId();
    }


}
