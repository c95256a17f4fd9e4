/*
 * Adds a list of User to BaseProtocol; the getter returns the stored list itself, not a copy.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class OnlineMatching extends BaseProtocol {
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }
}
