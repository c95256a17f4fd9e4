/*
 * Holds a title, content text and two avatar URL strings, avatar_url and other_avatar_url, with
 * getters only.
 */
package com.app.model.protocol.bean;

public class ContentTips {
    private String avatar_url;
    private String content;
    private String other_avatar_url;
    private String title;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getContent() {
        return content;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public String getTitle() {
        return title;
    }
}
