// Stand-in for GMAdSlotInterstitialFull of the GroMore ad mediation SDK (not served): the request of one slot.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotInterstitialFull {
    public static class Builder {
        public GMAdSlotInterstitialFull build() {
            return new GMAdSlotInterstitialFull();
        }
    }
}
