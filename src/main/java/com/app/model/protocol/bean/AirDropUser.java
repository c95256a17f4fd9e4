/*
 * Display fields for a user in an air drop: nickname, avatar, age as a string, sub noble icon and
 * image URL, plus a sex code.
 */
package com.app.model.protocol.bean;

public class AirDropUser {
    private int sex;
    private String nickname;
    private String avatar_url;
    private String age;
    private String sub_noble_icon_url;
    private String image_url;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getAge() {
        return age;
    }

    public String getSub_noble_icon_url() {
        return sub_noble_icon_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isMan() {
        // Only sex 1 counts as a man; 0, 2 or any other value returns false.
        return sex == 1;
    }
}
