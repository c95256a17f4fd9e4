// Stand-in for the device-probe SDK (private, not served): it keeps the ids it is given, counts
// input, and reports the device it runs on from android.os.Build. It scans for nothing.
package com.bee.beeprobe;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

public class BeeProbe {

    private static final BeeProbe instance = new BeeProbe();

    private BeeProbeCallback callback;
    private Object log;
    private String code;
    private String uid;
    private int inputCount;

    public static BeeProbe instance() {
        return instance;
    }

    public void init(BeeProbeCallback callback, Context context, Object emulatorService) {
        this.callback = callback;
    }

    public void setLog(Object log) {
        this.log = log;
    }

    public void discover(String code, String uid) {
        this.code = code;
        this.uid = uid;
    }

    public void saveUid(String uid) {
        this.uid = uid;
    }

    /**
     * The device as JSON; with input, the count of inputs since the last reset.
     */
    public String getInfo(boolean withInput, boolean withIds) {
        JSONObject info = new JSONObject();
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("sdk", Build.VERSION.SDK_INT);
        if (withInput) {
            info.put("input", inputCount);
        }
        if (withIds) {
            info.put("code", code);
            info.put("uid", uid);
        }
        return info.toJSONString();
    }

    public void disableAccessibility(View view) {
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    public void resetCounter() {
        inputCount = 0;
    }

    public void inputCounter() {
        inputCount++;
    }
}
