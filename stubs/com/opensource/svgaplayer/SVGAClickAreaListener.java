// Stand-in for com.opensource.svgaplayer.SVGAClickAreaListener of the SVGA player
// (SVGAPlayer-Android), which no Maven registry serves.
package com.opensource.svgaplayer;

public interface SVGAClickAreaListener {

    void onClick(String clickKey);
}
