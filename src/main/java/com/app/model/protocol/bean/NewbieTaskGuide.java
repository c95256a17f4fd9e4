package com.app.model.protocol.bean;

public class NewbieTaskGuide {
    private CharSequence amount_text;
    private String client_url;

    public CharSequence getAmount_text() {
        return amount_text;
    }

    public String getClient_url() {
        return client_url;
    }
}
