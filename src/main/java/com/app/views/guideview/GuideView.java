/*
 * Keeps targets and items as parallel lists indexed by step, with step at -1 while none is shown.
 * showStep inflates the step's layout and, once it is laid out, shifts it so its point view's
 * centre sits on the target's centre. Each tap on the overlay calls showStep with the next index.
 * dismiss detaches the overlay, resets step and calls the listener.
 */
package com.app.views.guideview;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import guide.GuideItem;

/**
 * A dimmed overlay that shows one guide step at a time beside its target view; a tap goes to the
 * next step, and after the last one the overlay removes itself.
 */
public class GuideView extends FrameLayout {
    private final List<View> targets = new ArrayList<>();
    private final List<GuideItem> items = new ArrayList<>();
    private DismissListener dismissListener;
    private int step = -1;

    public GuideView(Context context) {
        super(context);
        // ARGB colour with alpha 0x99 dims the screen beneath the overlay.
        setBackgroundColor(0x99000000);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showStep(step + 1);
            }
        });
    }

    void addStep(View target, GuideItem item) {
        targets.add(target);
        items.add(item);
    }

    void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    void showStep(int index) {
        removeAllViews();
        // Stepping past the last item, e.g. index 3 of 3 items, ends the guide rather than reading
        // beyond the lists.
        if (index >= items.size()) {
            dismiss();
            return;
        }
        step = index;
        final View target = targets.get(index);
        final GuideItem item = items.get(index);
        final View content = LayoutInflater.from(getContext()).inflate(item.getLayoutRes(), this, false);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Posted so screen positions and sizes are read after this layout pass, when they are no
        // longer zero.
        content.post(new Runnable() {
            @Override
            public void run() {
                View point = content.findViewById(item.getPointId());
                // Without a point view or a target, the content stays at its untranslated place.
                if (point == null || target == null) {
                    return;
                }
                Rect targetRect = new Rect();
                target.getGlobalVisibleRect(targetRect);
                int[] overlay = new int[2];
                getLocationOnScreen(overlay);
                int[] pointXY = new int[2];
                point.getLocationOnScreen(pointXY);
                int[] contentXY = new int[2];
                content.getLocationOnScreen(contentXY);
                // Point centre relative to the content origin: a point at x 140 with width 20 and
                // content at x 100 gives 50.
                float pointX = pointXY[0] - contentXY[0] + point.getWidth() / 2f;
                float pointY = pointXY[1] - contentXY[1] + point.getHeight() / 2f;
                // A target centre of 300, overlay at 0 and pointX 50 give a shift of 250, putting
                // the point on the target.
                content.setTranslationX(targetRect.centerX() - overlay[0] - pointX);
                content.setTranslationY(targetRect.centerY() - overlay[1] - pointY);
            }
        });
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void dismiss() {
        // Acts only while attached, so repeated calls notify the listener once.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            step = -1;
            if (dismissListener != null) {
                dismissListener.dismiss();
            }
        }
    }

    public interface DismissListener {
        void dismiss();
    }
}
