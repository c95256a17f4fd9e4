/*
 * Holds one media item of a user's album as a Serializable bean with plain accessors and two
 * derived checks. Three int fields start at -1 so an unset value can be told apart from a real one
 * such as 0. An item is built from an image URL, from a local placeholder resource id, or empty so
 * that the setters can fill it.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Album implements Serializable {
    private String preview_url;
    private String image_url;
    private String id;
    private String type;
    private String file_url;
    private String small_url;
    private boolean is_like;
    private String like_num;
    private String prpreview_url;
    /**
     * Stays -1 until set, so a 0 read back was stored on purpose.
     */
    private int file_auth = -1;
    private boolean selected;
    private String imageType;
    private String dynamic_image_url;
    /**
     * Stays -1 unless a placeholder is given; the int-only constructor sets it.
     */
    private int placeholderRes = -1;
    private int status = -1;

    /**
     * Sets only the URL; file_auth, placeholderRes and status keep their -1 defaults, and the
     * other fields stay null or false.
     */
    public Album(String image_url) {
        this.image_url = image_url;
    }

    public Album(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public int getFile_auth() {
        return file_auth;
    }

    /**
     * Reads the type field, not imageType; TextUtils.equals returns false when type is null.
     */
    public boolean isAvatar() {
        return TextUtils.equals("avatar", type);
    }

    public String getFile_url() {
        return file_url;
    }

    public String getId() {
        return id;
    }

    /**
     * serialize = false keeps this derived flag out of fastjson output. It reads imageType, so an
     * item is a video only when imageType is exactly "video"; null gives false.
     */
    @JSONField(serialize = false)
    public boolean isVideo() {
        if ("video".equals(imageType)) {
            return true;
        }
        return false;
    }

    public String getImageType() {
        return imageType;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLike_num() {
        return like_num;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public String getSmall_url() {
        return small_url;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public void setFile_auth(int file_auth) {
        this.file_auth = file_auth;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    /**
     * Leaves every field at its default, for code that fills the item through the setters.
     */
    public Album() {

    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
