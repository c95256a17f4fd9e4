/*
 * Holds a notification payload: display strings, a click target, an integer duration, sender
 * details, and a `type` string that selects a display style. Four helper predicates compare `type`
 * to fixed literals. They carry serialize=false, so fastjson leaves them out when it writes the
 * object.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class Notify {
    /**
     * `type` is the only field any logic here reads; the others are stored and returned unchanged.
     */
    private String avatar_url, button_content, click_url, content, noble_icon, title, type;
    /**
     * These ints default to 0 when never set; no unit or range is checked here.
     */
    private int duration, real_person_status, sender_id;
    private boolean chat_list_show;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getButton_content() {
        return button_content;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }

    public String getNoble_icon() {
        return noble_icon;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public int getSender_id() {
        return sender_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isChat_list_show() {
        return chat_list_show;
    }

    /**
     * Derived from `type` rather than stored, hence left out of serialization. It returns false
     * for a null type because TextUtils.equals handles null.
     */
    @JSONField(serialize = false)
    public boolean isNormalStyleOne() {
        return TextUtils.equals(type, "normal_style_one");
    }

    @JSONField(serialize = false)
    public boolean isNormalStyleTwo() {
        return TextUtils.equals(type, "normal_style_two");
    }

    @JSONField(serialize = false)
    public boolean isRouse() {
        return TextUtils.equals(type, "rouse");
    }

    @JSONField(serialize = false)
    public boolean isThrowBall() {
        return TextUtils.equals(type, "throw_ball");
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public void setChat_list_show(boolean chat_list_show) {
        this.chat_list_show = chat_list_show;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setNoble_icon(String noble_icon) {
        this.noble_icon = noble_icon;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
