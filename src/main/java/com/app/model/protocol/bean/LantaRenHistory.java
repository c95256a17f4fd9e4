/*
 * Carries one history entry as plain fields with matching getters and setters on top of
 * BaseProtocol. Setters store values unchanged and no method reads more than one field, so the
 * class keeps no rule between fields; int fields stay 0 and String fields stay null until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class LantaRenHistory extends BaseProtocol {

    private String avatar_url;
    private String created_at_text;
    /**
     * current_at and invite_end_at are independent ints; nothing here compares them or keeps one
     * at or below the other.
     */
    private int current_at;
    private int duration;
    /**
     * fight_id and voice_room_id are separate ids with no link kept between them in this class.
     */
    private int fight_id;
    private int invite_end_at;
    private String name;
    /**
     * result and voice_room_status are raw int codes; unlike LantaRenForbiddenUser, this class
     * adds no boolean helpers that name particular values.
     */
    private int result;
    private int voice_room_id;
    private int voice_room_status;

    public String getAvatar_url() {
        return this.avatar_url;
    }

    public String getCreated_at_text() {
        return this.created_at_text;
    }

    public int getCurrent_at() {
        return this.current_at;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getFight_id() {
        return this.fight_id;
    }

    public int getInvite_end_at() {
        return this.invite_end_at;
    }

    public String getName() {
        return this.name;
    }

    public int getResult() {
        return this.result;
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

    public void setCurrent_at(int current_at) {
        this.current_at = current_at;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFight_id(int fight_id) {
        this.fight_id = fight_id;
    }

    public void setInvite_end_at(int invite_end_at) {
        this.invite_end_at = invite_end_at;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public void setVoice_room_status(int voice_room_status) {
        this.voice_room_status = voice_room_status;
    }

}
