// Stand-in for TTLoadBase of the GroMore ad mediation SDK (not served): the load info of an ad;
// empty here, since no ad loads.
package com.bytedance.msdk.api.base;

import com.bytedance.msdk.api.GMAdEcpmInfo;

import java.util.List;

public class TTLoadBase {
    public GMAdEcpmInfo getShowEcpm() {
        return null;
    }

    public GMAdEcpmInfo getBestEcpm() {
        return null;
    }

    public List<GMAdEcpmInfo> getCacheList() {
        return null;
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return null;
    }
}
