/*
 * Loads a banner through the ad SDK's GMBannerAd for one placement and puts its view into a
 * container. Each load first releases the previous ad and clears the loaded flag. On success the
 * SDK callback sets the flag, logs ecpm and, when auto load is on, shows the banner. A failure is
 * passed to the load listener as adbase.AdError. showBanner does nothing until a load has
 * succeeded.
 */
package k.i.w.i.m.ads.manager;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.app.util.MLog;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import k.i.w.i.m.ads.utils.BaseAdManager;

/**
 * Loads a banner ad of one slot into the screen's banner container; with autoLoad it shows the
 * banner as soon as it has loaded.
 */
public class AdBannerManager extends BaseAdManager<GMBannerAd> {
    public FrameLayout container;

    public AdBannerManager(Activity activity, FrameLayout container) {
        super(activity);
        this.container = container;
    }

    @Override
    public String getTag() {
        return "AdBannerManager";
    }

    @Override
    public void loadAdInternal(String placementId) {
        // Destroys the old ad and empties the container before replacing it, so the old banner is
        // not left showing.
        release();
        // Reset so that showBanner refuses the new ad until onAdLoaded sets the flag again.
        setLoaded(false);
        final GMBannerAd ad = new GMBannerAd(getActivity(), placementId);
        // Stored before loading, so release and showBanner act on this ad even while it is still
        // loading.
        setCurrentAd(ad);
        ad.loadAd(new GMAdSlotBanner.Builder().build(), new GMBannerAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                MLog.e(getTag(), "banner load fail: " + adError.code + " " + adError.message);
                if (getLoadListener() != null) {
                    // The SDK error is rewrapped in the app's AdError type, keeping its code and
                    // message.
                    getLoadListener().onError(new adbase.AdError(adError.code, adError.message));
                }
            }

            @Override
            public void onAdLoaded() {
                setLoaded(true);
                logAllEcpm(ad);
                if (getAutoLoad()) {
                    showBanner();
                }
            }
        });
    }

    public void showBanner() {
        GMBannerAd ad = getCurrentAd();
        if (!getLoaded() || ad == null || container == null) {
            MLog.i(getTag(), "no banner loaded");
            return;
        }
        View view = ad.getBannerView();
        // A null banner view leaves the container as it is.
        if (view != null) {
            container.removeAllViews();
            container.addView(view);
        }
    }

    @Override
    public void release() {
        GMBannerAd ad = getCurrentAd();
        if (ad != null) {
            ad.destroy();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }
}
