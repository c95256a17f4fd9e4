/*
 * One menu entry: a target url, a title and an icon URL, all read-only strings.
 */
package com.app.model.protocol.bean;

public class AppMenu {
    private String url;
    private String title;
    private String icon_url;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
