/*
 * Models one connect-mic message in a live room, parsed from JSON, and adds a client-side
 * localStatus that fastjson never writes out. The action string and the step number tell which
 * phase a message announces. The type string tells audio from video. isMe compares user_id with
 * the id held by BaseRuntimeData. The status helpers read only localStatus, so callers must set it
 * with setLocalStatus before hasConnectMic or isWaitingAgree can return anything but false.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BaseProtocol;

public class LiveRoomConnectMic extends BaseProtocol {

    /**
     * 连麦状态，未连接
     */
    public static final int STATUS_NONE = 0;
    /**
     * 连麦状态，发出连麦申请，等待同意
     */
    public static final int STATUS_WAITING_AGREE = 1;
    /**
     * 连麦状态，成功
     */
    public static final int STATUS_SUCCESS = 3;

    private long id;
    private int room_id;
    private String action;
    private int step;
    private int num;
    private String type;// 类型，audio:语音连麦，video:视频连麦
    private int user_id;
    /**
     * nickname, avatar_url and tips start as empty strings, so a message that lacks those keys
     * leaves them non-null.
     */
    private String nickname = "";
    private String avatar_url = "";
    private String tips = "";
    /**
     * serialize=false keeps this client-only state out of JSON output; it starts at STATUS_NONE
     * and changes only through setLocalStatus.
     */
    @JSONField(serialize = false)
    private int localStatus = STATUS_NONE;
    private ConnectMicChannelInfo channel_info;

    @JSONField(serialize = false)
    public boolean hasConnectMic() {
        // True only for STATUS_SUCCESS (3); the initial 0 and the waiting state 1 both give false.
        return localStatus == STATUS_SUCCESS;
    }

    @JSONField(serialize = false)
    public boolean isWaitingAgree() {
        return localStatus == STATUS_WAITING_AGREE;
    }

    @JSONField(serialize = false)
    public boolean isMe() {
        // Compares as strings: user_id 1024 becomes "1024" and must equal the runtime user id
        // exactly; TextUtils.equals returns false when only one side is null.
        return TextUtils.equals(String.valueOf(getUser_id()), BaseRuntimeData.getInstance().getUserId());
    }

    @JSONField(serialize = false)
    public boolean isNotMe() {
        // Plain negation of the same comparison, so it always equals !isMe().
        return !TextUtils.equals(String.valueOf(getUser_id()), BaseRuntimeData.getInstance().getUserId());
    }

    @JSONField(serialize = false)
    public boolean isBeginAction() {
        // Matches either form the begin signal arrives in: action "begin", or any action with step
        // 2; for example, action "ready" with step 2 counts as both a ready action and a begin
        // action.
        return TextUtils.equals("begin", action) || isStepBeginAction();
    }

    @JSONField(serialize = false)
    public boolean isReadyAction() {
        return TextUtils.equals("ready", action);
    }

    @JSONField(serialize = false)
    public boolean isCloseAction() {
        return TextUtils.equals("close", action);
    }

    @JSONField(serialize = false)
    public boolean isApplyRemindAction() {
        return TextUtils.equals("apply_remind", action);
    }

    // 不提供拒绝状态
    @JSONField(serialize = false)
    public boolean isDenied() {
        // Constant false: no field is read, so nothing in the message can make it true.
        return false;
    }

    // 有的人收到action是begin，有的人是step是begin
    @JSONField(serialize = false)
    public boolean isStepBeginAction() {
        return step == 2;
    }

    @JSONField(serialize = false)
    public boolean isVideo() {
        // TextUtils.equals is null-safe, so a missing type makes both isVideo and isAudio false.
        return TextUtils.equals("video", type);
    }

    @JSONField(serialize = false)
    public boolean isAudio() {
        return TextUtils.equals("audio", type);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @JSONField(serialize = false)
    public int getLocalStatus() {
        return localStatus;
    }

    @JSONField(serialize = false)
    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public ConnectMicChannelInfo getChannel_info() {
        return channel_info;
    }

    public void setChannel_info(ConnectMicChannelInfo channel_info) {
        this.channel_info = channel_info;
    }

    @Override
    public String toString() {
        // Includes localStatus even though it is excluded from JSON, so logged messages show the
        // local phase.
        return "LiveRoomConnectMic{" +
                "id=" + id +
                ", room_id=" + room_id +
                ", action='" + action + '\'' +
                ", step=" + step +
                ", num=" + num +
                ", type='" + type + '\'' +
                ", user_id=" + user_id +
                ", nickname='" + nickname + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", tips='" + tips + '\'' +
                ", localStatus=" + localStatus +
                ", channel_info=" + channel_info +
                '}';
    }
}
