package com.app.model.protocol;

import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * One page of a voice room's mic applications, with the line the list shows under it.
 */
public class VoiceAuthListP extends BaseProtocol {
    private List<User> users;
    private String describe;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
