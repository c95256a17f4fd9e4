// Stand-in for com.dueeeke.videoplayer.player.VideoViewManager of DKPlayer (not served): the global
// registry of players by tag and the mobile-network setting.
package com.dueeeke.videoplayer.player;

import java.util.LinkedHashMap;

public class VideoViewManager {
    private static VideoViewManager instance;

    private final LinkedHashMap<String, VideoView> videoViews = new LinkedHashMap<>();
    private boolean playOnMobileNetwork;

    public static VideoViewManager instance() {
        if (instance == null) {
            instance = new VideoViewManager();
        }
        return instance;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    public boolean playOnMobileNetwork() {
        return playOnMobileNetwork;
    }

    /**
     * A player added under a tag that already holds another one releases the other first.
     */
    public void add(VideoView videoView, String tag) {
        VideoView old = videoViews.get(tag);
        if (old != null && old != videoView) {
            old.release();
        }
        videoViews.put(tag, videoView);
    }
}
