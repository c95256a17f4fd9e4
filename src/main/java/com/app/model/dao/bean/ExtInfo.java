/*
 * Holds a conversation's extra flags and display values in mutable fields; each getter or setter
 * reads or writes exactly one field, and nothing is checked or derived.
 */
package com.app.model.dao.bean;

/**
 * Extra data of a conversation row, kept as JSON in ChatListDM's ext_info column.
 */
public class ExtInfo {
    /**
     * Until set, the int fields read 0, the boolean fields false and the String fields null, so
     * callers must handle null icon URLs, level URL and nickname.
     */
    private int at_count;
    private String chat_list_noble_icon_url;
    private String chat_noble_icon_url;
    private boolean dont_disturb;
    private int family_id;
    private String level_url;
    private boolean new_user;
    private int noble_level;
    private String send_nickname;

    public int getAtCount() {
        return at_count;
    }

    public void setAtCount(int at_count) {
        this.at_count = at_count;
    }

    public String getChatListNobleIconUrl() {
        return chat_list_noble_icon_url;
    }

    public void setChatListNobleIconUrl(String chat_list_noble_icon_url) {
        this.chat_list_noble_icon_url = chat_list_noble_icon_url;
    }

    public String getChatNobleIconUrl() {
        return chat_noble_icon_url;
    }

    public void setChatNobleIconUrl(String chat_noble_icon_url) {
        this.chat_noble_icon_url = chat_noble_icon_url;
    }

    public boolean isDontDisturb() {
        return dont_disturb;
    }

    public void setDontDisturb(boolean dont_disturb) {
        this.dont_disturb = dont_disturb;
    }

    /**
     * This pair keeps the field's underscore in its name, unlike the camelCase accessors around
     * it, so a tool that maps properties by getter name sees family_id here rather than a
     * camelCase name.
     */
    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getLevelUrl() {
        return level_url;
    }

    public void setLevelUrl(String level_url) {
        this.level_url = level_url;
    }

    public boolean isNewUser() {
        return new_user;
    }

    public void setNewUser(boolean new_user) {
        this.new_user = new_user;
    }

    public int getNobleLevel() {
        return noble_level;
    }

    public void setNobleLevel(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getSendNickname() {
        return send_nickname;
    }

    public void setSendNickname(String send_nickname) {
        this.send_nickname = send_nickname;
    }
}
