package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class FamilyLantaRenP extends BaseProtocol {
    private AuctionInfo auction_info;
    private int auth_num;
    private String avatar_url;
    private String bg_url;
    private String channel_no;
    private int family_id;
    private String family_name;
    private int fight_id;
    private String gift_version_code;
    private int id;
    private List<LuckyBag> lucky_bags;
    private int mic_report_time;
    private String mode;
    private RoomRank rank_info;
    private int report_time;
    private int role;
    private String rule_url;
    private int status;
    private String theme;
    private String upper_mic_pattern;
    private int visitor_pattern_status;
    private boolean fightEnabled;
    private boolean is_open;
    private boolean showMicEmoticon;
    private String voice_room_id;

    public AuctionInfo getAuction_info() {
        return auction_info;
    }

    public int getAuth_num() {
        return auth_num;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getChannel_no() {
        return channel_no;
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

    public String getGift_version_code() {
        return gift_version_code;
    }

    public int getId() {
        return id;
    }

    public List<LuckyBag> getLucky_bags() {
        return lucky_bags;
    }

    public int getMic_report_time() {
        return mic_report_time;
    }

    public String getMode() {
        return mode;
    }

    public RoomRank getRank_info() {
        return rank_info;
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

    public String getTheme() {
        return theme;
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
        return showMicEmoticon;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setRank_info(RoomRank rank_info) {
        this.rank_info = rank_info;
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

    public void setVoice_room_id(String voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    @JSONField(serialize = false)
    public boolean isManager() {
        return role == 2 || role == 3;
    }

    @JSONField(serialize = false)
    public boolean isNotManager() {
        return !isManager();
    }

    @JSONField(serialize = false)
    public boolean isMicFree() {
        return TextUtils.equals("mic_free", upper_mic_pattern);
    }

    @JSONField(serialize = false)
    public boolean isAuction() {
        return TextUtils.equals("auction", mode);
    }
}
