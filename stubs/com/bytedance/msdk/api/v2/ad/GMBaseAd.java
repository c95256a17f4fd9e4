// Stand-in for GMBaseAd of the GroMore ad mediation SDK (not served): an ad of one slot. No ad
// network answers here, so every load reports no fill (on the main thread, as the SDK does).
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.base.TTLoadBase;

public class GMBaseAd extends TTLoadBase {
    protected final Activity activity;
    protected final String adUnitId;
    private boolean destroyed;

    public GMBaseAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public boolean isReady() {
        return false;
    }

    public void destroy() {
        destroyed = true;
    }

    protected void noFill(final NoFill listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onFail(new AdError(AdError.ERROR_CODE_NO_AD, "no fill: " + adUnitId));
            }
        });
    }

    protected interface NoFill {
        void onFail(AdError error);
    }
}
