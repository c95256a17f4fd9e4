/*
 * Holds display strings with getters only: a title and a background colour, night versions of
 * both, button text and a click URL.
 */
package com.app.model.protocol.bean;

public class GuideProfileInfo {
    private String bg_color;
    private String button_content;
    private String click_url;
    private String night_bg_color;
    private String night_title;
    private String title;

    public String getBg_color() {
        return bg_color;
    }

    public String getButton_content() {
        return button_content;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getNight_bg_color() {
        return night_bg_color;
    }

    public String getNight_title() {
        return night_title;
    }

    public String getTitle() {
        return title;
    }
}
