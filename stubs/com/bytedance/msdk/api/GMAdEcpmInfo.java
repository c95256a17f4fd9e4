// Stand-in for GMAdEcpmInfo of the GroMore ad mediation SDK (not served): the price info of one ad
// network's slot; never filled here, since no ad loads.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    public String getAdNetworkPlatformName() {
        return null;
    }

    public String getCustomAdNetworkPlatformName() {
        return null;
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return null;
    }

    public int getReqBiddingType() {
        return 0;
    }

    public String getPreEcpm() {
        return null;
    }

    public String getLevelTag() {
        return null;
    }

    public String getErrorMsg() {
        return null;
    }

    public String getRequestId() {
        return null;
    }
}
