/*
 * Gift listing response: a diamond amount as an int, a list of GiftP entries under ranks, and a
 * receiver total kept as a string, not a number.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftP;

import java.util.List;

public class GiftListP extends BaseProtocol {
    private int diamond_amount;
    private List<GiftP> ranks;
    private String user_receiver_total_nums;

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public List<GiftP> getRanks() {
        return ranks;
    }

    public String getUser_receiver_total_nums() {
        return user_receiver_total_nums;
    }
}
