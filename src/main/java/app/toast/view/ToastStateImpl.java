/*
 * Holds one toast's settings in plain fields behind the ToastState getters and setters. The
 * constructor builds a default view first, then reads each starting value once from the
 * ToastManager and ToastDefaults singletons. Setters only overwrite fields and apply nothing to a
 * view. getView prefers customView and falls back to the built default layout, so content can be
 * swapped without rebuilding the default.
 */
package app.toast.view;

import albert.z.module.R;

import albert.z.module.toast.ToastPosition;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.toast.ActivityTracker;
import app.toast.ToastManager;

import defaults.ToastDefaults;

/**
 * Responsible for saving state data
 */
public final class ToastStateImpl implements ToastState {

    /**
     * Takes precedence in getView whenever it is non-null; setting it back to null restores the
     * default view.
     */
    public View customView;
    /**
     * Built once per instance in the constructor and kept even while a custom view is in use.
     */
    public View defaultView;
    public int gravity;
    public float alpha;
    public int offset;
    public long duration;
    public Integer borderColor;
    public Integer textColor;
    public Integer backgroundColor;
    public ToastPosition style;


    public ToastStateImpl() {
        // Needs ActivityTracker to already hold the application, because the default view is
        // created with that context.
        this.defaultView = this.createDefaultView();
        this.style = ToastManager.INSTANCE.getLocation();
        this.duration = ToastManager.INSTANCE.getDurationMillis();
        this.alpha = ToastManager.INSTANCE.getScale();
        this.gravity = ToastManager.INSTANCE.getXOffset();
        this.offset = ToastManager.INSTANCE.getYOffset();
        this.backgroundColor = ToastDefaults.INSTANCE.getDefaultBackgroundColor();
        this.textColor = ToastDefaults.INSTANCE.getDefaultTextColor();
        this.borderColor = ToastManager.INSTANCE.getAnimStyle();
    }

    @Override
    public int getGravity() {
        return this.gravity;
    }

    @Override
    public float getAlpha() {
        return this.alpha;
    }

    @Override
    public int getOffset() {
        return this.offset;
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public View getView() {
        return this.customView == null ? this.defaultView : this.customView;
    }

    @Override
    public Integer getBorderColor() {
        return this.borderColor;
    }

    @Override
    public Integer getTextColor() {
        return this.textColor;
    }

    @Override
    public Integer getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    public ToastPosition getStyle() {
        return this.style;
    }

    @Override
    public void setGravity(int x) {
        this.gravity = x;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setOffset(int y) {
        this.offset = y;
    }

    @Override
    public void setBorderColor(Integer borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    @Override
    public void setStyle(ToastPosition style) {
        this.style = style;
    }

    /**
     * Builds a horizontal, centred LinearLayout with 1dp elevation that wraps one TextView; no
     * text or colours are applied here.
     */
    public final View createDefaultView() {
        LinearLayout linearLayout = new LinearLayout(ActivityTracker.INSTANCE.getApplication());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setElevation(ToastDefaults.INSTANCE.dpToPx(1));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(ActivityTracker.INSTANCE.getApplication());
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are 15dp left and right and 5dp top and bottom; each dpToPx result is cast to
        // int, which drops any fraction of a pixel.
        textViewParams.setMargins((int) ToastDefaults.INSTANCE.dpToPx(15),
                (int) ToastDefaults.INSTANCE.dpToPx(5), (int) ToastDefaults.INSTANCE.dpToPx(15),
                (int) ToastDefaults.INSTANCE.dpToPx(5));
        // Gives the text view a fixed id, so code holding the layout can find it with
        // findViewById(R.id.normal_text).
        textView.setId(R.id.normal_text);
        textView.setLayoutParams(textViewParams);
        textView.setGravity(Gravity.CENTER);
        // Keeps single-line toasts at least 30dp tall.
        textView.setMinHeight((int) ToastDefaults.INSTANCE.dpToPx(30));
        linearLayout.addView(textView);
        return linearLayout;
    }

}
