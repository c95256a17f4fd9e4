/*
 * Read-only auction bid settings from a response. num is kept as a string while price is an int,
 * so a missing price reads 0 and a missing num reads null.
 */
package com.app.model.protocol;

public class AuctionBidConfigP extends BaseProtocol {
    private String description;
    private String image_url;
    private String name;
    private String num;
    private int price;
    private String title;

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
