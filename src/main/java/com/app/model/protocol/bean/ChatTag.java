/*
 * Holds a small tag attached to a chat message: a content_type naming its form (text, image or
 * svga), text content and an image URL. Three checks tell the forms apart.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class ChatTag {

    /**
     * Prints all three fields; a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "ChatTag{" +
                "content_type='" + content_type + '\'' +
                ", content='" + content + '\'' +
                ", image_url='" + image_url + '\'' +
                '}';
    }

    private String content_type;
    private String content;
    private String image_url;

    public String getContent() {
        return content;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getImage_url() {
        return image_url;
    }

    /**
     * All three checks are kept out of fastjson output and compare content_type exactly, so a null
     * or unknown type is none of text, image or svga.
     */
    @JSONField(serialize = false)
    public boolean isText() {
        return TextUtils.equals("text", content_type);
    }

    @JSONField(serialize = false)
    public boolean isImage() {
        return TextUtils.equals("image", content_type);
    }

    @JSONField(serialize = false)
    public boolean isSvga() {
        return TextUtils.equals("svga", content_type);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public ChatTag(String content_type, String content, String image_url) {
        this.content_type = content_type;
        this.content = content;
        this.image_url = image_url;
    }

    /**
     * Leaves image_url null; the no-argument constructor leaves all three fields null.
     */
    public ChatTag(String content_type, String content) {
        this.content_type = content_type;
        this.content = content;
    }

    public ChatTag() {
    }
}
