/*
 * Audio clip fields: audio_url, file_oss_url, an int duration and an int quick_reply_id, with the
 * ints reading 0 when never set.
 */
package com.app.model.protocol.bean;

public class Audio {
    private String audio_url;
    private int duration;
    private String file_oss_url;
    private int quick_reply_id;

    public String getAudio_url() {
        return audio_url;
    }

    public int getDuration() {
        return duration;
    }

    public String getFile_oss_url() {
        return file_oss_url;
    }

    public int getQuick_reply_id() {
        return quick_reply_id;
    }
}
