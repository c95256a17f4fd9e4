// Stand-in for GMAdSlotRewardVideo of the GroMore ad mediation SDK (not served): the request of one slot.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo {
    public static class Builder {
        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo();
        }
    }
}
