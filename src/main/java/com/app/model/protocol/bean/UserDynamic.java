/*
 * Read-only holder for a post's click url, text, creation-time text, image url and video flag.
 * Having no setters or constructor, it keeps its fields null or false until something outside the
 * class fills them.
 */
package com.app.model.protocol.bean;

public class UserDynamic {
    private String click_url;
    private String content;
    private String created_at_text;
    private String image_url;
    private boolean video;

    public String getClick_url() {
        return click_url;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isVideo() {
        return video;
    }
}
