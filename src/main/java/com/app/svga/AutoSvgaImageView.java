/*
 * Thin subclass of the local SVGAImageView that only forwards its one- and two-argument
 * constructors.
 */
package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;

public class AutoSvgaImageView extends SVGAImageView {

    public AutoSvgaImageView(Context context) {
        super(context);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
