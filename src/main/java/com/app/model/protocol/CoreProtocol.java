/*
 * Base response model that every protocol here builds on. It holds the session id, an error code
 * with its reason and URL, tip text, timestamps, a redirect URL and version numbers. The error
 * code is the central state: each is-check compares it with one named constant, and callers read a
 * response by testing those. The constants and checks carry serialize=false, so serializing a
 * response emits the data fields but not them.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.form.Form;

/**
 * App返回的最基本的Model协议
 */
public abstract class CoreProtocol extends Form {

    //****************** 通用错误 ********************//
    @JSONField(serialize = false)
    public final int ErrorNone = 0;
    @JSONField(serialize = false)
    public final int ErrorNeedLogin = -100;
    @JSONField(serialize = false)
    public final int ErrorAccountLock = -101;//账户冻结
    @JSONField(serialize = false)
    public final int ErrorDeviceLock = -102;//设备锁定
    @JSONField(serialize = false)
    public final int ERROR_RELIEVE_CANCELLATION = -104;//解除注销账户
    /**
     * Device activation code, tested by isErrorDeviceNeedActive.
     */
    @JSONField(serialize = false)
    public final int ErrorDeviceNeedActive = -412;
    //******************  缺省错误 ********************//
    @JSONField(serialize = false)
    public final int ErrorGeneral = -1;

    //******************  设备激活 ********************//
    @JSONField(serialize = false)
    public final int ErrorActivited = 999;
    //******************  弹框的重新请求接口 ********************//
    @JSONField(serialize = false)
    public final int ERROR_CODE_DIALOG = -1001;

    //******************   更新关注列表 ********************//
    @JSONField(serialize = false)
    public final int ERROR_CODE_FOCUS_UPDATE = -4;
    //******************   更新开启定位/权限 (location_update) ********************//
    @JSONField(serialize = false)
    public final int ERROR_CODE_LOCATION_UPDATE = -5;

    private String sid;
    /**
     * Starts at -1, so an object built without error_code gives isGeneralError true and isSuccess
     * false. An empty response is therefore not read as success.
     */
    private int error_code = -1;
    /**
     * Starts as an empty string rather than null, so it can be shown or appended without a null
     * check unless a setter passes null.
     */
    private String error_reason = "";
    private String error_url;
    private String tip_content;
    private String tip_url;
    /**
     * expired_at and now_at are longs stored as received, with no unit conversion; both are 0 when
     * absent.
     */
    private long expired_at;
    private long now_at;
    private String redirect_url;
    /**
     * Both version numbers start at -1, and this class has only getters for them.
     */
    private int client_theme_version = -1;
    private int android_stable_version = -1;
    private int location_update;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Alias of getError_code: getError/setError and getError_code/setError_code read and write the
     * same field.
     */
    public int getError() {
        return error_code;
    }

    public void setError(int error) {
        this.error_code = error;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public int getClient_theme_version() {
        return client_theme_version;
    }

    @JSONField(serialize = false)
    public boolean isErrorNone() {
        return error_code == ErrorNone;
    }

    @JSONField(serialize = false)
    public boolean isErrorDeviceNeedActive() {
        return error_code == ErrorDeviceNeedActive;
    }

    @JSONField(serialize = false)
    public boolean isActivited() {
        return error_code == ErrorActivited;
    }
    @JSONField(serialize = false)
    public boolean isGeneralError() {
        return error_code == ErrorGeneral;
    }

    @JSONField(serialize = false)
    public boolean isNeedLogin() {
        return error_code == ErrorNeedLogin;
    }

    @JSONField(serialize = false)
    public boolean isSuccess() {
        return error_code == ErrorNone;
    }

    public long getNow_at() {
        return now_at;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public String getTip_content() {
        return tip_content;
    }

    public void setTip_content(String tip_content) {
        this.tip_content = tip_content;
    }

    public String getTip_url() {
        return tip_url;
    }

    public void setTip_url(String tip_url) {
        this.tip_url = tip_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public int getAndroid_stable_version() {
        return android_stable_version;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public int getLocation_update() {
        return location_update;
    }

    public void setLocation_update(int location_update) {
        this.location_update = location_update;
    }

    @Override
    public String toString() {
        return "CoreProtocol{" +
                "ErrorNone=" + ErrorNone +
                ", ErrorNeedLogin=" + ErrorNeedLogin +
                ", ErrorAccountLock=" + ErrorAccountLock +
                ", ErrorDeviceLock=" + ErrorDeviceLock +
                ", ErrorGeneral=" + ErrorGeneral +
                ", ErrorActivited=" + ErrorActivited +
                ", ERROR_CODE_DIALOG=" + ERROR_CODE_DIALOG +
                ", sid='" + sid + '\'' +
                ", error_code=" + error_code +
                ", error_reason='" + error_reason + '\'' +
                ", error_url='" + error_url + '\'' +
                ", client_theme_version=" + client_theme_version +
                ", android_stable_version=" + android_stable_version +
                ", now_at=" + now_at +
                ", tip_content='" + tip_content + '\'' +
                ", tip_url='" + tip_url + '\'' +
                '}';
    }
}
