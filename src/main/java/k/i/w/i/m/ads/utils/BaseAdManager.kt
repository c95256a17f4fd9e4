/*
 * Loads ads for one placement through the mediation SDK, holding back the request until the SDK
 * reports its config loaded, while subclasses perform the request itself in loadAdInternal. loadAd
 * stores the placement. If config is already present it calls loadAdInternal at once. Otherwise it
 * registers configCallback and starts a ten-second timeout coroutine: the callback cancels the
 * timeout and loads, while the timeout reports an error to loadListener. onDestroy lets the
 * subclass release its ad, then drops every reference, cancels the timer and unregisters the
 * callback. The remaining methods only write the bidding, best-price and cache details of a load
 * result to the log.
 */
package k.i.w.i.m.ads.utils

import adbase.AdError
import adbase.AdLifecycle
import adbase.BaseRecyclerAdapter
import android.app.Activity
import androidx.annotation.CallSuper
import com.app.util.MLog
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.base.TTLoadBase
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMSettingConfigCallback
import com.bytedance.msdk.api.v2.ad.GMBaseAd
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 广告管理基类 */
abstract class BaseAdManager<AD : GMBaseAd>(activity: Activity?) : AdLifecycle {
    /**
     * Cleared in onDestroy; the private setter lets subclasses read it but not replace it.
     */
    var activity: Activity? = activity
        private set
    open val tag = "BaseAdManager"
    var loaded: Boolean = false
    var currentAd: AD? = null
    /**
     * Written by loadAd and read again when configLoad fires, so a late config loads the most
     * recently requested placement.
     */
    var placementId: String? = null
        private set
    var autoLoad: Boolean = true
        private set
    /**
     * Timeout coroutine for the config wait; loadAd cancels any previous one before starting
     * another, so at most one is kept, and configLoad and onDestroy cancel it as well.
     */
    var configJob: Job? = null
        private set
    var loadPriority: Int = 1
    var loadListener: BaseRecyclerAdapter? = null

    /**
     * A single stored instance, so onDestroy can unregister the same object that loadAd
     * registered; nullable because onDestroy clears it after unregistering.
     */
    private var configCallback: GMSettingConfigCallback? = object : GMSettingConfigCallback {
        override fun configLoad() {
            log("load ad 在config 回调中加载广告")
            // Cancelling first keeps the pending timeout from also reporting a config error for a
            // load that is about to go ahead.
            configJob?.cancel()
            // Uses the stored field because the SDK callback carries no placement of its own.
            loadAdInternal(placementId)
        }
    }

    /**
     * Subclass hook that makes the real request; it runs only once config is available, either
     * directly from loadAd or from configLoad.
     */
    abstract fun loadAdInternal(placementId: String?)

    /**
     * 调试日志，当前不输出
     */
    fun log(msg: String) {
    }

    /** 加载广告 */
    open fun loadAd(placementId: String?, autoLoad: Boolean) {
        this.placementId = placementId
        this.autoLoad = autoLoad
        // Fast path: with config already loaded, no callback or timer is needed.
        if (GMMediationAdSdk.configLoadSuccess()) {
            MLog.i("load ad 当前config配置存在，直接加载广告")
            loadAdInternal(placementId)
        } else {
            MLog.i("load ad 当前config配置不存在，正在请求config配置....")
            // A repeated call while still waiting replaces the old timer, so the ten seconds
            // restart from this call.
            configJob?.cancel()
            // 等待配置回调，10 秒内未返回则按超时处理
            configJob = GlobalScope.launch {
                log("load ad 开始加载配置文件倒计时")
                // Ten one-second delays give about 10 s before the error; cancel() interrupts
                // whichever delay is running.
                for (i in 10 downTo 1) {
                    delay(1000)
                }
                log("load ad 加载配置文件倒计时结束了")
                // The callback stays registered here, so a config that arrives after this error
                // still calls loadAdInternal.
                loadListener?.onError(AdError(-1, "配置文件加载超时"))
            }
            // Registered after configJob is assigned, so even an immediate callback finds the
            // timer to cancel.
            GMMediationAdSdk.registerConfigCallback(configCallback)
        }
    }

    open fun forceLoadAd(placementId: String?) {
        loadAd(placementId, true)
    }

    /**
     * 以 autoLoad = false 加载广告
     */
    open fun loadAdOnce(placementId: String?) {
        loadAd(placementId, false)
    }

    /**
     * Overrides must call super, or the timer and the SDK callback are never torn down.
     */
    @CallSuper
    override fun onDestroy() {
        // release runs before currentAd is cleared, so subclasses can still reach the ad they need
        // to free.
        release()
        currentAd = null
        loadListener = null
        configJob?.cancel()
        configJob = null
        if (activity != null) {
            activity = null
        }
        // Unregistered before the field is nulled, because the call needs the same instance that
        // was registered.
        GMMediationAdSdk.unregisterConfigCallback(configCallback)
        configCallback = null
        log("onDestroy")
        super.onDestroy()
    }

