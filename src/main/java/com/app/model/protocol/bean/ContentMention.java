/*
 * Holds an array of mention id strings; the getter returns that same array.
 */
package com.app.model.protocol.bean;

public class ContentMention {
    private String[] mention_ids;

    public String[] getMention_ids() {
        return mention_ids;
    }
}
