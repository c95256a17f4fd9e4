/*
 * Holds a user's basic profile: id, nickname, avatar, age, sex and noble badge icons. It stores
 * them as plain fields with accessors and adds two sex checks.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

import com.app.model.protocol.BaseProtocol;

public class CoreUser extends BaseProtocol {

    /**
     * Age is stored as a string, next to a separate display text in age_text.
     */
    private String age;
    private String age_text;
    private String avatar_url;
    private int id;
    private String nickname;
    private String noble_icon_url;
    private String sub_noble_icon_url;
    /**
     * Stays -1 until set, so an unset value can be told apart from 0 or 1.
     */
    private int sex = -1;
    private String sex_text;

    public String getAge() {
        return age;
    }

    public String getAge_text() {
        return age_text;
    }

    public String getAvatar_url() {
        return avatar_url;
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

    public int getSex() {
        return sex;
    }

    public String getSex_text() {
        return sex_text;
    }

    public String getSub_noble_icon_url() {
        return sub_noble_icon_url;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAge_text(String age_text) {
        this.age_text = age_text;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSex_text(String sex_text) {
        this.sex_text = sex_text;
    }

    public void setSub_noble_icon_url(String sub_noble_icon_url) {
        this.sub_noble_icon_url = sub_noble_icon_url;
    }

    /**
     * Any value other than 1 counts here, including the unset -1. isMan is its exact complement,
     * so every user is exactly one of the two. Both checks are kept out of fastjson output.
     */
    @JSONField(serialize = false)
    public boolean isWomen() {
        return 1 != sex;
    }

    @JSONField(serialize = false)
    public boolean isMan() {
        return 1 == sex;
    }
}
