/*
 * An AppCompatTextView with a ShapeBackground read from the AnsenTextView attributes and applied
 * in the constructor. Its colour and stroke setters only change the shape's fields and call
 * changed. The view picks these changes up when resetBackground runs, either called directly or
 * through setSelected with resetBackground true.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravatro.assemble.R;

public class AnsenTextView extends AppCompatTextView {

    private final ShapeBackground shape;

    public AnsenTextView(Context context) {
        this(context, null);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        // The default style is the platform text-view style, so the theme's text appearance still
        // applies.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ShapeBackground(context, attrs, R.styleable.AnsenTextView);
        shape.apply(this);
    }

    /** Rebuilds the background from the shape attributes after setters changed them. */
    public void resetBackground() {
        shape.apply(this);
    }

    /** Sets the selected state and, if asked, rebuilds the background for it. */
    public void setSelected(boolean selected, boolean resetBackground) {
        // With resetBackground false, this is the plain setSelected.
        setSelected(selected);
        if (resetBackground) {
            resetBackground();
        }
    }

    public void setSolidColor(int solidColor) {
        shape.solidColor = solidColor;
        shape.changed();
    }

    public void setStartColor(int startColor) {
        shape.startColor = startColor;
        shape.changed();
    }

    public void setCenterColor(int centerColor) {
        shape.centerColor = centerColor;
        shape.changed();
    }

    public void setEndColor(int endColor) {
        shape.endColor = endColor;
        shape.changed();
    }

    public void setStrokeColor(int strokeColor) {
        shape.strokeColor = strokeColor;
        shape.changed();
    }

    /**
     * Like the colour setters, this makes no visible change until resetBackground runs.
     */
    public void setStrokeWidth(float strokeWidth) {
        shape.strokeWidth = strokeWidth;
        shape.changed();
    }
}
