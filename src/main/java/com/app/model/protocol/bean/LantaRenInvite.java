/*
 * Carries one invite entry as plain fields with getters and setters on top of BaseProtocol. Each
 * setter stores its argument as given and no method combines fields, so an instance has no
 * invariants; ints default to 0 and Strings to null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Shares most fields with LantaRenHistory. It drops current_at and invite_end_at and adds id and
 * user_num. The two classes share no type, so edits to a common field are not carried across.
 */
public class LantaRenInvite extends BaseProtocol {

    private String avatar_url;
    private String created_at_text;
    private int duration;
    private int fight_id;
    /**
     * id is its own int, distinct from fight_id and voice_room_id; nothing in this class relates
     * the three, so one cannot be derived from another here.
     */
    private int id;
    private String name;
    private int result;
    /**
     * user_num accepts any int, including 0 or negative values, with no bounds check.
     */
    private int user_num;
    private int voice_room_id;
    /**
     * voice_room_status, like result, is kept as a raw int code with no helper methods that give
     * meaning to its values.
     */
    private int voice_room_status;

    public String getAvatar_url() {
        return this.avatar_url;
    }

    public String getCreated_at_text() {
        return this.created_at_text;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getFight_id() {
        return this.fight_id;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getResult() {
        return this.result;
    }

    public int getUser_num() {
        return this.user_num;
    }

    public int getVoice_room_id() {
        return this.voice_room_id;
    }

    public int getVoice_room_status() {
        return this.voice_room_status;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public void setVoice_room_status(int voice_room_status) {
        this.voice_room_status = voice_room_status;
    }

}
