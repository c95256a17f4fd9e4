/*
 * Describes a dialog button by title, type, price text, tip popup text and a lock flag; every
 * field except error_code has a getter.
 */
package com.app.model.protocol.bean;

public class DialogButton {
    private String price_text;
    private String tip_popup;
    private String title;
    private String type;
    private boolean is_lock;
    /**
     * Has a setter but no getter in this class.
     */
    private int error_code;

    public String getPrice_text() {
        return price_text;
    }

    public String getTip_popup() {
        return tip_popup;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }
}
