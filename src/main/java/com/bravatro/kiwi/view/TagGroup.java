/*
 * Builds one TextView per tag string and lays them out left to right, wrapping to a new row when a
 * tag would pass the available width. The color setters only store values that setTags reads, so
 * they must be called before it; tags already shown keep their old colors. onMeasure and onLayout
 * repeat the same wrapping walk, one to size the group and one to place the children, so a change
 * to one must be mirrored in the other.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags as rounded labels that wrap onto new lines. The colors apply to the tags set after them.
 */
public class TagGroup extends ViewGroup {

    private int textColor = 0xFF333333;
    private int borderColor = 0xFFDDDDDD;
    private int tagBackgroundColor = 0xFFFFFFFF;
    private int pressedBackgroundColor = 0xFFEEEEEE;
    /**
     * Both are fixed at construction from the density. spacing is 6 dp between tags and between
     * rows. padding is 8 dp, which also sets a vertical padding of a third of that and a corner
     * radius of twice that.
     */
    private final int spacing;
    private final int padding;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        spacing = (int) (6 * density);
        padding = (int) (8 * density);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides the View method so it sets the color of later tags rather than the group's own
        // background.
        tagBackgroundColor = color;
    }

    public void setPressedBackgroundColor(int color) {
        pressedBackgroundColor = color;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        // A null list clears the group and adds nothing.
        for (String tag : tags == null ? new ArrayList<String>() : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            view.setTextSize(12);
            view.setTextColor(textColor);
            view.setPadding(padding, padding / 3, padding, padding / 3);
            StateListDrawable background = new StateListDrawable();
            // The pressed state is added first because a StateListDrawable uses the first state
            // set that matches, and the empty set matches every state.
            background.addState(new int[]{android.R.attr.state_pressed}, shape(pressedBackgroundColor));
            background.addState(new int[]{}, shape(tagBackgroundColor));
            view.setBackground(background);
            addView(view);
        }
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(1, borderColor);
        drawable.setCornerRadius(padding * 2);
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A tag wraps only when the row already holds one, so a tag wider than maxWidth sits
            // alone on its row; with an UNSPECIFIED width nothing wraps. Example: maxWidth 200,
            // spacing 12, tags 90 and 100 wide. After the first tag x is 102, and 102 + 100 > 200,
            // so the second tag starts row two.
            if (!unbounded && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // x carries a trailing spacing after each tag, so that spacing is subtracted when
            // recording the widest row.
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
