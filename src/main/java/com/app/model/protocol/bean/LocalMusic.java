/*
 * Holds a name, a path and an int duration; name and path have setters, duration only a getter, so
 * when built in code it stays 0.
 */
package com.app.model.protocol.bean;

public class LocalMusic {
    private int duration;
    private String name;
    private String path;

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
