/*
 * Extends BaseProtocol with a family record: its identity, avatar and frame images, level and join
 * limits, member count, an integer role and an attached voice room. The role drives two derived
 * checks: role 3 counts as patriarch, and roles 2 or 3 count as manager. Both checks carry
 * @JSONField(serialize = false), so fastjson leaves them out of its output.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

public class Family extends BaseProtocol {
    private String active_score_text;
    private AvatarFrameInfo avatar_frame_info;
    private String avatar_frame_url;
    private String avatar_url;
    private Button button_info;
    private String descriptions;
    private int id;
    private Level level_info;
    /**
     * limit_charm_level, limit_fortune_level and limit_join each have a getter and a setter,
     * unlike most fields here.
     */
    private int limit_charm_level;
    private int limit_fortune_level;
    private int limit_join;
    private String name;
    /**
     * Camel case, unlike the snake-case fields around it; its getter and setter use the same
     * spelling.
     */
    private String redPacketId;
    private int role;
    private int status;
    private TagInfo tag;
    private int user_num;
    private MemberGroup voice_room;
    /**
     * An int id kept apart from voice_room, which holds a MemberGroup; setting one does not change
     * the other.
     */
    private int voice_room_id;
    private int voice_room_status;
    private boolean is_join;
    private boolean onFamilyList;
    /**
     * Has a setter but no getter in this class.
     */
    private boolean can_create_voice_room;

    public String getActive_score_text() {
        return active_score_text;
    }

    public AvatarFrameInfo getAvatar_frame_info() {
        return avatar_frame_info;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public Button getButton_info() {
        return button_info;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public int getId() {
        return id;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public int getLimit_charm_level() {
        return limit_charm_level;
    }

    public int getLimit_fortune_level() {
        return limit_fortune_level;
    }

    public int getLimit_join() {
        return limit_join;
    }

    public String getName() {
        return name;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public int getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }

    public TagInfo getTag() {
        return tag;
    }

    public int getUser_num() {
        return user_num;
    }

    public MemberGroup getVoice_room() {
        return voice_room;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public int getVoice_room_status() {
        return voice_room_status;
    }

    public boolean isIs_join() {
        return is_join;
    }

    public boolean isOnFamilyList() {
        return onFamilyList;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLimit_charm_level(int limit_charm_level) {
        this.limit_charm_level = limit_charm_level;
    }

    public void setLimit_fortune_level(int limit_fortune_level) {
        this.limit_fortune_level = limit_fortune_level;
    }

    public void setLimit_join(int limit_join) {
        this.limit_join = limit_join;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    /**
     * True for role 3 only. Role 3 also makes isManager true, so check this first when the two
     * must be told apart.
     */
    @JSONField(serialize = false)
    public boolean isPatriarch() {
        return role == 3;
    }

    /**
     * True for role 2 or 3: role 2 gives true here but false from isPatriarch, and role 0 or 1
     * gives false.
     */
    @JSONField(serialize = false)
    public boolean isManager() {
        return role == 2 || role == 3;
    }
}
