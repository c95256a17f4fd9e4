/*
 * Read-only record pairing one user with another: each side has avatar, avatar frame URL, sex,
 * user id and an anonymous flag, and the record adds content, nickname, background, noble icon,
 * tag and rule URLs, a seconds count and two style flags.
 */
package com.app.model.protocol.bean;

public class Televisions {
    private String avatar;
    private String avatar_frame_url;
    private String avatar_tag_url;
    private String bg_url;
    private String content;
    private int id;
    private String nickname;
    private String noble_icon_url;
    private String other_avatar_frame_url;
    private String other_avatar_url;
    private int other_sex;
    private int other_user_id;
    private String rule_url;
    /**
     * An int count, 0 when absent; nothing here counts it down.
     */
    private int seconds;
    private int sex;
    private int user_id;
    /**
     * anonymous covers the first user and other_is_anonymous the other; either can be true while
     * the other is false.
     */
    private boolean anonymous;
    /**
     * giftStyle and headLines are independent booleans; both may be true at once, and this class
     * sets no precedence.
     */
    private boolean giftStyle;
    private boolean headLines;
    private boolean other_is_anonymous;

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public String getAvatar_tag_url() {
        return avatar_tag_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public String getOther_avatar_frame_url() {
        return other_avatar_frame_url;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public int getOther_sex() {
        return other_sex;
    }

    public int getOther_user_id() {
        return other_user_id;
    }

    public String getRule_url() {
        return rule_url;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getSex() {
        return sex;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isGiftStyle() {
        return giftStyle;
    }

    public boolean isHeadLines() {
        return headLines;
    }

    public boolean isOther_is_anonymous() {
        return other_is_anonymous;
    }
}
