package com.app.model.protocol.bean;

public class AppMenu {
    private String url;

    public String getUrl() {
        return url;
    }
}
