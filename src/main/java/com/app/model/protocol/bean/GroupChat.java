package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

/**
 * A group chat the user entered: its id, its name and the user's role in it (2 manager, 3 owner).
 */
public class GroupChat extends BaseProtocol {
    private int id;
    private String name;
    private int role;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @JSONField(serialize = false)
    public boolean isManager() {
        return role == 2 || role == 3;
    }
}
