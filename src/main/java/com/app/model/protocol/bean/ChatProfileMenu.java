package com.app.model.protocol.bean;

public class ChatProfileMenu {
    private String key;
    private int status;

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }
}
