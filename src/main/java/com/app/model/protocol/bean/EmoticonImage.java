/*
 * Mutable holder of one content string, with a getter and a setter.
 */
package com.app.model.protocol.bean;

public class EmoticonImage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
