/*
 * Holds one gift record: id, title, image, a countdown, an end time, a stage number and a boxed
 * free flag. It has plain accessors and a toString for logging.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 房间热浪值的礼物
 */
public class PassionGift extends BaseProtocol {

    private int countdown;
    private long end_at;
    private String id;
    private String image_url;
    /**
     * A boxed Boolean, so it can be null as well as true or false. Unboxing getIs_free() into a
     * boolean throws when it is null.
     */
    private Boolean is_free;
    private int stage;
    private String title;

    public int getCountdown() {
        return countdown;
    }

    public long getEnd_at() {
        return end_at;
    }

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public Boolean getIs_free() {
        return is_free;
    }

    public int getStage() {
        return stage;
    }

    public String getTitle() {
        return title;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setEnd_at(long end_at) {
        this.end_at = end_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIs_free(Boolean is_free) {
        this.is_free = is_free;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints id, title, image_url, is_free and countdown only; end_at and stage do not appear.
     */
    @Override
    public String toString() {
        return "PassionGift{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", image_url='" + image_url + '\'' +
                ", is_free=" + is_free +
                ", countdown=" + countdown +
                '}';
    }
}
