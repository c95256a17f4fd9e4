/*
 * Describes one room's whole state: its id, role, theme, token and channel, its mode, the host
 * seat, the seat list, the guest seat, both rank boards, the auth_num count and auction data. Mode
 * checks come in two forms. The no-argument ones read this object's mode. The one-argument
 * overloads compare only the value the caller passes and ignore the field. isOnlineUserDialog is a
 * local flag, and the serialize = false on its getter keeps it out of fastjson output.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * LantaRenBase: 房间主持人解析
 */

public class LantaRenBaseP extends BaseProtocol {

    // 初始房间ID
    private int id;

    private int voice_room_role; // 角色，1主播，2听众

    // 房间类型 集合竞价 auction  普通房 normal

    private String mode;

    // 房间名称
    private String theme;

    // 房间验证
    private String token;

    // 节目频道
    private String channel_no;

    // 房间数据
    private SeatUser host; // 房主麦位

    /**
     * The getter returns this same list object, so changes a caller makes to it show up in this
     * object. It stays null when the payload has no mics key.
     */
    private List<SeatUser> mics;

    private SystemNotice system_notice;

    /**
     * Holds a single SeatUser, not a list, despite the plural name.
     */
    private SeatUser guest_mics;// 嘉宾位

    private int default_mic_status;// 麦位默认关闭状态 0 打开(默认) 1 关闭

    private RoomRank rank_info;

    private RoomRank online_rank_info;

    private int auth_num;// 連麦提醒数量

    /**
     * Starts at false and changes only through setOnlineUserDialog in the code shown here.
     */
    private boolean isOnlineUserDialog = false;

    @JSONField(serialize = false)
    public boolean isOnlineUserDialog() {
        return isOnlineUserDialog;
    }

    @JSONField(serialize = false)
    public void setOnlineUserDialog(boolean onlineUserDialog) {
        isOnlineUserDialog = onlineUserDialog;
    }

    public RoomRank getRank_info() {
        return rank_info;
    }

    public void setRank_info(RoomRank rank_info) {
        this.rank_info = rank_info;
    }

    public RoomRank getOnline_rank_info() {
        return online_rank_info;
    }

    public void setOnline_rank_info(RoomRank online_rank_info) {
        this.online_rank_info = online_rank_info;
    }

    public int getAuth_num() {
        return auth_num;
    }

    public void setAuth_num(int auth_num) {
        this.auth_num = auth_num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVoice_room_role() {
        return voice_room_role;
    }


    public void setVoice_room_role(int voice_room_role) {
        this.voice_room_role = voice_room_role;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public SeatUser getHost() {
        return host;
    }

    public void setHost(SeatUser host) {
        this.host = host;
    }

    public List<SeatUser> getMics() {
        return mics;
    }

    public void setMics(List<SeatUser> mics) {
        this.mics = mics;
    }

    public SystemNotice getSystem_notice() {
        return system_notice;
    }

    public void setSystem_notice(SystemNotice system_notice) {
        this.system_notice = system_notice;
    }

    public SeatUser getGuest_mics() {
        return guest_mics;
    }

    public void setGuest_mics(SeatUser guest_mics) {
        this.guest_mics = guest_mics;
    }

    public int getDefault_mic_status() {
        return default_mic_status;
    }

    public void setDefault_mic_status(int default_mic_status) {
        this.default_mic_status = default_mic_status;
    }


    @JSONField(serialize = false)
    public boolean isBirthdayMode() {
        return TextUtils.equals("birthday", this.mode);
    }

    /**
     * Compares modeValue instead of this.mode. TextUtils.equals is symmetric and accepts null, so
     * a null argument simply gives false.
     */
    @JSONField(serialize = false)
    public boolean isBirthdayMode(String modeValue) {
        return TextUtils.equals(modeValue, "birthday");
    }

    /**
     * Works like the overload above, but for normal. For example, isNormalMode(null) is false even
     * when this.mode is normal.
     */
    @JSONField(serialize = false)
    public boolean isNormalMode(String modeValue) {
        return TextUtils.equals(modeValue, "normal");
    }

    @JSONField(serialize = false)
    public boolean isNormalMode() {
        return TextUtils.equals("normal", this.mode);
    }

    /**
     * isAuction reads only mode, so a true result does not guarantee that this field is non-null.
     */
    private AuctionInfo auction_info;

    public AuctionInfo getAuction_info() {
        return auction_info;
    }

    public void setAuction_info(AuctionInfo auction_info) {
        this.auction_info = auction_info;
    }

    /**
     * Tests mode, unlike LantaRen.isAuction, which tests the message action.
     */
    @JSONField(serialize = false)
    public boolean isAuction() { //集合竞价

        return TextUtils.equals("auction", mode);
    }

}
