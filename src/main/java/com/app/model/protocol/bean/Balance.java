package com.app.model.protocol.bean;

/**
 * An account balance after an order: account type 1 is the diamond account.
 */
public class Balance {
    private int account_type;
    private int amount;

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
