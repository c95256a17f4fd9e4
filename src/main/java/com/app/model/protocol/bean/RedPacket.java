/*
 * Red packet data layered on BaseProtocol: fields such as id, status, title, voice room id and
 * sender, plus three request fields, action, from and from_id, that the three-argument constructor
 * sets. The derived checks compare action and from against fixed words, and because from holds one
 * string, at most one isFrom check is true.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

public class RedPacket extends BaseProtocol {
    /**
     * action and from have no getters; they are read only through the is-checks below.
     */
    private String action;
    private String from;
    private String from_id;
    private String client_url;
    private int id;
    private String name;
    private int status;
    private String status_text;
    private String title;
    private int voice_room_id;
    private boolean available;
    private boolean systemRedPacket;
    private boolean userRedPacket;
    private User sender;

    public RedPacket() {
    }

    /**
     * Fills only the three request fields; everything else keeps its default of null, 0 or false.
     */
    public RedPacket(String action, String from, String from_id) {
        this.action = action;
        this.from = from;
        this.from_id = from_id;
    }

    public String getFrom_id() {
        return from_id;
    }

    public String getClient_url() {
        return client_url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getTitle() {
        return title;
    }

    public User getSender() {
        return sender;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isSystemRedPacket() {
        return systemRedPacket;
    }

    public boolean isUserRedPacket() {
        return userRedPacket;
    }

    /**
     * Derived flags marked serialize = false stay out of JSON output; TextUtils.equals gives false
     * when the compared field is null.
     */
    @JSONField(serialize = false)
    public boolean isSendRedPacket() {
        return TextUtils.equals("send_redpacket", action);
    }

    @JSONField(serialize = false)
    public boolean isFromChat() {
        return TextUtils.equals("chat", from);
    }

    @JSONField(serialize = false)
    public boolean isFromLantaRen() {
        return TextUtils.equals("voice_room", from);
    }

    @JSONField(serialize = false)
    public boolean isFromFamily() {
        return TextUtils.equals("family", from);
    }

    @JSONField(serialize = false)
    public boolean isFromGroup() {
        return TextUtils.equals("group", from);
    }

    /**
     * Example: new RedPacket(action, "live", id) makes isFromLive true and the other four isFrom
     * checks false.
     */
    @JSONField(serialize = false)
    public boolean isFromLive() {
        return TextUtils.equals("live", from);
    }
}
