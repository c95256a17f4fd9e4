/*
 * An AppCompatImageView that builds a ShapeBackground from its AnsenImageView attributes when
 * created. The stroke setters update that shape, call changed and reapply it, so each change shows
 * immediately.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravatro.assemble.R;

public class AnsenImageView extends AppCompatImageView {

    private final ShapeBackground shape;

    public AnsenImageView(Context context) {
        this(context, null);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        // Default style 0, so no theme attribute supplies defaults.
        this(context, attrs, 0);
    }

    public AnsenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ShapeBackground(context, attrs, R.styleable.AnsenImageView);
        shape.apply(this);
    }

    public void setStrokeColor(int strokeColor) {
        shape.strokeColor = strokeColor;
        shape.changed();
        shape.apply(this);
    }

    public void setStrokeWidth(float strokeWidth) {
        shape.strokeWidth = strokeWidth;
        shape.changed();
        shape.apply(this);
    }
}