    /**
     * 释放广告资源
     */
    abstract fun release()
    /**
     * Writes the four reports in a fixed order between two marker lines; each report returns
     * without logging when its data is missing.
     */
    fun logAllEcpm(adLoadInfo: TTLoadBase?) {
        MLog.d(tag, "------------尝试打印所有日志------------")
        logShowEcpm(adLoadInfo)
        logBestEcpm(adLoadInfo)
        logCacheList(adLoadInfo)
        logMultiBiddingEcpm(adLoadInfo)
        MLog.d(tag, "------------打印所有日志结束------------ ")
    }

    /**
     * 最终展示的广告信息
     *
     */
    open fun logShowEcpm(adLoadInfo: TTLoadBase?) {
        // Requires both the load info and its cache list before it reads showEcpm.
        if (adLoadInfo == null || adLoadInfo.cacheList == null) {
            return
        }
        val mediaInfo: GMAdEcpmInfo? = adLoadInfo.showEcpm
        if (mediaInfo != null) {
            MLog.d(
                tag,
                "展示的广告信息 ：" +
                        "adNetworkPlatformName: " + mediaInfo.adNetworkPlatformName +
                        "   " +
                        "CustomAdNetworkPlatformName: " + mediaInfo.customAdNetworkPlatformName +
                        "   " +
                        "adNetworkRitId: " + mediaInfo.adNetworkRitId +
                        "   " +
                        "preEcpm: " + mediaInfo.preEcpm
            )
        }
    }

    /**
     * 竞价配置
     *
     */
    open fun logMultiBiddingEcpm(adLoadInfo: TTLoadBase?) {
        if (adLoadInfo == null) {
            return
        }
        // A null bidding list ends the method; an empty list simply logs nothing.
        val multiBiddingList = adLoadInfo.getMultiBiddingEcpm() ?: return
        for (multiBidding in multiBiddingList) {
            MLog.d(
                tag,
                "多阶+client相关信息 " +
                        "AdNetworkPlatformId" +
                        multiBidding.adNetworkPlatformId +
                        "  " +
                        "AdNetworkRitId:" +
                        multiBidding.adNetworkRitId +
                        "  " +
                        "ReqBiddingType:" +
                        multiBidding.reqBiddingType +
                        "  " +
                        "PreEcpm:" +
                        multiBidding.preEcpm +
                        "  " +
                        "LevelTag:" +
                        multiBidding.levelTag +
                        "  " +
                        "ErrorMsg:" +
                        multiBidding.errorMsg +
                        "  " +
                        "request_id:" +
                        multiBidding.requestId +
                        "  " +
                        "SdkName:" +
                        multiBidding.adNetworkPlatformName +
                        "  " +
                        "CustomSdkName:" +
                        multiBidding.customAdNetworkPlatformName
            )
        }
    }

    /**
     * 当前实时填充/缓存池中价格最优的代码位信息
     *
     */
    open fun logBestEcpm(adLoadInfo: TTLoadBase?) {
        if (adLoadInfo == null) {
            return
        }
        // A single best entry, so this produces at most one log line.
        val bestEcpm: GMAdEcpmInfo = adLoadInfo.getBestEcpm() ?: return
        MLog.d(
            tag,
            "***实时填充/缓存池中价格最优的代码位信息*** " +
                    "AdNetworkPlatformId" +
                    bestEcpm.adNetworkPlatformId +
                    "  " +
                    "AdNetworkRitId:" +
                    bestEcpm.adNetworkRitId +
                    "  " +
                    "ReqBiddingType:" +
                    bestEcpm.reqBiddingType +
                    "  " +
                    "PreEcpm:" +
                    bestEcpm.preEcpm +
                    "  " +
                    "LevelTag:" +
                    bestEcpm.levelTag +
                    "  " +
                    "ErrorMsg:" +
                    bestEcpm.errorMsg +
                    "  " +
                    "request_id:" +
                    bestEcpm.requestId +
                    "  " +
                    "SdkName:" +
                    bestEcpm.adNetworkPlatformName +
                    "  " +
                    "CustomSdkName:" +
                    bestEcpm.customAdNetworkPlatformName
        )
    }

    /**
     * 缓存池的全部信息
     *
     */
    open fun logCacheList(adLoadInfo: TTLoadBase?) {
        if (adLoadInfo == null) {
            return
        }
        // One log line per cached entry; a null list ends early.
        val cacheList = adLoadInfo.getCacheList() ?: return
        for (cache in cacheList) {
            MLog.d(
                tag,
                "***缓存池的全部信息*** " +
                        "AdNetworkPlatformId" +
                        cache.adNetworkPlatformId +
                        "  " +
                        "AdNetworkRitId:" +
                        cache.adNetworkRitId +
                        "  " +
                        "ReqBiddingType:" +
                        cache.reqBiddingType +
                        "  " +
                        "PreEcpm:" +
                        cache.preEcpm +
                        "  " +
                        "LevelTag:" +
                        cache.levelTag +
                        "  " +
                        "ErrorMsg:" +
                        cache.errorMsg +
                        "  " +
                        "request_id:" +
                        cache.requestId +
                        "  " +
                        "SdkName:" +
                        cache.adNetworkPlatformName +
                        "  " +
                        "CustomSdkName:" +
                        cache.customAdNetworkPlatformName
            )
        }
    }
}
