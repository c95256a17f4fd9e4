/*
 * A RelativeLayout whose background comes from a ShapeBackground built from the
 * AnsenRelativeLayout attributes. The colour setters only update the shape and call changed;
 * nothing is applied until resetBackground runs, so call it after a batch of setters.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

import com.bravatro.assemble.R;

public class AnsenRelativeLayout extends RelativeLayout {

    private final ShapeBackground shape;

    public AnsenRelativeLayout(Context context) {
        this(context, null);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Applied right after reading the attributes, so XML values show from the first draw.
        shape = new ShapeBackground(context, attrs, R.styleable.AnsenRelativeLayout);
        shape.apply(this);
    }

    /** Rebuilds the background from the shape attributes after setters changed them. */
    public void resetBackground() {
        shape.apply(this);
    }

    /**
     * For example, setSolidColor, then setPressedSolidColor, then resetBackground applies both in
     * one rebuild.
     */
    public void setSolidColor(int solidColor) {
        shape.solidColor = solidColor;
        shape.changed();
    }

    public void setPressedSolidColor(int pressedSolidColor) {
        shape.pressedSolidColor = pressedSolidColor;
        shape.changed();
    }

    public void setStartColor(int startColor) {
        shape.startColor = startColor;
        shape.changed();
    }

    public void setEndColor(int endColor) {
        shape.endColor = endColor;
        shape.changed();
    }
}
