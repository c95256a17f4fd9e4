/*
 * Wraps a List of User, stored and returned as given, not copied.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class RoomRank {
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
