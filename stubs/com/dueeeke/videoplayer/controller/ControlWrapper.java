// Stand-in for com.dueeeke.videoplayer.controller.ControlWrapper of DKPlayer (not served): what a
// control component may do to the player it is attached to.
package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

public class ControlWrapper {
    private final VideoView player;

    public ControlWrapper(VideoView player) {
        this.player = player;
    }

    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    public void pause() {
        player.pause();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }
}
