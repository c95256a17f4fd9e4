/*
 * Title, content and style of a popup as read-only strings; LoveTree holds one.
 */
package com.app.model.protocol.bean;

public class TipPopup {
    private String content;
    private String style;
    private String title;

    public String getContent() {
        return content;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }
}
