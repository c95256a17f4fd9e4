/*
 * Read and write access to a toast's display settings: gravity, alpha, offset, duration, the
 * border, text and background colours, the position style and the view to show.
 */
package app.toast.view;

import albert.z.module.toast.ToastPosition;

import android.view.View;

public interface ToastState {

    int getGravity();

    float getAlpha();

    int getOffset();

    long getDuration();

    View getView();

    Integer getBorderColor();

    Integer getTextColor();

    Integer getBackgroundColor();

    ToastPosition getStyle();

    void setGravity(int x);

    void setAlpha(float alpha);

    void setOffset(int y);

    void setBorderColor(Integer borderColor);

    void setDuration(long duration);

    void setBackgroundColor(Integer backgroundColor);

    void setTextColor(Integer textColor);

    void setStyle(ToastPosition toastPosition);

}
