/*
 * Holds the smaller set of wish fields used for a banner: gift image, finished flag and progress
 * values. Unlike Wish, no field has an initializer, so the Strings are null and progress_bar is 0
 * until set, and the two classes share no type.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class WishBanner extends BaseProtocol {

    private String gift_image_url;
    private boolean is_finished;
    private int progress_bar;
    private String progress_text;

    public String getGift_image_url() {
        return this.gift_image_url;
    }

    public int getProgress_bar() {
        return this.progress_bar;
    }

    public String getProgress_text() {
        return this.progress_text;
    }

    public boolean isIs_finished() {
        return this.is_finished;
    }

    public void setGift_image_url(String gift_image_url) {
        this.gift_image_url = gift_image_url;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public void setProgress_bar(int progress_bar) {
        this.progress_bar = progress_bar;
    }

    public void setProgress_text(String progress_text) {
        this.progress_text = progress_text;
    }

}
