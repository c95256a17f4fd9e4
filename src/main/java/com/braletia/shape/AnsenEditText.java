/*
 * An AppCompatEditText whose constructor builds a ShapeBackground from the AnsenEditText styleable
 * attributes and applies it at once.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.bravatro.assemble.R;

public class AnsenEditText extends AppCompatEditText {

    private final ShapeBackground shape;

    public AnsenEditText(Context context) {
        this(context, null);
    }

    public AnsenEditText(Context context, AttributeSet attrs) {
        // Passes the platform edit-text style as the default, so the view keeps the normal
        // edit-text look and behaviour.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AnsenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ShapeBackground(context, attrs, R.styleable.AnsenEditText);
        shape.apply(this);
    }
}
