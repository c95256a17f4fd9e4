// Stand-in for GMSettingConfigCallback of the GroMore ad mediation SDK (not served): told once the
// SDK's config has loaded.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
