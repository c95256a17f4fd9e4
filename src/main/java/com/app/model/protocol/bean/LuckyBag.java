/*
 * Carries one lucky-bag gift package from the server: its kind, display texts and images, claim
 * status, ordering, scene, timing values and the gifts inside. The derived helpers read type,
 * status and action, and they are marked serialize=false so fastjson emits only the plain fields.
 * canClickRob turns the numeric status into a yes-or-no on whether claiming may be attempted.
 * getChatListContent builds the chat-list line from type_text.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class LuckyBag extends BaseProtocol {

    private String type;//类型 normal：幸运礼物 king：国王礼物 hourly：守护榜礼物 blind_box:盲盒礼物
    private String type_text;//类型 幸运礼物，国王礼物
    private String title;//title
    private String icon_url;//icon url
    private String active_icon_url;//active icon url
    private int status;// 状态 -2中奖 -1领取失败 0可领取 1已领取 2已过期 3倍率领取中 4可在领取 5需要等待时间 6已领完
    private String status_text;//状态文字
    /**
     * Kept as a long; nothing in this class sorts by it.
     */
    private long rank;// 排序
    private int id;// 礼物包id
    private String description;//描述文案
    private String name;//banner文字
    private String tag_url;// 角标
    private String action;//类型 play_animation：播放动画
    private String svga_url;// svga地址
    private int scene_id;//礼物包场景id
    private String scene;//场景
    private String client_url;
    /**
     * rob_at and current_at both come from the payload; the class keeps them side by side but
     * never compares them or reads the device clock.
     */
    private long rob_at;//领取时间
    private long current_at;//当前时间
    private int price;//入驻价格
    /**
     * Unlike the derived flags below, its getter carries no serialize=false, so it is written back
     * out with the other fields.
     */
    private boolean is_selected;//是否选中
    /**
     * Left null until set; the class never builds the list itself.
     */
    private List<Gift> gifts;

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public String getType_text() {
        return type_text;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    /**
     * 领取时间
     */
    public long getRob_at() {
        return rob_at;
    }

    public void setRob_at(long rob_at) {
        this.rob_at = rob_at;
    }

    /**
     * 当前时间
     */
    public long getCurrent_at() {
        return current_at;
    }

    public void setCurrent_at(long current_at) {
        this.current_at = current_at;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getActive_icon_url() {
        return active_icon_url;
    }

    public void setActive_icon_url(String active_icon_url) {
        this.active_icon_url = active_icon_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScene_id() {
        return scene_id;
    }

    public void setScene_id(int scene_id) {
        this.scene_id = scene_id;
    }

    @JSONField(serialize = false)
    public boolean isKing() {
        // Only king and blind_box get helpers; normal and hourly have to be tested through
        // getType.
        return TextUtils.equals("king", type);
    }

    @JSONField(serialize = false)
    public boolean isBlindBox() {
        return TextUtils.equals("blind_box", type);
    }

    @JSONField(serialize = false)
    public boolean canClickRob() {
        // Per the status codes on the field, 0 means claimable, 4 claimable again and 5 waiting
        // for a time gap; every other code, such as 1 (already claimed) or 2 (expired), gives
        // false.
        return status == 0 || status == 4 || status == 5;
    }

    @JSONField(serialize = false)
    public String getChatListContent() {
        // With type_text "国王礼物" this returns 召唤了[国王礼物].
        return "召唤了[" + type_text + "]";
    }

    @JSONField(serialize = false)
    public boolean isPlayAnimation() {
        // The argument order is swapped relative to isKing, which changes nothing because
        // TextUtils.equals is symmetric and null-safe.
        return TextUtils.equals(action, "play_animation");
    }
}
