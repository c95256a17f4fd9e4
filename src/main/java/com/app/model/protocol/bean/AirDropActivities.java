/*
 * State of an air-drop activity: id, level, progress bar value, scene id and three flags. Every
 * field has a setter, and isNotSameId compares a string id against scene_id.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

public class AirDropActivities {
    private int id;
    private int level;
    private int progress_bar;
    private int scene_id;
    private boolean lantaRen;
    private boolean receive_status;
    private boolean ws;

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getProgress_bar() {
        return progress_bar;
    }

    public int getScene_id() {
        return scene_id;
    }

    public boolean isLantaRen() {
        return lantaRen;
    }

    // setters: the push stream is parsed without access to private fields
    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setProgress_bar(int progress_bar) {
        this.progress_bar = progress_bar;
    }

    public void setScene_id(int scene_id) {
        this.scene_id = scene_id;
    }

    public void setLantaRen(boolean lantaRen) {
        this.lantaRen = lantaRen;
    }

    public void setReceive_status(boolean receive_status) {
        this.receive_status = receive_status;
    }

    public void setWs(boolean ws) {
        this.ws = ws;
    }

    /**
     * Compares against scene_id, not id, as text: with scene_id 12, isNotSameId("12") is false,
     * while "012" or null gives true, because TextUtils.equals compares strings exactly and treats
     * null as unequal to any non-null string.
     */
    public boolean isNotSameId(String id) {
        return !TextUtils.equals(id, String.valueOf(scene_id));
    }
}
