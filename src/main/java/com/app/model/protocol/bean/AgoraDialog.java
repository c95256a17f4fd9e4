/*
 * Call dialog model that holds the action and type strings, channel number, token, three User
 * references, int timing values, display texts and many boolean flags. Derived checks such as
 * isCall or isAudio compare action or type against fixed words and are excluded from fastjson
 * serialization. Everything else is a plain getter or setter that stores values unchecked, so
 * validating input is up to the callers.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

public class AgoraDialog extends BaseProtocol {
    /**
     * Read through hasReverseUser() rather than an is-prefixed getter; that accessor is also
     * excluded from serialization.
     */
    private boolean hasReverseUser;
    /**
     * Call state word; the derived checks match it exactly and case-sensitively against call,
     * wait, accept, reject, cancel, close and timeout, so Accept or an unknown word matches none
     * of them.
     */
    private String action;
    private String bg_type;
    private String bg_url;
    private String bg_video_image_url;
    private String body;
    private String call_from;
    private String channel_no;
    private String childType;
    private String close_after_tip;
    private String close_guide_content;
    /**
     * Like delay_time and timeout, a plain int with no unit conversion here; it reads 0 when never
     * set.
     */
    private int connect_wait_time;
    private int delay_time;
    private String dialog_tip;
    private String fr;
    private String heartbeat_challenge_info;
    private String id;
    private PassionLampInfo passionLampInfo;
    private String price_tip;
    private User receiver;
    private String remind;
    private User sender;
    /**
     * Numeric value unrelated to isTimeout(), which looks only at action.
     */
    private int timeout;
    private String token;
    /**
     * Only the exact string audio makes isAudio() true; null or any other value reads false.
     */
    private String type;
    private User user;
    private VideoForm videoForm;
    private boolean canPassInit;
    private boolean can_comment;
    private boolean can_passion_lamp;
    private boolean closeSmallWindow;
    private boolean close_need_guide;
    private boolean getPassInfoSuccess;
    private boolean ICall;
    private boolean is_support_guess;
    private boolean localIsMe;
    private boolean manual_close_dialog;
    /**
     * Remote mute flags are separate fields from muteAudio and muteVideo, so setting one side
     * never changes the other.
     */
    private boolean remoteMuteAudio;
    private boolean remoteMuteVideo;
    /**
     * Local mute state; isMuteAudio and isMuteVideo sit after the derived checks and, unlike them,
     * carry no serialize = false annotation.
     */
    private boolean muteAudio;
    private boolean muteVideo;
    private boolean narrowDialog;
    private boolean reverseCall;
    private boolean speakerOpen;

    public String getAction() {
        return action;
    }

    public String getBg_type() {
        return bg_type;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getBg_video_image_url() {
        return bg_video_image_url;
    }

    public String getBody() {
        return body;
    }

    public String getCall_from() {
        return call_from;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public String getChildType() {
        return childType;
    }

    public String getClose_after_tip() {
        return close_after_tip;
    }

    public String getClose_guide_content() {
        return close_guide_content;
    }

    public int getConnect_wait_time() {
        return connect_wait_time;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public String getDialog_tip() {
        return dialog_tip;
    }

    public String getFr() {
        return fr;
    }

    public String getHeartbeat_challenge_info() {
        return heartbeat_challenge_info;
    }

    public String getId() {
        return id;
    }

    public PassionLampInfo getPassionLampInfo() {
        return passionLampInfo;
    }

    public String getPrice_tip() {
        return price_tip;
    }

    public User getReceiver() {
        return receiver;
    }

    public String getRemind() {
        return remind;
    }

    public User getSender() {
        return sender;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public VideoForm getVideoForm() {
        return videoForm;
    }

    public boolean isCanPassInit() {
        return canPassInit;
    }

    public boolean isCan_comment() {
        return can_comment;
    }

    public boolean isCan_passion_lamp() {
        return can_passion_lamp;
    }

    public boolean isCloseSmallWindow() {
        return closeSmallWindow;
    }

    public boolean isClose_need_guide() {
        return close_need_guide;
    }

    public boolean isGetPassInfoSuccess() {
        return getPassInfoSuccess;
    }

    public boolean isICall() {
        return ICall;
    }

    public boolean isIs_support_guess() {
        return is_support_guess;
    }

    public boolean isLocalIsMe() {
        return localIsMe;
    }

    public boolean isManual_close_dialog() {
        return manual_close_dialog;
    }

    public boolean isRemoteMuteAudio() {
        return remoteMuteAudio;
    }

    public boolean isRemoteMuteVideo() {
        return remoteMuteVideo;
    }

    /**
     * Stores any string without validation; changing it decides which of the derived action checks
     * returns true.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setCanPassInit(boolean canPassInit) {
        this.canPassInit = canPassInit;
    }

    public void setCan_comment(boolean can_comment) {
        this.can_comment = can_comment;
    }

    public void setCan_passion_lamp(boolean can_passion_lamp) {
        this.can_passion_lamp = can_passion_lamp;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public void setClose_guide_content(String close_guide_content) {
        this.close_guide_content = close_guide_content;
    }

    public void setClose_need_guide(boolean close_need_guide) {
        this.close_need_guide = close_need_guide;
    }

    public void setConnect_wait_time(int connect_wait_time) {
        this.connect_wait_time = connect_wait_time;
    }

    public void setDialog_tip(String dialog_tip) {
        this.dialog_tip = dialog_tip;
    }

    public void setGetPassInfoSuccess(boolean getPassInfoSuccess) {
        this.getPassInfoSuccess = getPassInfoSuccess;
    }

    public void setHasReverseUser(boolean hasReverseUser) {
        this.hasReverseUser = hasReverseUser;
    }

    public void setHeartbeat_challenge_info(String heartbeat_challenge_info) {
        this.heartbeat_challenge_info = heartbeat_challenge_info;
    }

    public void setICall(boolean ICall) {
        this.ICall = ICall;
    }

    public void setIs_support_guess(boolean is_support_guess) {
        this.is_support_guess = is_support_guess;
    }

    public void setLocalIsMe(boolean localIsMe) {
        this.localIsMe = localIsMe;
    }

    public void setManual_close_dialog(boolean manual_close_dialog) {
        this.manual_close_dialog = manual_close_dialog;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    public void setNarrowDialog(boolean narrowDialog) {
        this.narrowDialog = narrowDialog;
    }

    public void setPassionLampInfo(PassionLampInfo passionLampInfo) {
        this.passionLampInfo = passionLampInfo;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public void setRemoteMuteAudio(boolean remoteMuteAudio) {
        this.remoteMuteAudio = remoteMuteAudio;
    }

    public void setRemoteMuteVideo(boolean remoteMuteVideo) {
        this.remoteMuteVideo = remoteMuteVideo;
    }

    public void setReverseCall(boolean reverseCall) {
        this.reverseCall = reverseCall;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setSpeakerOpen(boolean speakerOpen) {
        this.speakerOpen = speakerOpen;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Excluded from serialization so the derived value is not written out next to type as an extra
     * property.
     */
    @JSONField(serialize = false)
    public boolean isAudio() {
        // Putting the constant first makes the equals null-safe: with type null this returns false
        // instead of throwing.
        return "audio".equals(type);
    }

    @JSONField(serialize = false)
    public boolean isCall() {
        // action holds one string, so at most one of isCall through isTimeout is true at a time;
        // with action null, all are false.
        return "call".equals(action);
    }

    @JSONField(serialize = false)
    public boolean isWait() {
        // After setAction("wait") this is true and every other action check is false.
        return "wait".equals(action);
    }

    @JSONField(serialize = false)
    public boolean isAccept() {
        // After setAction("accept") this returns true, while isReject, isCancel and the rest
        // return false.
        return "accept".equals(action);
    }

    @JSONField(serialize = false)
    public boolean isReject() {
        // Exact match only: "reject " with a trailing space or "REJECT" returns false.
        return "reject".equals(action);
    }

    @JSONField(serialize = false)
    public boolean isCancel() {
        // cancel and close are different words, so an action of cancel makes isClose false and the
        // other way round.
        return "cancel".equals(action);
    }

    @JSONField(serialize = false)
    public boolean isClose() {
        return "close".equals(action);
    }

    @JSONField(serialize = false)
    public boolean isTimeout() {
        // Checks that action equals timeout; the int timeout field plays no part, so
        // setTimeout(30) alone leaves this false.
        return "timeout".equals(action);
    }

    /**
     * Returns the flag stored by setHasReverseUser, excluded from serialization like the action
     * checks.
     */
    @JSONField(serialize = false)
    public boolean hasReverseUser() {
        return hasReverseUser;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public boolean isMuteVideo() {
        return muteVideo;
    }

    public boolean isSpeakerOpen() {
        return speakerOpen;
    }

    /**
     * Stores any string; only audio makes isAudio() true.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setCall_from(String call_from) {
        this.call_from = call_from;
    }

    public void setBg_type(String bg_type) {
        this.bg_type = bg_type;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public void setBg_video_image_url(String bg_video_image_url) {
        this.bg_video_image_url = bg_video_image_url;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public void setClose_after_tip(String close_after_tip) {
        this.close_after_tip = close_after_tip;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice_tip(String price_tip) {
        this.price_tip = price_tip;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setVideoForm(VideoForm videoForm) {
        this.videoForm = videoForm;
    }

    public void setCloseSmallWindow(boolean closeSmallWindow) {
        this.closeSmallWindow = closeSmallWindow;
    }
}
