/*
 * One room chat event: its action string classifies it through fifteen is-checks, and the other
 * fields carry content, an image URL, the sender, a fight id, the room id and two flags. Every
 * field except needClick has a setter, so an event can be built in code, and needClick then stays
 * false.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class RoomChat {
    private String action;
    private String content;
    /**
     * An int, so an event with no fight reads 0, not null.
     */
    private int fight_id;
    private String image_url;
    private User sender;
    /**
     * Kept as a string here, while RedPacket declares its voice_room_id as an int; convert when
     * passing one to the other.
     */
    private String voice_room_id;
    private boolean needClick;
    private boolean oppositeSide;

    public String getContent() {
        return content;
    }

    public int getFight_id() {
        return fight_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public User getSender() {
        return sender;
    }

    public String getVoice_room_id() {
        return voice_room_id;
    }

    public boolean isNeedClick() {
        return needClick;
    }

    public boolean isOppositeSide() {
        return oppositeSide;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setVoice_room_id(String voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public void setOppositeSide(boolean oppositeSide) {
        this.oppositeSide = oppositeSide;
    }

    /**
     * Each check below compares action to one fixed word with TextUtils.equals and is kept out of
     * JSON output by serialize = false; a null action makes every check false.
     */
    @JSONField(serialize = false)
    public boolean isBack() {
        return TextUtils.equals("back", action);
    }

    @JSONField(serialize = false)
    public boolean isClose() {
        return TextUtils.equals("close", action);
    }

    /**
     * action holds one string, so at most one check is true; enter and leave are separate words,
     * not two states of one flag.
     */
    @JSONField(serialize = false)
    public boolean isEnter() {
        return TextUtils.equals("enter", action);
    }

    @JSONField(serialize = false)
    public boolean isFollow() {
        return TextUtils.equals("follow", action);
    }

    @JSONField(serialize = false)
    public boolean isForbidden() {
        return TextUtils.equals("forbidden", action);
    }

    @JSONField(serialize = false)
    public boolean isGift() {
        return TextUtils.equals("gift", action);
    }

    /**
     * Words use underscores as written, so kick_out matches but kickOut or kick-out matches
     * nothing.
     */
    @JSONField(serialize = false)
    public boolean isKickOut() {
        return TextUtils.equals("kick_out", action);
    }

    @JSONField(serialize = false)
    public boolean isLeave() {
        return TextUtils.equals("leave", action);
    }

    @JSONField(serialize = false)
    public boolean isLike() {
        return TextUtils.equals("like", action);
    }

    @JSONField(serialize = false)
    public boolean isNotify() {
        return TextUtils.equals("notify", action);
    }

    @JSONField(serialize = false)
    public boolean isRecovery() {
        return TextUtils.equals("recovery", action);
    }

    @JSONField(serialize = false)
    public boolean isRedTip() {
        return TextUtils.equals("red_tip", action);
    }

    @JSONField(serialize = false)
    public boolean isSetOperator() {
        return TextUtils.equals("set_operator", action);
    }

    @JSONField(serialize = false)
    public boolean isSystemTip() {
        return TextUtils.equals("system_tip", action);
    }

    /**
     * tips and system_tip are distinct; an event with action system_tip makes isSystemTip true and
     * isTips false.
     */
    @JSONField(serialize = false)
    public boolean isTips() {
        return TextUtils.equals("tips", action);
    }
}
