/*
 * Mutable pair of an emoticon key and a file string, each with a getter and a setter.
 */
package com.app.model.protocol.bean;

public class Emoticon {
    private String file;
    private String key;

    public String getFile() {
        return file;
    }

    public String getKey() {
        return key;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
