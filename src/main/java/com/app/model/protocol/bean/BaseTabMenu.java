package com.app.model.protocol.bean;

/**
 * Adds a video-support flag to the fields inherited from TabMenu.
 */
public class BaseTabMenu extends TabMenu {
    private boolean is_support_video;

    /** A top menu that starts video speed dating. */
    public boolean isFastVideo() {
        return "fast_video".equals(getStyle());
    }

    /** A top menu that starts voice speed dating. */
    public boolean isFastAudio() {
        return "fast_audio".equals(getStyle());
    }

    public boolean isIs_support_video() {
        return is_support_video;
    }

    public void setIs_support_video(boolean is_support_video) {
        this.is_support_video = is_support_video;
    }
}
