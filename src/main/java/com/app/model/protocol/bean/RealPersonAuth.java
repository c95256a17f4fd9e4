/*
 * Status and tip pair that can be Java-serialized, with setters for both.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class RealPersonAuth implements Serializable {
    private int status;
    private String tip;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Only status 1 counts as passed; the default 0 and any other value give false.
     */
    public boolean isPassed() {
        return status == 1;
    }
}
