/*
 * Display content for an activity notification: titles, body and bottom text, avatar, background
 * and tag images, a button with its colour and label, a click URL, and a flag for showing the
 * avatar. Every field except is_show_avatar is a String, and only getters exist, so callers can
 * read instances but not change them.
 */
package com.app.model.protocol.bean;

public class ActivityNotify {
    private String avatar_url;
    private String bg_url;
    private String bottom_text;
    /**
     * Colour stays a raw string; nothing here parses or checks its format.
     */
    private String button_color;
    private String button_content;
    private String click_url;
    private String content;
    private String notify_title;
    private String sub_title;
    private String tag_url;
    private String title;
    private boolean is_show_avatar;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getBottom_text() {
        return bottom_text;
    }

    public String getButton_color() {
        return button_color;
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

    public String getNotify_title() {
        return notify_title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTag_url() {
        return tag_url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIs_show_avatar() {
        return is_show_avatar;
    }
}
