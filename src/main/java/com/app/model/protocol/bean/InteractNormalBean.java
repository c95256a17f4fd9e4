/*
 * Holds three strings with getters only: a click URL, content text and an image URL.
 */
package com.app.model.protocol.bean;

public class InteractNormalBean {
    private String click_url;
    private String content;
    private String image_url;

    public String getClick_url() {
        return click_url;
    }

    public String getContent() {
        return content;
    }

    public String getImage_url() {
        return image_url;
    }
}
