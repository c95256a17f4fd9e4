/*
 * Models one room push message. fastjson fills the fields from a payload, and the action string
 * tells which event the message is. Each isXxx predicate compares one field with one fixed
 * lowercase literal through TextUtils.equals. That field is action, mode, upper_mic_pattern or
 * number. The comparison is case-sensitive and returns false when the field is null, so a message
 * with no action matches none of the action predicates. Fields missing from a payload keep their
 * Java defaults of null or 0. toSeatUser turns a seat-related message into a new SeatUser, and
 * toString prints only a subset of the fields.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.AuctionBidConfigP;
import com.app.model.protocol.BaseProtocol;

public class LantaRen extends BaseProtocol {

    // WebSocket action属性
    // auction 集合竞价
    // auction_result 有竞价
    // auth_remind -> 语音连麦申请提醒（房间主）
    // auth_result -> 语音连麦审核结果（通知连麦用户）
    // BID_AUCTION -> 投标竞价
    // change_mic_pattern -> 房主申请麦位（修改麦位模式）
    // change_mode -> 修改房间模式 (奶爸 普通 派对)
    // CLOSE-直播间关闭
    // change_visit_pattern (主持人开启&关闭游客特权模式)
    // CREATE -> 主持人创建了直播间
    // ENTER -> 普通用户进入房间
    // invite -> 系统邀请上麦
    // kick_user -> 踢下麦
    // lower_mic -> 用户下麦
    // upper_mic -> 用户上麦
    // MIC_EMOTICON-麦位表情
    // update_decorate 更新道具
    // UPDATE_ONLINE_RANK_INFO:在线贡献榜更新
    // update_rank_info 财富榜更新
    // MIC_STATUS-麦位状态变化（开麦关麦）
    // MIC_SCORE-麦排行更新
    // room_notice 房间公告，点击公告跳转
    // tips 房间小提示

    private String action;

    private int id;

    private int family_id;// 房间家族ID

    private int num;// 房间总人数

    /**
     * The value -1 marks the host seat, which is what isHostSeat tests. 0 is also the default when
     * the payload has no number key, so an unset value reads as seat 0, not as the host.
     */
    private int number;// 麦位号

    private int user_id;

    private String nickname;

    private int sex;
    private String avatar_url;
    /**
     * Unlike avatar_url, this is not carried into the SeatUser built by toSeatUser.
     */
    private String avatar_click_url;// 点击进入跳转地址

    private int mic_status;

    private String mic_frame_url;

    private String content;

    private String emoticon_url;// 麦位表情

    // 座驾svga资源
    private String svga_url;
    /**
     * Passed on by toSeatUser to the SeatUser it builds, together with the other seat fields.
     */
    private AvatarFrameInfo avatar_frame_info;

    private String bg_type;// 背景音效类型
    private String bg_url;// 背景音效地址
    private int status;// 开关 0关闭 1开启

    private String noble_icon_url;// 贵族图标
    private String noble_frame_url;// 贵族特权进场框
    private String enter_svga_url;
    private String room_notice;// 房间公告

    private String mode;

    private RoomRank rank_info;// 财富榜

    private RoomRank online_rank_info;// 在线贡献榜

    private User user;// 横幅关注

    private Mount mount_info;// 房间进入座驾信息(秀场房用)

    /**
     * toSeatUser copies this together with score_text. No code here derives the text from the
     * number, so the two hold whatever the payload sent, even if they disagree.
     */
    private int score;

    private String score_text;

    private String nameplate_url; //个人资料页面下的铭牌背景url

    /**
     * Neither toSeatUser nor toString uses this field or other_avatar_click_url; only their own
     * accessors read them.
     */
    private String other_avatar_url;//其他麦位头像(美颜礼物对方位置展示)

    private String other_avatar_click_url;//点击进入跳转地址(美颜礼物对方位置点击跳转地址)

    /**
     * Printed by toString but not copied into SeatUser.
     */
    private int inviter_id;//邀请id

    private int report_time;//enter时返回 下麦后本地累计时长

    private int visitor_pattern_status;// 是否开启房间游客特权模式 1-开启 2-关闭(默认)

    private String type;// 皮肤类型

    private Level fortune_level_info; //财富等级(多人房)

    private AuctionInfo auction_info;// 竞拍数据

    /**
     * This has a different type from auction_info: it is an AuctionBidConfigP rather than an
     * AuctionInfo, even though both fields carry the same note.
     */
    private AuctionBidConfigP bid_config_info;// 竞拍数据


    /**
     * Only the exact value mic_free makes isMicFree true. Null, an empty string or any other
     * pattern counts as not free.
     */
    private String upper_mic_pattern;// 上麦模式 mic_free 自由上麦

    public String getUpper_mic_pattern() {
        return upper_mic_pattern;
    }

    public void setUpper_mic_pattern(String upper_mic_pattern) {
        this.upper_mic_pattern = upper_mic_pattern;
    }

    public boolean isMicFree() {
        return TextUtils.equals("mic_free", getUpper_mic_pattern());
    }

    public AuctionBidConfigP getBid_config_info() {
        return bid_config_info;
    }

    public void setBid_config_info(AuctionBidConfigP bid_config_info) {
        this.bid_config_info = bid_config_info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public AuctionInfo getAuction_info() {
        return auction_info;
    }

    public void setAuction_info(AuctionInfo auction_info) {
        this.auction_info = auction_info;
    }

    public int getVisitor_pattern_status() {
        return visitor_pattern_status;
    }

    public void setVisitor_pattern_status(int visitor_pattern_status) {
        this.visitor_pattern_status = visitor_pattern_status;
    }

    /**
     * Tests mode, not action. If mode is null or unknown, both isBirthdayMode and isNormalMode
     * return false, so not-birthday does not imply normal.
     */
    @JSONField(serialize = false)
    public boolean isBirthdayMode() {
        return TextUtils.equals("birthday", this.mode);
    }

    @JSONField(serialize = false)
    public boolean isNormalMode() {
        return TextUtils.equals("normal", this.mode);
    }

    /**
     * Tests action, not mode, so this is the auction event. LantaRenBaseP.isAuction tests the
     * room's mode instead, so the two can disagree for the same room.
     */
    @JSONField(serialize = false)
    public boolean isAuction() { //集合竞价
        return TextUtils.equals("auction", this.action);
    }

    @JSONField(serialize = false)
    public boolean isAuctionResult() {
        return TextUtils.equals("auction_result", this.action);
    }

    /**
     * Compares with lowercase bid_auction, while the action list above spells it BID_AUCTION.
     * TextUtils.equals is case-sensitive, so only the lowercase spelling matches.
     */
    @JSONField(serialize = false)
    public boolean isBidAuction() {
        return TextUtils.equals("bid_auction", this.action);
    }

    @JSONField(serialize = false)
    public boolean isUpdateBidAuction() {
        return TextUtils.equals("update_bid_auction", this.action);
    }

    public int getReport_time() {
        return report_time;
    }

    public void setReport_time(int report_time) {
        this.report_time = report_time;
    }

    public int getInviter_id() {
        return inviter_id;
    }

    public void setInviter_id(int inviter_id) {
        this.inviter_id = inviter_id;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public void setOther_avatar_url(String other_avatar_url) {
        this.other_avatar_url = other_avatar_url;
    }

    public String getOther_avatar_click_url() {
        return other_avatar_click_url;
    }

    public void setOther_avatar_click_url(String other_avatar_click_url) {
        this.other_avatar_click_url = other_avatar_click_url;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public void setNameplate_url(String nameplate_url) {
        this.nameplate_url = nameplate_url;
    }

    public String getRoom_notice() {
        return room_notice;
    }

    public void setRoom_notice(String room_notice) {
        this.room_notice = room_notice;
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Mount getMount_info() {
        return mount_info;
    }

    public void setMount_info(Mount mount_info) {
        this.mount_info = mount_info;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public String getNoble_frame_url() {
        return noble_frame_url;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public String getEnter_svga_url() {
        return enter_svga_url;
    }

    public void setEnter_svga_url(String enter_svga_url) {
        this.enter_svga_url = enter_svga_url;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getBg_type() {
        return bg_type;
    }

    public void setBg_type(String bg_type) {
        this.bg_type = bg_type;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public void setAvatar_frame_info(AvatarFrameInfo avatar_frame_info) {
        this.avatar_frame_info = avatar_frame_info;
    }

    /**
     * Seat -1 is the host. If number keeps its default 0, for example when a payload has no number
     * key, this returns false.
     */
    public boolean isHostSeat() {
        return number == -1;
    }

    public boolean isEnter() {
        return TextUtils.equals("enter", this.action);
    }

    public boolean isClose() {
        return TextUtils.equals("close", this.action);
    }

    public boolean isCreate() {
        return TextUtils.equals("create", this.action);
    }

    public boolean isChangeMicStatus() {
        return TextUtils.equals("mic_status", this.action);
    }

    public boolean isUpperMic() {
        return TextUtils.equals("upper_mic", this.action);
    }

    public boolean isLowerMic() {
        return TextUtils.equals("lower_mic", this.action);
    }

    public boolean isKickUser() {
        return TextUtils.equals("kick_user", this.action);
    }

    public boolean isRankUpdate() {
        return TextUtils.equals("update_rank_info", this.action);
    }

    public boolean isOnlineUpdate() {
        return TextUtils.equals("update_online_rank_info", this.action);
    }

    public boolean isTips() {
        return TextUtils.equals("tips", this.action);
    }

    public boolean isMicEmoticon() {
        return TextUtils.equals("mic_emoticon", this.action);
    }

    public boolean isMicFrameUpdate() {
        return TextUtils.equals("mic_frame_update", this.action);
    }

    public boolean isMicScore() {
        return TextUtils.equals("mic_score", this.action);
    }

    public boolean isChangeMode() {
        return TextUtils.equals("change_mode", this.action);
    }

    public boolean isInvite() {
        return TextUtils.equals("invite", this.action);
    }

    public boolean isRoomNotice() {
        return TextUtils.equals("room_notice", this.action);
    }

    public boolean isUpdateDecorate() {
        return TextUtils.equals("update_decorate", this.action);
    }

    public boolean isAuthRemind() {
        return TextUtils.equals("auth_remind", this.action);
    }

    public boolean isAuthResult() {
        return TextUtils.equals("auth_result", this.action);
    }

    public boolean isChangeMicPattern() {
        return TextUtils.equals("change_mic_pattern", this.action);
    }

    public boolean isChangeVisitorPatternStatus() {
        // The tested literal is change_visit_pattern, matching the action list above, even though
        // the method name says visitor.
        return TextUtils.equals("change_visit_pattern", this.action);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Overrides the BaseProtocol accessors, so reads and writes go to this class's own user_id
     * field. toSeatUser copies that same field.
     */
    @Override
    public int getUser_id() {
        return user_id;
    }

    @Override
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_click_url() {
        return avatar_click_url;
    }

    public void setAvatar_click_url(String avatar_click_url) {
        this.avatar_click_url = avatar_click_url;
    }

    public int getMic_status() {
        return mic_status;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public String getMic_frame_url() {
        return mic_frame_url;
    }

    public void setMic_frame_url(String mic_frame_url) {
        this.mic_frame_url = mic_frame_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmoticon_url() {
        return emoticon_url;
    }

    public void setEmoticon_url(String emoticon_url) {
        this.emoticon_url = emoticon_url;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScore_text() {
        return score_text;
    }

    public void setScore_text(String score_text) {
        this.score_text = score_text;
    }

    /**
     * 获取上麦信息数据
     */
    public SeatUser toSeatUser() {
        // Builds a new SeatUser on every call from eleven of this message's fields: avatar, user
        // id, seat number, nickname, sex, mic frame, mic status, score, score text, noble level
        // and avatar frame. Fields such as action, content, avatar_click_url and emoticon_url are
        // not carried over, so a caller that needs them must keep reading this object.
        SeatUser user = new SeatUser();
        user.setAvatar_url(avatar_url);
        user.setUser_id(user_id);
        user.setNumber(number);
        user.setNickname(nickname);
        user.setSex(sex);
        user.setMic_frame_url(mic_frame_url);
        user.setMic_status(mic_status);
        user.setScore(score);
        user.setScore_text(score_text);
        user.setNoble_level(noble_level);
        user.setAvatar_frame_info(avatar_frame_info);
        return user;
    }

    /**
     * Declared after toSeatUser. Java lets a method use a field regardless of where it is
     * declared, so toSeatUser still copies the current value.
     */
    private int noble_level;

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public int getNoble_level() {
        return noble_level;
    }

    @Override
    public String toString() {
        // Prints only part of the state. It leaves out mode, score, the URLs other than avatar and
        // mic frame, and every nested object such as user, rank_info and auction_info.
        return "LantaRen{" +
                "action='" + action + '\'' +
                ", id=" + id +
                ", family_id=" + family_id +
                ", num=" + num +
                ", number=" + number +
                ", user_id=" + user_id +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", avatar_url='" + avatar_url + '\'' +
                ", mic_status=" + mic_status +
                ", mic_frame_url='" + mic_frame_url + '\'' +
                ", content='" + content + '\'' +
                ", status=" + status +
                ", inviter_id=" + inviter_id +
                '}';
    }
}
