/*
 * Read-only pair of users, left and right, each with avatar, nickname, int sex code and int user
 * id, plus one rank value text for the pair.
 */
package com.app.model.protocol.bean;

public class Love {
    private String left_avatar;
    private String left_nickname;
    private int left_sex;
    /**
     * Int ids and sex codes default to 0 when never filled, so 0 can stand for a missing value.
     */
    private int left_user_id;
    private String rank_value_text;
    private String right_avatar;
    private String right_nickname;
    private int right_sex;
    private int right_user_id;

    public String getLeft_avatar() {
        return left_avatar;
    }

    public String getLeft_nickname() {
        return left_nickname;
    }

    public int getLeft_sex() {
        return left_sex;
    }

    public int getLeft_user_id() {
        return left_user_id;
    }

    public String getRank_value_text() {
        return rank_value_text;
    }

    public String getRight_avatar() {
        return right_avatar;
    }

    public String getRight_nickname() {
        return right_nickname;
    }

    public int getRight_sex() {
        return right_sex;
    }

    public int getRight_user_id() {
        return right_user_id;
    }
}
