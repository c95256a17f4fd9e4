/*
 * Avatar frame descriptor: a type string and a square tag URL; isImage and isSvga test type
 * against image and svga.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class AvatarFrameInfo {
    private String type;
    private String square_tag_url;

    public String getSquare_tag_url() {
        return square_tag_url;
    }

    @JSONField(serialize = false)
    public boolean isImage() {
        // TextUtils.equals compares exactly and handles null, so a null type or Image makes both
        // checks false.
        return TextUtils.equals("image", type);
    }

    @JSONField(serialize = false)
    public boolean isSvga() {
        return TextUtils.equals("svga", type);
    }
}
