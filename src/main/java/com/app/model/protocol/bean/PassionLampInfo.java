/*
 * Holds one state snapshot for the passion lamp: timings, a price, display flags, an optional
 * toast, tip, gift and animation URL, and an `action` string. Predicates classify `action`, and
 * isIntimacyAction folds three values into one. Three local booleans and a status map sit beside
 * this data. They are left out of fastjson serialization, start false or empty, and change only
 * through their own setters, so a change of `action` leaves them untouched. clearTipsAndToast
 * drops the tip and toast and keeps everything else.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

import java.util.HashMap;

/**
 * 房间热浪值信息
 */
public class PassionLampInfo extends BaseProtocol {

    /**
     * show_at, clickable_at and show_seconds are only stored; this class never compares them with
     * the current time.
     */
    private long show_at;// 展示的时间
    private long clickable_at;// 可点击的时间
    private int diamond_amount;// 钻石数量
    private boolean is_show_passion_lamp;// 是否展示热浪值点燃按钮
    private @Nullable
    String toast;// 提示文案
    private int show_seconds;// 热浪值展示时长，单位秒
    private @Nullable
    String svga_url;//svga 动画地址
    private @Nullable
    PassionGift gift;// 热浪值礼物
    private @Nullable
    PassionTipInfo tip_info;// 热浪值tip信息
    /**
     * Only begin, init, gift, success and the three intimacy values have predicates. Any other
     * string, or null, makes all of them false.
     */
    private String action;// 热浪值的动作,begin,init,gift,success,intimacy,female_intimacy,male_intimacy
    private String passion_lamp_price;// 热浪值点燃价格
    private String bg_rul; //房间热浪值背景图URL

    /**
     * These flags are not wire data: serialize=false keeps them out of fastjson output, and they
     * default to false.
     */
    @JSONField(serialize = false)
    private boolean isPassionLampInit = false;// 热浪值初始化状态

    @JSONField(serialize = false)
    private boolean isLampSuccess = false;// 热浪值点燃成功状态

    @JSONField(serialize = false)
    private boolean isChatUserLampSuccess = false;// 聊天用户热浪值点燃成功状态

    /**
     * Starts as an empty map, so getStatusHashMap is non-null unless setStatusHashMap is given
     * null. The getter returns this same map, so a caller's puts change this object.
     */
    @JSONField(serialize = false)
    private HashMap<String, Boolean> statusHashMap = new HashMap<>();
    //清空tip和toast数据
    public void clearTipsAndToast() {
        // tip_info becomes null but toast becomes an empty string, so afterwards getToast returns
        // "" rather than null. A plain null check misses the cleared toast, while
        // TextUtils.isEmpty covers both.
        tip_info = null;
        toast = "";
    }

    public String getAction() {
        return action;
    }

    public String getBg_rul() {
        return bg_rul;
    }

    public long getClickable_at() {
        return clickable_at;
    }

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public @Nullable
    PassionGift getGift() {
        return gift;
    }

    public String getPassion_lamp_price() {
        return passion_lamp_price;
    }

    public long getShow_at() {
        return show_at;
    }

    public int getShow_seconds() {
        return show_seconds;
    }

    @JSONField(serialize = false)
    public HashMap<String, Boolean> getStatusHashMap() {
        return statusHashMap;
    }

    public @Nullable
    String getSvga_url() {
        return svga_url;
    }

    public @Nullable
    PassionTipInfo getTip_info() {
        return tip_info;
    }

    public @Nullable
    String getToast() {
        return toast;
    }

    @JSONField(serialize = false)
    public boolean isBeginAction() {
        return TextUtils.equals("begin", action);
    }

    @JSONField(serialize = false)
    public boolean isChatUserLampSuccess() {
        return isChatUserLampSuccess;
    }

    @JSONField(serialize = false)
    public boolean isGiftAction() {
        return TextUtils.equals("gift", action);
    }

