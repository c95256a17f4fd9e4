// Stand-in for com.opensource.svgaplayer.utils.SVGARange of the SVGA player (SVGAPlayer-Android),
// which no Maven registry serves.
package com.opensource.svgaplayer.utils;

public class SVGARange {

    private final int location;
    private final int length;

    public SVGARange(int location, int length) {
        this.location = location;
        this.length = length;
    }

    public int getLocation() {
        return location;
    }

    public int getLength() {
        return length;
    }
}
