/*
 * Holds one content string with a getter and no setter.
 */
package com.app.model.protocol.bean;

public class Recall {
    private String content;

    public String getContent() {
        return content;
    }
}
