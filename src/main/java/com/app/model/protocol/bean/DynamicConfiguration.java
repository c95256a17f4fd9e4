/*
 * Extends BaseProtocol with integer duration and count limits and a text-only flag, all with
 * getters only.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class DynamicConfiguration extends BaseProtocol {
    /**
     * Upper bound paired with min_audio_duration; the class stores both as given and does not
     * check one against the other.
     */
    private int audio_duration;
    /**
     * Integer image count; 0 if never set.
     */
    private int image_num;
    private int video_duration;
    private int min_audio_duration;
    private int min_video_duration;
    private boolean text_only;

    public int getAudio_duration() {
        return audio_duration;
    }

    public int getImage_num() {
        return image_num;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public int getMin_audio_duration() {
        return min_audio_duration;
    }

    public int getMin_video_duration() {
        return min_video_duration;
    }

    public boolean isText_only() {
        return text_only;
    }
}
