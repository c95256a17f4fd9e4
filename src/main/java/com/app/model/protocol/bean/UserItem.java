/*
 * Holds one int amount behind a getter and a setter.
 */
package com.app.model.protocol.bean;

public class UserItem {
    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
