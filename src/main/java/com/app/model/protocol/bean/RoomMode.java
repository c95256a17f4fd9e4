/*
 * One selectable room mode with price, title, preview image and expiry text; mode and is_selected
 * can be changed, the rest only read.
 */
package com.app.model.protocol.bean;

public class RoomMode {
    private String mode;
    private String expire_text;
    private String preview_image_url;
    private int price;
    private String title;
    /**
     * Selection lives on each instance; marking one mode selected leaves any others unchanged.
     */
    private boolean is_selected;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getExpire_text() {
        return expire_text;
    }

    public String getPreview_image_url() {
        return preview_image_url;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
