/*
 * Read-only barrage message; diamond_amount reads 0 when never set.
 */
package com.app.model.protocol;

public class BarrageMessage extends BaseProtocol {
    private int diamond_amount;

    public int getDiamond_amount() {
        return diamond_amount;
    }
}
