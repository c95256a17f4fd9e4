/*
 * Holds share data as four strings with getters only: a download URL, an icon URL, a slogan and a
 * title.
 */
package com.app.model.protocol.bean;

public class InviteShare {
    private String download_url;
    private String icon_url;
    private String slogan;
    private String title;

    public String getDownload_url() {
        return download_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getTitle() {
        return title;
    }
}
