/*
 * Holds an integer result and a status. Six derived checks each compare result with one value from
 * 1 to 6, and fastjson serializes none of them.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class Game {
    /**
     * Has no getter or setter and is read only through the six checks, so 0, or any value above 6,
     * makes all six false.
     */
    private int result;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @JSONField(serialize = false)
    public boolean isOenResult() {
        return result == 1;
    }

    @JSONField(serialize = false)
    public boolean isTwoResult() {
        return result == 2;
    }

    @JSONField(serialize = false)
    public boolean isThreeResult() {
        return result == 3;
    }

    @JSONField(serialize = false)
    public boolean isFourResult() {
        return result == 4;
    }

    @JSONField(serialize = false)
    public boolean isFiveResult() {
        return result == 5;
    }

    @JSONField(serialize = false)
    public boolean isSixResult() {
        return result == 6;
    }
}
