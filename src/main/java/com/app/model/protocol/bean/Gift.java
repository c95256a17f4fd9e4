/*
 * Extends BaseProtocol with a gift record: display strings, image and animation URLs, price and
 * count, sender and receiver, target user ids, a voice room id and kind flags. Two derived checks
 * compare the sender and the receiver with the id from BaseRuntimeData.getInstance().getUserId(),
 * turning integer ids into strings before comparing. fastjson serializes neither check.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class Gift extends BaseProtocol {
    private String banner_svga_url;
    private String content;
    private String from;
    private String highlight;
    /**
     * The gift id is a String, while receiver_id and voice_room_id are ints.
     */
    private String id;
    private String image_url;
    private String name;
    private String noble_frame_url;
    private int noble_level;
    private int num;
    private int price;
    /**
     * The receiver appears both as this User and as receiver_id with avatar and nickname strings;
     * isMyReceive reads only receiver_id.
     */
    private User receiver;
    private String receiver_avatar_url;
    private int receiver_id;
    private String receiver_nickname;
    /**
     * isMySend reads the id from this User object, not from a separate id field.
     */
    private User sender;
    private String svga_url;
    private String title;
    private String type;
    /**
     * Integer user ids, returned as the stored list; null unless set.
     */
    private List<Integer> user_ids;
    private int voice_room_id;
    private boolean familyGift;
    private boolean fullLantaRenGift;
    private boolean groupGift;
    /**
     * One of the few fields with a setter, so the selection flag can be changed on an existing
     * instance.
     */
    private boolean is_selected;
    private boolean roomGift;
    private boolean show_custom_anim;

    public String getBanner_svga_url() {
        return banner_svga_url;
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getName() {
        return name;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public int getNum() {
        return num;
    }

    public int getPrice() {
        return price;
    }

    public User getReceiver() {
        return receiver;
    }

    public String getReceiver_avatar_url() {
        return receiver_avatar_url;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public User getSender() {
        return sender;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<Integer> getUser_ids() {
        return user_ids;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public boolean isFamilyGift() {
        return familyGift;
    }

    public boolean isFullLantaRenGift() {
        return fullLantaRenGift;
    }

    public boolean isGroupGift() {
        return groupGift;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public boolean isRoomGift() {
        return roomGift;
    }

    public boolean isShow_custom_anim() {
        return show_custom_anim;
    }

    public void setBanner_svga_url(String banner_svga_url) {
        this.banner_svga_url = banner_svga_url;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    /**
     * A null sender returns false before any id lookup. Otherwise the id becomes text, so 1001
     * becomes "1001", and is compared with the stored id string; a null stored id gives false.
     */
    @JSONField(serialize = false)
    public boolean isMySend() {
        return sender != null && TextUtils.equals(String.valueOf(sender.getId()), BaseRuntimeData.getInstance().getUserId());
    }

    @JSONField(serialize = false)
    public boolean isMyReceive() {
        // receiver_id is an int, so no null check is needed; an unset id becomes "0" and matches
        // only if the stored id is also "0".
        return TextUtils.equals(String.valueOf(receiver_id), BaseRuntimeData.getInstance().getUserId());
    }
}
