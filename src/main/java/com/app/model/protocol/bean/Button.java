/*
 * Carries the display and action settings of one button as plain string, int and boolean fields.
 * It has matching getters and setters and no logic of its own. Colors and URLs are kept as raw
 * strings, so any parsing or checking happens in the code that reads them.
 */
package com.app.model.protocol.bean;

public class Button {
    /**
     * The class keeps client_url and click_url as separate fields and does not relate them.
     */
    private String client_url;
    /**
     * This field and end_color, start_color, stroke_color and text_color are stored unparsed, so a
     * malformed value only shows up where it is parsed.
     */
    private String color;
    private String content;
    private String end_color;
    private String style;
    private String icon_url;
    /**
     * Stays 0 when never set; this class fixes no unit for it.
     */
    private int timeout;
    private String title;
    /**
     * Both flags default to false when unset.
     */
    private boolean is_highlight;
    private boolean is_show_animation;
    private String text_color;
    private String start_color;
    private String stroke_color;
    private String tag_url;
    private String click_url;

    public String getClick_url() {
        return click_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getEnd_color() {
        return end_color;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getStart_color() {
        return start_color;
    }

    public String getStroke_color() {
        return stroke_color;
    }

    public String getStyle() {
        return style;
    }

    public String getTag_url() {
        return tag_url;
    }

    public String getText_color() {
        return text_color;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIs_highlight() {
        return is_highlight;
    }

    public boolean isIs_show_animation() {
        return is_show_animation;
    }

    /**
     * Each setter stores its argument unchanged, null included, with no checks.
     */
    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_color(String end_color) {
        this.end_color = end_color;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setIs_highlight(boolean is_highlight) {
        this.is_highlight = is_highlight;
    }

    public void setIs_show_animation(boolean is_show_animation) {
        this.is_show_animation = is_show_animation;
    }

    public void setStart_color(String start_color) {
        this.start_color = start_color;
    }

    public void setStroke_color(String stroke_color) {
        this.stroke_color = stroke_color;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
