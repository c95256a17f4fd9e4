/*
 * Holds an integer id and a content string, with getters only.
 */
package com.app.model.protocol.bean;

public class FastWord {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
