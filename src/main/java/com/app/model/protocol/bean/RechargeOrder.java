package com.app.model.protocol.bean;

public class RechargeOrder {
    private String balance;
    private String description;
    private String status;

    public String getBalance() {
        return balance;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }
}
