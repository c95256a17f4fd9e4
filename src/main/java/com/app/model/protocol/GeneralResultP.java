/*
 * Generic response adding a single int feed_status, with getter and setter.
 */
package com.app.model.protocol;

public class GeneralResultP extends BaseProtocol {
    private int feed_status;

    public int getFeed_status() {
        return feed_status;
    }

    public void setFeed_status(int feed_status) {
        this.feed_status = feed_status;
    }
}
