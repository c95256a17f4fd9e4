/*
 * Groups a Balance object with a description and a status kept as a string, all read-only.
 */
package com.app.model.protocol.bean;

public class RechargeOrder {
    private Balance balance;
    private String description;
    private String status;

    public Balance getBalance() {
        return balance;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }
}
