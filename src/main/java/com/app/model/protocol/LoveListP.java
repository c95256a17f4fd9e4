/*
 * Response holding a list of Love entries under users, with a plain getter and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Love;

import java.util.List;

public class LoveListP extends BaseProtocol {
    private List<Love> users;

    public List<Love> getUsers() {
        return users;
    }

    public void setUsers(List<Love> users) {
        this.users = users;
    }
}
