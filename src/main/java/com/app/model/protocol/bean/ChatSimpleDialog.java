/*
 * Holds a content string and a ball flag, with getters only.
 */
package com.app.model.protocol.bean;

public class ChatSimpleDialog {
    private String content;
    private boolean ball;

    public String getContent() {
        return content;
    }

    public boolean isBall() {
        return ball;
    }
}
