/*
 * Describes a tag by its background and text colors, a tag url and a list of strings. Only the
 * list has a setter, so the other three fields are read-only here.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class UserTag {
    private String back_color;
    private List<String> list;
    private String tag_url;
    private String text_color;

    public String getBack_color() {
        return back_color;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this tag.
     */
    public List<String> getList() {
        return list;
    }

    public String getTag_url() {
        return tag_url;
    }

    public String getText_color() {
        return text_color;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
