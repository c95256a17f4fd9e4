/*
 * Reads a view's shape attributes once into package-visible fields and turns them into a
 * background drawable. apply builds a GradientDrawable for the normal state. Only when a pressed
 * or selected colour is set does it wrap that drawable in a StateListDrawable with one more
 * GradientDrawable for each such state. The fields may be changed after construction, and changed
 * marks them as given so that a following apply draws them.
 */
package com.braletia.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.bravatro.assemble.R;

/**
 * The shape attributes of one Ansen view and the background built from them: a normal shape,
 * and where colours are given for them, a pressed and a selected shape.
 */
final class ShapeBackground {

    /**
     * Indexed by the color_orientation value; build falls back to LEFT_RIGHT for any value outside
     * 0 to 7.
     */
    private static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.RIGHT_LEFT,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.TR_BL, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BL_TR, GradientDrawable.Orientation.TL_BR};

    int solidColor;
    int pressedSolidColor;
    int selectedSolidColor;
    int startColor;
    int centerColor;
    int endColor;
    int selectedStartColor;
    int selectedEndColor;
    int colorOrientation;
    int strokeColor;
    int selectedStrokeColor;
    float strokeWidth;
    float cornersRadius;
    float topLeftRadius;
    float topRightRadius;
    float bottomLeftRadius;
    float bottomRightRadius;
    int shape;

    /** True when the attributes say anything, so that a view without them keeps its background. */
    private boolean defined;

    ShapeBackground(Context context, AttributeSet attrs, int[] styleable) {
        // Without attributes every field stays zero and defined stays false, so apply leaves the
        // view's background alone.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, styleable);
        // An absent colour reads as 0, and apply and build treat a colour of 0 (fully transparent)
        // as unset.
        solidColor = a.getColor(index(styleable, R.attr.solid_color), 0);
        pressedSolidColor = a.getColor(index(styleable, R.attr.pressed_solid_color), 0);
        selectedSolidColor = a.getColor(index(styleable, R.attr.selected_solid_color), 0);
        startColor = a.getColor(index(styleable, R.attr.start_color), 0);
        centerColor = a.getColor(index(styleable, R.attr.center_color), 0);
        endColor = a.getColor(index(styleable, R.attr.end_color), 0);
        selectedStartColor = a.getColor(index(styleable, R.attr.selected_start_color), 0);
        selectedEndColor = a.getColor(index(styleable, R.attr.selected_end_color), 0);
        colorOrientation = a.getInt(index(styleable, R.attr.color_orientation), 0);
        strokeColor = a.getColor(index(styleable, R.attr.stroke_color), 0);
        selectedStrokeColor = a.getColor(index(styleable, R.attr.selected_stroke_color), 0);
        strokeWidth = a.getDimension(index(styleable, R.attr.stroke_width), 0f);
        cornersRadius = a.getDimension(index(styleable, R.attr.corners_radius), 0f);
        topLeftRadius = a.getDimension(index(styleable, R.attr.top_left_radius), 0f);
        topRightRadius = a.getDimension(index(styleable, R.attr.top_right_radius), 0f);
        bottomLeftRadius = a.getDimension(index(styleable, R.attr.bottom_left_radius), 0f);
        bottomRightRadius = a.getDimension(index(styleable, R.attr.bottom_right_radius), 0f);
        shape = a.getInt(index(styleable, R.attr.shape_view), GradientDrawable.RECTANGLE);
        // Counts the attributes actually given in the XML, so a single shape attribute is enough
        // for a built background.
        defined = a.getIndexCount() > 0;
        a.recycle();
    }

    /**
     * Finds an attribute's position in the styleable array, which is the index the TypedArray
     * getters take; -1 when the array does not hold it.
     */
    private static int index(int[] styleable, int attr) {
        for (int i = 0; i < styleable.length; i++) {
            if (styleable[i] == attr) {
                return i;
            }
        }
        return -1;
    }

    /** Sets the view's background from the attributes; a view given none keeps its own. */
    void apply(View view) {
        if (!defined) {
            return;
        }
        Drawable normal = build(solidColor, startColor, centerColor, endColor, strokeColor);
        boolean pressed = pressedSolidColor != 0;
        // A selected shape is built when its solid, gradient start or stroke colour is set; a
        // selected end colour alone does not trigger it.
        boolean selected = selectedSolidColor != 0 || selectedStartColor != 0 || selectedStrokeColor != 0;
        if (!pressed && !selected) {
            view.setBackground(normal);
            return;
        }
        StateListDrawable states = new StateListDrawable();
        if (pressed) {
            // StateListDrawable uses the first entry whose states match, so a view that is both
            // pressed and selected shows the pressed shape.
            states.addState(new int[]{android.R.attr.state_pressed},
                    build(pressedSolidColor, 0, 0, 0, strokeColor));
        }
        if (selected) {
            // Unset selected colours fall back: the solid to the normal solid, the stroke to the
            // normal stroke, and the end to the selected start, which gives a two-stop gradient of
            // one colour.
            states.addState(new int[]{android.R.attr.state_selected},
                    build(selectedSolidColor != 0 ? selectedSolidColor : solidColor,
                            selectedStartColor, 0, selectedEndColor != 0 ? selectedEndColor : selectedStartColor,
                            selectedStrokeColor != 0 ? selectedStrokeColor : strokeColor));
        }
        // The empty state set matches every state, so it must be added last or it would hide the
        // pressed and selected entries.
        states.addState(new int[]{}, normal);
        view.setBackground(states);
    }

    /** Marks the attributes as given, after a setter changed one of them. */
    void changed() {
        defined = true;
    }

    private GradientDrawable build(int solid, int start, int center, int end, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        // A gradient needs both ends. With start and end set and center 0 it has two stops; with
        // start alone the solid colour is used instead.
        if (start != 0 && end != 0) {
            drawable.setColors(center != 0 ? new int[]{start, center, end} : new int[]{start, end});
            drawable.setOrientation(ORIENTATIONS[colorOrientation >= 0 && colorOrientation < ORIENTATIONS.length
                    ? colorOrientation : 0]);
        } else {
            drawable.setColor(solid);
        }
        if (stroke != 0 && strokeWidth > 0) {
            // The width is truncated to whole pixels, e.g. 2.75 becomes 2.
            drawable.setStroke((int) strokeWidth, stroke);
        }
        // Any one corner radius switches to per-corner radii, given as x and y pairs clockwise
        // from top-left. corners_radius is then ignored, and the corners left unset stay square.
        if (topLeftRadius != 0 || topRightRadius != 0 || bottomLeftRadius != 0 || bottomRightRadius != 0) {
            drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        } else if (cornersRadius > 0) {
            drawable.setCornerRadius(cornersRadius);
        }
        return drawable;
    }
}
