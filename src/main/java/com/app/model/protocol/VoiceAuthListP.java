package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * One page of a voice room's mic applications, with the line the list shows under it.
 */
public class VoiceAuthListP extends BaseProtocol {
    private List<User> users;
    private String describe;
    private int current_page;
    private int total_page;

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

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    @JSONField(serialize = false)
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
