/*
 * Auction state holding an int status; compare getStatus() with STATUS_IS_SELLING, which is 1.
 */
package com.app.model.protocol.bean;

public class AuctionInfo {
    private int status;

    public int getStatus() {
        return status;
    }

    public static final int STATUS_IS_SELLING = 1;
}
