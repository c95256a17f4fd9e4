/*
 * Builds a horizontal strip of TextViews, one for each item the listener supplies, and wraps it in
 * a focusable PopupWindow placed over the anchor's window. PopupListHelper is told about it before
 * it appears, so any other popup still showing closes first. A tap hides the strip and then
 * reports the item's index and key. Any dismissal ends in the listener's onPopupListDismiss.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import app.popup.PopupMenuItem;

/**
 * A row of text actions shown above a point on screen, as for a long-pressed chat message.
 */
public class PopupTipList {

    public interface PopupListListener {
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        List<PopupMenuItem> getTipMenuList();

        void onPopupListClick(View contextView, int contextPosition, int position, String key);

        default void onPopupListDismiss() {
        }
    }

    private final Context context;
    private PopupWindow popupWindow;
    /**
     * Package-visible so PopupListHelper.release can compare it with the listener being released.
     */
    PopupListListener listener;

    public PopupTipList(Context context) {
        this.context = context;
    }

    /**
     * Shows the listener's items centred on x, with the popup's bottom at y. Nothing shows when the
     * listener declines or has no items.
     */
    public void showPopupListWindow(final View anchor, int x, int y, final PopupListListener listener) {
        // Stored before the checks, so it is kept even when nothing ends up shown.
        this.listener = listener;
        // contextPosition is always passed as 0, here and in the click callback.
        if (listener == null || !listener.showPopupList(anchor, anchor, 0)) {
            return;
        }
        List<PopupMenuItem> items = listener.getTipMenuList();
        if (items == null || items.isEmpty()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6333333);
        background.setCornerRadius(DisplayHelper.dp2px(6));
        layout.setBackground(background);
        int padding = DisplayHelper.dp2px(12);
        for (int i = 0; i < items.size(); i++) {
            final PopupMenuItem item = items.get(i);
            // Copied into a final local so each click handler reports its own index.
            final int position = i;
            TextView textView = new TextView(context);
            textView.setText(item.getTitle());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides first, so the popup is gone before the click is reported.
                    hidePopupListWindow();
                    listener.onPopupListClick(anchor, 0, position, item.getKey());
                }
            });
            layout.addView(textView);
        }
        // Measured with no limits to get the strip's natural size, which the position below needs
        // before the window exists.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The true argument makes the window focusable, and together with outside-touchable a tap
        // outside dismisses it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onPopupListDismiss();
            }
        });
        // Called before showing, so another popup that is still open closes first.
        PopupListHelper.show(this);
        // Centres horizontally on x and puts the bottom at y: with x 500, width 300, y 400 and
        // height 80, the top-left corner is at (350, 320). Both values are clamped at 0 so the
        // strip never starts left of or above the window.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                Math.max(0, x - layout.getMeasuredWidth() / 2), Math.max(0, y - layout.getMeasuredHeight()));
    }

    /**
     * Does nothing if the popup was never shown or is already gone; PopupListHelper calls this on
     * the older popup.
     */
    public void hidePopupListWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
