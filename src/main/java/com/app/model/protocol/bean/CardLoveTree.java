/*
 * Card content: title, body text, icon URL, and a button with its colour, label and click URL.
 * Every field is a String with only a getter, and nothing here checks the colour or the URLs.
 */
package com.app.model.protocol.bean;

public class CardLoveTree {
    private String button_color;
    private String button_content;
    private String click_url;
    private String content;
    private String icon_url;
    private String title;

    public String getButton_color() {
        return button_color;
    }

    public String getButton_content() {
        return button_content;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getContent() {
        return content;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getTitle() {
        return title;
    }
}
