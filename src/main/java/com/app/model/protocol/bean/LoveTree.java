package com.app.model.protocol.bean;

public class LoveTree {
    private String tip_popup;

    public String getTip_popup() {
        return tip_popup;
    }
}
