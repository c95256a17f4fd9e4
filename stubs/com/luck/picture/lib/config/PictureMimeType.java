// Stand-in for com.luck.picture.lib.config.PictureMimeType of PictureSelector 2.x: the media kinds
// a selection is opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
