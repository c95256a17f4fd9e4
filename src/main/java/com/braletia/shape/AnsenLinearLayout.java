/*
 * A LinearLayout whose background comes from a ShapeBackground read from the AnsenLinearLayout
 * attributes and applied in the constructor; resetBackground applies it again.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

import com.bravatro.assemble.R;

public class AnsenLinearLayout extends LinearLayout {

    private final ShapeBackground shape;

    public AnsenLinearLayout(Context context) {
        this(context, null);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        // Default style 0, so no theme attribute supplies defaults.
        this(context, attrs, 0);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ShapeBackground(context, attrs, R.styleable.AnsenLinearLayout);
        shape.apply(this);
    }

    /** Rebuilds the background from the shape attributes after setters changed them. */
    public void resetBackground() {
        shape.apply(this);
    }
}
