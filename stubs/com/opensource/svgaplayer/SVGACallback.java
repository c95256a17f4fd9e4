// Stand-in for com.opensource.svgaplayer.SVGACallback of the SVGA player (SVGAPlayer-Android),
// which no Maven registry serves. onPause, onRepeat and onStep have empty default bodies there;
// onStart is the app's own addition, told when an animation starts.
package com.opensource.svgaplayer;

public interface SVGACallback {

    default void onStart() {
    }

    default void onPause() {
    }

    void onFinished();

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }

    final class DefaultImpls {

        private DefaultImpls() {
        }

        public static void onPause(SVGACallback callback) {
        }

        public static void onRepeat(SVGACallback callback) {
        }

        public static void onStep(SVGACallback callback, int frame, double percentage) {
        }
    }
}
