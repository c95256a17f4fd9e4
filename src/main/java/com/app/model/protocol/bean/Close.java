/*
 * Holds a single can_comment flag; it is false unless set.
 */
package com.app.model.protocol.bean;

public class Close {
    private boolean can_comment;

    public boolean isCan_comment() {
        return can_comment;
    }
}
