/*
 * Extends LantaRenBaseP with family-scoped data: family id and name, background and rule URLs,
 * lucky bags, two report intervals, a role, a mic pattern and several flags. The role and
 * upper_mic_pattern feed derived checks marked not to be serialized. voice_room_id is held as a
 * String but can be set from either an int or a String.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FamilyLantaRenP extends LantaRenBaseP {
    private String avatar_url;
    private String bg_url;
    private int family_id;
    private String family_name;
    private int fight_id;
    /**
     * The only long field here; the others are ints, strings, booleans or a list.
     */
    private long gift_version_code;
    private List<LuckyBag> lucky_bags;
    private int mic_report_time;
    private int report_time;
    private int role;
    private String rule_url;
    private int status;
    /**
     * isMicFree compares this with the literal mic_free; any other value is stored as given.
     */
    private String upper_mic_pattern;
    private int visitor_pattern_status;
    private boolean fightEnabled;
    private boolean is_open;
    private boolean show_mic_emoticon;
    /**
     * Stored as a String even though one setter accepts an int; there is no getter for it in this
     * class.
     */
    private String voice_room_id;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public int getFamily_id() {
        return family_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public int getFight_id() {
        return fight_id;
    }

    public long getGift_version_code() {
        return gift_version_code;
    }

    public List<LuckyBag> getLucky_bags() {
        return lucky_bags;
    }

    public int getMic_report_time() {
        return mic_report_time;
    }

    public int getReport_time() {
        return report_time;
    }

    public int getRole() {
        return role;
    }

    public String getRule_url() {
        return rule_url;
    }

    public int getStatus() {
        return status;
    }

    public String getUpper_mic_pattern() {
        return upper_mic_pattern;
    }

    public int getVisitor_pattern_status() {
        return visitor_pattern_status;
    }

    public boolean isFightEnabled() {
        return fightEnabled;
    }

    public boolean isIs_open() {
        return is_open;
    }

    public boolean isShowMicEmoticon() {
        return show_mic_emoticon;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setUpper_mic_pattern(String upper_mic_pattern) {
        this.upper_mic_pattern = upper_mic_pattern;
    }

    public void setVisitor_pattern_status(int visitor_pattern_status) {
        this.visitor_pattern_status = visitor_pattern_status;
    }

    /**
     * Converts with String.valueOf, so 42 becomes "42" and 0 becomes "0", not null.
     */
    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = String.valueOf(voice_room_id);
    }

    /**
     * Stores the string as given, including null.
     */
    public void setVoice_room_id(String voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    /**
     * True for role 2 or 3, the same rule that Family uses.
     */
    @JSONField(serialize = false)
    public boolean isManager() {
        return role == 2 || role == 3;
    }

    /**
     * Exact negation of isManager: role 1 gives true and role 3 gives false.
     */
    @JSONField(serialize = false)
    public boolean isNotManager() {
        return !isManager();
    }

    /**
     * TextUtils.equals accepts null, so an unset pattern gives false instead of throwing.
     */
    @JSONField(serialize = false)
    public boolean isMicFree() {
        return TextUtils.equals("mic_free", upper_mic_pattern);
    }

}
