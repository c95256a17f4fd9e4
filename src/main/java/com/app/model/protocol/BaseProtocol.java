/*
 * Adds account extras to the list protocol: mobile number, recharge, red packet, user id and a tip
 * popup, along with extra error codes. Two checks drive popup handling. One tests the error code
 * and the other tests the popup style.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.TipPopup;

public class BaseProtocol extends CoreListProtocol {

    private String mobile;
    private Recharge recharge;
    private RedPacket red;
    private int user_id;
    private TipPopup tip_popup;

    /**
     * These error codes are per-instance final fields, and serialize=false keeps them out of any
     * JSON produced from this object.
     */
    @JSONField(serialize = false)
    public final int ErrorTipPopup = -2;
    @JSONField(serialize = false)
    public final int ErrorThrowBall = -301;
    //******************  视频文件损坏下载速度过慢 ********************//
    @JSONField(serialize = false)
    public final int ErrorVideoSpeed = -302;

    //******************  语音文件损坏下载速度过慢 ********************//
    @JSONField(serialize = false)
    public final int ErrorVoiceSpeed = -303;

    public String getMobile() {
        return mobile;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(com.app.model.protocol.bean.Recharge recharge) {
        this.recharge = recharge;
    }

    public RedPacket getRed() {
        return red;
    }

    public void setRed(RedPacket red) {
        this.red = red;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }

    @Deprecated
    public int getUser_id() {
        return user_id;
    }

    @JSONField(serialize = false)
    public boolean isBannedTipPopupError() {
        return getTip_popup() != null && "block_login".equals(getTip_popup().getStyle());
    }

    /**
     * Compares the error code with -2 and ignores whether tip_popup was sent at all.
     */
    public boolean isTipPopupError(){
        return ErrorTipPopup == getError_code();
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
