// Stand-in for com.opensource.svgaplayer.SVGAVideoEntity of the SVGA player (SVGAPlayer-Android),
// which no Maven registry serves. The stand-in decodes no movie data: an entity has no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final int fps;
    private final int frames;

    SVGAVideoEntity() {
        this.fps = 15;
        this.frames = 0;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
