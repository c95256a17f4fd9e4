/*
 * Carries only a click URL string, with a getter and no setter.
 */
package com.app.model.protocol.bean;

public class Mount {
    private String click_url;

    public String getClick_url() {
        return click_url;
    }
}
