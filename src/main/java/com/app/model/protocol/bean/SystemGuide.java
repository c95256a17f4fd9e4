/*
 * Carries a single action string, with a getter and no setter.
 */
package com.app.model.protocol.bean;

public class SystemGuide {
    private String action;

    public String getAction() {
        return action;
    }
}
