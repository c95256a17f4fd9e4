package com.app.model.protocol.bean;

public class FastWord {
    private String content;

    public String getContent() {
        return content;
    }
}
