// Stand-in for GMPrivacyConfig of the GroMore ad mediation SDK (not served): what device data the
// app lets the SDK use.
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {
    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWriteExternal();

    public abstract GMAdConstant.ADULT_STATE getAgeGroup();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUseMacAddress();

    public abstract boolean isCanUseOaid();

    public abstract boolean isCanUseWifiState();
}
