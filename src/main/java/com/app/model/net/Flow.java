package com.app.model.net;

/**
 * Bytes sent and received under one key, counted by HTTPCaller while statistics are on.
 */
public class Flow {
    public String key;
    public long upBytes;
    public long downBytes;

    public Flow(String key) {
        this.key = key;
    }
}
