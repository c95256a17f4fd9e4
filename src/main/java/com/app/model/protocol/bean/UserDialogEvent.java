/*
 * Holds a dialog event's name, image url and type, which only the constructor sets. Nothing in the
 * class assigns userId or lantaRen, so on their own they read 0 and false.
 */
package com.app.model.protocol.bean;

public class UserDialogEvent {
    private String name;
    private String image_url;
    private int type;
    private int userId;
    private boolean lantaRen;

    public UserDialogEvent(String name, String image_url, int type) {
        this.name = name;
        this.image_url = image_url;
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isLantaRen() {
        return lantaRen;
    }
}
