/*
 * Pairs a string key with an integer status; the key is set only through the two-argument
 * constructor, while the status can change later.
 */
package com.app.model.protocol.bean;

public class ChatProfileMenu {
    private String key;
    private int status;

    /**
     * Leaves key null and status 0.
     */
    public ChatProfileMenu() {
    }

    public ChatProfileMenu(String key, int status) {
        this.key = key;
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
