package com.app.model.protocol.bean;

/**
 * A quantity the gift panel offers, with its label.
 */
public class SelectNumber {
    private int num;
    private String name;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
