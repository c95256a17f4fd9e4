package app.adpreload;

import android.app.Activity;
import android.text.TextUtils;

import com.app.util.MLog;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Preloads the ads a web page declares, so they show at once when the page asks for them. The
 * ad SDK is not part of this build, so a preload only records the slot.
 */
public class AdsManager {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private final Set<String> rewardSlots = new LinkedHashSet<>();
        private final Set<String> insertSlots = new LinkedHashSet<>();

        public synchronized void preloadRewardAd(Activity activity, String slotId) {
            if (activity == null || TextUtils.isEmpty(slotId)) {
                return;
            }
            if (rewardSlots.add(slotId)) {
                MLog.i("AdsManager", "preload reward ad " + slotId);
            }
        }

        public synchronized void preloadInsertAd(Activity activity, String slotId) {
            if (activity == null || TextUtils.isEmpty(slotId)) {
                return;
            }
            if (insertSlots.add(slotId)) {
                MLog.i("AdsManager", "preload insert ad " + slotId);
            }
        }
    }
}
