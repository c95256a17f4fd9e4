/*
 * Parameters for a share: a string id and type, an int room user id and a title.
 */
package com.app.model.protocol.bean;

public class ShareParam {
    private String id;
    /**
     * An int, so it reads 0 when never filled; it has no setter.
     */
    private int room_user_id;
    private String type;
    private String title;

    public String getId() {
        return id;
    }

    public int getRoom_user_id() {
        return room_user_id;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
