/*
 * A plain view whose background is drawn from its shape attributes: the constructors read them
 * into a ShapeBackground and apply it at once, and resetBackground applies the held values again.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

import com.bravatro.assemble.R;

public class AnsenView extends View {

    private final ShapeBackground shape;

    public AnsenView(Context context) {
        this(context, null);
    }

    public AnsenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built from code, attrs is null, so nothing is read and the view keeps its own
        // background.
        shape = new ShapeBackground(context, attrs, R.styleable.AnsenView);
        shape.apply(this);
    }

    /** Rebuilds the background from the shape attributes after setters changed them. */
    public void resetBackground() {
        shape.apply(this);
    }
}
