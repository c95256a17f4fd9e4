/*
 * Holds a tip: content text, a seconds count, a type string and a number. All are stored and
 * returned unchanged with no checks, and toString prints all four.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 房间热浪值tip信息
 */
public class PassionTipInfo extends BaseProtocol {

    private String content;
    /**
     * These ints default to 0 when never set; no unit or range is enforced here.
     */
    private int seconds;
    private String type;
    private int num;

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }

    public int getSeconds() {
        return seconds;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PassionTipInfo{" +
                "content='" + content + '\'' +
                ", seconds=" + seconds +
                ", type='" + type + '\'' +
                ", num=" + num +
                '}';
    }
}
