/*
 * Two pairs of string fields, an id and key for one service and a key and secret for the other,
 * each with a plain getter and setter that check nothing, so any of them may be null.
 */
package com.app.model.protocol.bean;

/**
 * The push services' app credentials the server hands out in the client config.
 */
public class PushContext {
    /**
     * All four start null, so a context that is never filled returns null from each getter.
     */
    private String xiaomi_app_id;
    private String xiaomi_app_key;
    private String oppo_app_key;
    private String oppo_app_secret;

    public String getXiaomi_app_id() {
        return xiaomi_app_id;
    }

    public void setXiaomi_app_id(String xiaomi_app_id) {
        this.xiaomi_app_id = xiaomi_app_id;
    }

    public String getXiaomi_app_key() {
        return xiaomi_app_key;
    }

    public void setXiaomi_app_key(String xiaomi_app_key) {
        this.xiaomi_app_key = xiaomi_app_key;
    }

    public String getOppo_app_key() {
        return oppo_app_key;
    }

    public void setOppo_app_key(String oppo_app_key) {
        this.oppo_app_key = oppo_app_key;
    }

    public String getOppo_app_secret() {
        return oppo_app_secret;
    }

    public void setOppo_app_secret(String oppo_app_secret) {
        this.oppo_app_secret = oppo_app_secret;
    }
}