    @JSONField(serialize = false)
    public boolean isInitAction() {
        return TextUtils.equals("init", action);
    }

    @JSONField(serialize = false)
    public boolean isIntimacyAction() {
        // True for any of the three values, so callers that test only this handle a
        // female_intimacy action and a male_intimacy action alike.
        return TextUtils.equals("intimacy", action)
                || TextUtils.equals("female_intimacy", action)
                || TextUtils.equals("male_intimacy", action);
    }

    public boolean isIs_show_passion_lamp() {
        return is_show_passion_lamp;
    }

    @JSONField(serialize = false)
    public boolean isLampSuccess() {
        return isLampSuccess;
    }

    /**
     * These negate the stored flags, so they always agree with isLampSuccess and
     * isPassionLampInit.
     */
    @JSONField(serialize = false)
    public boolean isNotLampSuccess() {
        return !isLampSuccess;
    }

    @JSONField(serialize = false)
    public boolean isNotPassionLampInit() {
        return !isPassionLampInit;
    }

    @JSONField(serialize = false)
    public boolean isPassionLampInit() {
        return isPassionLampInit;
    }

    @JSONField(serialize = false)
    public boolean isSuccessAction() {
        return TextUtils.equals("success", action);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBg_rul(String bg_rul) {
        this.bg_rul = bg_rul;
    }

    @JSONField(serialize = false)
    public void setChatUserLampSuccess(boolean chatUserLampSuccess) {
        isChatUserLampSuccess = chatUserLampSuccess;
    }

    public void setClickable_at(long clickable_at) {
        this.clickable_at = clickable_at;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }

    public void setGift(@Nullable PassionGift gift) {
        this.gift = gift;
    }

    public void setIs_show_passion_lamp(boolean is_show_passion_lamp) {
        this.is_show_passion_lamp = is_show_passion_lamp;
    }

    @JSONField(serialize = false)
    public void setLampSuccess(boolean lampSuccess) {
        isLampSuccess = lampSuccess;
    }

    @JSONField(serialize = false)
    public void setPassionLampInit(boolean passionLampInit) {
        isPassionLampInit = passionLampInit;
    }

    public void setPassion_lamp_price(String passion_lamp_price) {
        this.passion_lamp_price = passion_lamp_price;
    }

    public void setShow_at(long show_at) {
        this.show_at = show_at;
    }

    public void setShow_seconds(int show_seconds) {
        this.show_seconds = show_seconds;
    }

    @JSONField(serialize = false)
    public void setStatusHashMap(HashMap<String, Boolean> statusHashMap) {
        this.statusHashMap = statusHashMap;
    }

    public void setSvga_url(@Nullable String svga_url) {
        this.svga_url = svga_url;
    }

    public void setTip_info(@Nullable PassionTipInfo tip_info) {
        this.tip_info = tip_info;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    /**
     * Prints the local flags and status map along with the data fields. The string concatenation
     * shows "null" when gift or tip_info is absent.
     */
    @Override
    public String toString() {
        return "PassionLampInfo{" +
                "show_at=" + show_at +
                ", clickable_at=" + clickable_at +
                ", diamond_amount=" + diamond_amount +
                ", is_show_passion_lamp=" + is_show_passion_lamp +
                ", toast='" + toast + '\'' +
                ", show_seconds=" + show_seconds +
                ", svga_url='" + svga_url + '\'' +
                ", gift=" + gift +
                ", tip_info=" + tip_info +
                ", action='" + action + '\'' +
                ", passion_lamp_price='" + passion_lamp_price + '\'' +
                ", bg_rul='" + bg_rul + '\'' +
                ", statusHashMap=" + statusHashMap +
                ", isPassionLampInit=" + isPassionLampInit +
                ", isLampSuccess=" + isLampSuccess +
                ", isChatUserLampSuccess=" + isChatUserLampSuccess +
                '}';
    }
}
