/*
 * Holds one int status, read by getStatus and changed through updateStatus rather than a setter.
 */
package com.app.model.protocol.bean;

public class SeatUserStatus {
    private int status;

    public int getStatus() {
        return status;
    }

    public void updateStatus(int status) {
        this.status = status;
    }
}
