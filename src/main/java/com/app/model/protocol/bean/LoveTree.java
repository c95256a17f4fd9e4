/*
 * Holds one TipPopup, with a getter and no setter; it is null until filled.
 */
package com.app.model.protocol.bean;

public class LoveTree {
    private TipPopup tip_popup;

    public TipPopup getTip_popup() {
        return tip_popup;
    }
}
