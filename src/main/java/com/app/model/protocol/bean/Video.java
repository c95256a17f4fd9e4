/*
 * Read-only holder of a video's int duration and its file url.
 */
package com.app.model.protocol.bean;

public class Video {
    private int duration;
    private String file_oss_url;

    public int getDuration() {
        return duration;
    }

    public String getFile_oss_url() {
        return file_oss_url;
    }
}
