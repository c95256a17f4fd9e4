/*
 * One topic entry with id, name, user amount and a can_click flag, all read-only; TopicSquareP
 * carries a list of them.
 */
package com.app.model.protocol.bean;

public class TopicSquare {
    private int id;
    private String name;
    private int user_amount;
    private boolean can_click;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUser_amount() {
        return user_amount;
    }

    public boolean isCan_click() {
        return can_click;
    }
}
