// Stand-in for GMAdSlotBanner of the GroMore ad mediation SDK (not served): the request of one slot.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotBanner {
    public static class Builder {
        public GMAdSlotBanner build() {
            return new GMAdSlotBanner();
        }
    }
}
