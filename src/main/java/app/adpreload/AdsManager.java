/*
 * A single Companion holds two maps keyed by slot id: loading for ads whose load has started, and
 * loaded for ads the SDK has cached. A preload call moves a slot into loading, and the SDK
 * callback then moves it to loaded or drops it. Every method synchronizes on the Companion, so SDK
 * callbacks and page requests can run on different threads without a slot being loaded twice.
 * Nothing in this class removes an entry from loaded, so once a slot succeeds it is not preloaded
 * again.
 */
package app.adpreload;

import android.app.Activity;
import android.text.TextUtils;

import com.app.util.MLog;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * Preloads the ads a web page declares through the ad SDK, so they show at once when the page asks
 * for them. One load per slot at a time; a slot that gets no ad is dropped, so a later page loads
 * it again.
 */
public class AdsManager {

    /**
     * The one shared instance; callers reach every method through AdsManager.Companion.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * Slots with a load in flight. A slot is in at most one of the two maps.
         */
        private final Map<String, GMBaseAd> loading = new HashMap<>();
        /**
         * Slots whose ad is cached and ready for getAd.
         */
        private final Map<String, GMBaseAd> loaded = new HashMap<>();

        public synchronized void preloadRewardAd(Activity activity, final String slotId) {
            // Skips a null activity, an empty slot id and any slot already loading or loaded, so
            // repeated page requests start at most one load per slot.
            if (activity == null || TextUtils.isEmpty(slotId) || loading.containsKey(slotId) || loaded.containsKey(slotId)) {
                return;
            }
            final GMRewardAd ad = new GMRewardAd(activity, slotId);
            // The slot is recorded before loadAd starts, so a second call made while the load runs
            // is skipped by the guard.
            loading.put(slotId, ad);
            MLog.i("AdsManager", "preload reward ad " + slotId);
            // The slot is built with the builder's defaults.
            ad.loadAd(new GMAdSlotRewardVideo.Builder().build(), new GMRewardedAdLoadCallback() {
                @Override
                public void onRewardVideoAdLoad() {
                }

                @Override
                public void onRewardVideoCached() {
                    // The cached callback moves the slot from loading to loaded.
                    onLoaded(slotId, ad);
                }

                @Override
                public void onRewardVideoLoadFail(AdError adError) {
                    // On failure the slot leaves loading, so a later call may try it again.
                    onFailed(slotId, ad, adError);
                }
            });
        }

        public synchronized void preloadInsertAd(Activity activity, final String slotId) {
            // Same guard as the reward path; one map is shared by both kinds, so a slot id used
            // for a reward ad is not loaded again as an interstitial.
            if (activity == null || TextUtils.isEmpty(slotId) || loading.containsKey(slotId) || loaded.containsKey(slotId)) {
                return;
            }
            final GMInterstitialFullAd ad = new GMInterstitialFullAd(activity, slotId);
            loading.put(slotId, ad);
            MLog.i("AdsManager", "preload insert ad " + slotId);
            // Interstitial loading mirrors the reward path: only the cached callback counts as
            // loaded.
            ad.loadAd(new GMAdSlotInterstitialFull.Builder().build(), new GMInterstitialFullAdLoadCallback() {
                @Override
                public void onInterstitialFullLoadFail(AdError adError) {
                    onFailed(slotId, ad, adError);
                }

                @Override
                public void onInterstitialFullAdLoad() {
                }

                @Override
                public void onInterstitialFullCached() {
                    onLoaded(slotId, ad);
                }
            });
        }

        /** The preloaded ad of a slot, or null while none has loaded. */
        public synchronized GMBaseAd getAd(String slotId) {
            return loaded.get(slotId);
        }

        /**
         * Called from the SDK callback; synchronized so the move between maps is atomic with
         * respect to the preload guards.
         */
        private synchronized void onLoaded(String slotId, GMBaseAd ad) {
            loading.remove(slotId);
            loaded.put(slotId, ad);
        }

        /**
         * The failed ad object is destroyed and kept in neither map, which lets the slot be
         * preloaded again. The code and message come from the SDK's AdError, not the app's.
         */
        private synchronized void onFailed(String slotId, GMBaseAd ad, AdError error) {
            loading.remove(slotId);
            ad.destroy();
            MLog.w("AdsManager", "preload fail " + slotId + " " + error.code + " " + error.message);
        }
    }
}
