/*
 * Represents a family-group event pushed to the client, with fields for the acting sender, family
 * and voice-room details, level-upgrade info and a member role. Callers tell events apart through
 * the is* helpers, each an exact TextUtils.equals match on action or type, so a null or unknown
 * value makes every one of them false. Several helper names differ from the strings they test, so
 * the string in each method body decides the match.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

/**
 * Family event keyed by action. Most helpers test action, but isInsideLantaRen and
 * isFullLantaRen test type, so an action check and a type check can both be true at once.
 */
public class MemberGroup extends BaseProtocol {
    /**
     * id and action_chat_id are strings, unlike the int family_id and voice_room_id.
     */
    private String id;
    private String action;
    private String content;
    private String action_chat_id;
    /**
     * Held as one string; nothing here splits it into separate ids.
     */
    private String manager_user_ids;
    private User sender;
    private int family_id;// 家族id
    private String click_url;
    private String file_url;
    /**
     * type does double duty: the voice-room checks read inside and full from it, and the meaning
     * of the from field depends on it.
     */
    private String type;
    private String from;// 当type为私聊表情图片时的发送方
    private String text;// 私聊表情图片内容说明
    private String user_name;//升级ws，用户名
    private String user_avatar_url;//升级ws，头像
    /**
     * Same LevelUpgradeInfo type as in MedalWS; user_name and user_avatar_url sit beside it as
     * flat fields.
     */
    private LevelUpgradeInfo upgrade_info;
    private int voice_room_id;// 语音房ID
    private String name;// 语音房名称
    private String describe;// 语音房描述
    private String level_icon_url;// 语音房等级icon
    private boolean can_create_voice_room;// 是否可以创建语音房
    private String title;// 头部标题
    private String avatar_url;// 头像URL
    private String descriptions;// 描述
    /**
     * Stored as a bare int; no constants or checks here use the three values.
     */
    private int role;// 用户角色，1：普通成员，2：长老，3：族长

    public String getAction_chat_id() {
        return action_chat_id;
    }

    public void setAction_chat_id(String action_chat_id) {
        this.action_chat_id = action_chat_id;
    }

    public String getManager_user_ids() {
        return manager_user_ids;
    }

    public void setManager_user_ids(String manager_user_ids) {
        this.manager_user_ids = manager_user_ids;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Covers only the first nine fields; type, the upgrade fields, the voice-room data, title
        // and role are left out of logs.
        return "MemberGroup{" +
                "id='" + id + '\'' +
                ", action='" + action + '\'' +
                ", content='" + content + '\'' +
                ", action_chat_id='" + action_chat_id + '\'' +
                ", manager_user_ids='" + manager_user_ids + '\'' +
                ", sender=" + sender +
                ", family_id=" + family_id +
                ", click_url='" + click_url + '\'' +
                ", file_url='" + file_url + '\'' +
                '}';
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public boolean isCloseVisitorPattern() {
        // This check, like the other action checks without serialize=false, looks to fastjson like
        // a boolean getter, so serializing the object also writes a flag for each of them.
        return TextUtils.equals(action, "close_visitor_pattern");
    }

    public boolean isCloseLantaRen() {
        // Despite the name, this matches the action close_voice_room.
        return TextUtils.equals(action, "close_voice_room");
    }

    public boolean isJoin() {
        // join and enter are distinct actions; a message matches one or the other, never both.
        return TextUtils.equals(action, "join");
    }

    public boolean isRecommend() {
        return TextUtils.equals(action, "recommend");
    }

    public boolean isKick() {
        return TextUtils.equals(action, "kick");
    }

    public boolean isUpdateRankAvatar() {
        // Matches contribute_avatar; no string containing rank is involved.
        return TextUtils.equals(action, "contribute_avatar");
    }

    public boolean isUpdateRole() {
        // update_role is a third role-related action, next to set_elder and cancel_elder.
        return TextUtils.equals(action, "update_role");
    }

    public boolean isAuthRemind() {
        return TextUtils.equals(action, "auth_remind");
    }

    public boolean isDisband() {
        // Every action check compares whole strings, so any difference in case or spacing from the
        // expected value makes it false.
        return TextUtils.equals(action, "disband");
    }

    public boolean isFamilyLevelUpgrade() {
        // Matches family_level_upgrade; the upgrade_info and user_name fields are not read here.
        return TextUtils.equals(action, "family_level_upgrade");
    }

    public boolean isSetElder() {
        // set_elder, cancel_elder and update_role are separate strings, so each role-change
        // message matches exactly one of the three checks.
        return TextUtils.equals(action, "set_elder");
    }

    public boolean isCancelElder() {
        return TextUtils.equals(action, "cancel_elder");
    }

    public boolean isPunish() {
        return TextUtils.equals(action, "punish");
    }

    public boolean isEnter() {
        return TextUtils.equals(action, "enter");
    }

    public boolean isUpdateName() {
        return TextUtils.equals(action, "update_name");
    }

    @JSONField(serialize = false)
    public boolean isCreateLantaRen() {
        // Matches create_voice_room. This check and the two type checks below are the only helpers
        // with serialize=false, so they alone stay out of JSON output.
        return TextUtils.equals(action, "create_voice_room");
    }

    @JSONField(serialize = false)
    public boolean isInsideLantaRen() {
        return TextUtils.equals(type, "inside");
    }

    @JSONField(serialize = false)
    public boolean isFullLantaRen() {
        return TextUtils.equals(type, "full");
    }

    public boolean isUpdateLantaRenDes() {
        // Matches voice_room_describe and reads nothing else; describe is a separate field.
        return TextUtils.equals(action, "voice_room_describe");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    public void setUpgrade_info(LevelUpgradeInfo upgrade_info) {
        this.upgrade_info = upgrade_info;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
