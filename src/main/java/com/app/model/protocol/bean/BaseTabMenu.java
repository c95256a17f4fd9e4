package com.app.model.protocol.bean;

/**
 * Adds a video-support flag to the fields inherited from TabMenu.
 */
public class BaseTabMenu extends TabMenu {
    private boolean is_support_video;

    public boolean isIs_support_video() {
        return is_support_video;
    }

    public void setIs_support_video(boolean is_support_video) {
        this.is_support_video = is_support_video;
    }
}
