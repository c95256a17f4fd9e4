package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class DynamicConfiguration extends BaseProtocol {
    private int audio_duration;
    private int image_num;
    private int video_duration;

    public int getAudio_duration() {
        return audio_duration;
    }

    public int getImage_num() {
        return image_num;
    }

    public int getVideo_duration() {
        return video_duration;
    }
}
