/*
 * Abstract Activity base that appears as a dialog. onCreate applies the dialog theme before the
 * Activity is created. onCreateContent inflates layoutId() and then pushes the public gravity,
 * width, height and dismissOnTouchOutside fields to the window through applyLayoutParams. Changing
 * those fields later has no visible effect until applyLayoutParams is called again.
 */
package com.app.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.app.activity.BaseActivity;
import com.app.base.R;

import kotlin.Unit;

/**
 * 以对话框样式显示的Activity
 */

public abstract class BaseActivityDialog extends BaseActivity {

    public int gravity = Gravity.CENTER;
    public int width = LayoutParams.MATCH_PARENT;
    public int height = LayoutParams.WRAP_CONTENT;
    public boolean dismissOnTouchOutside = true;

    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public final void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    /**
     * Subclasses override this to change the theme; it is read in onCreate before super.onCreate.
     */
    public int getDialogStyle() {
        return R.style.activity_dialog_style;
    }

    /**
     * Without a window, size and gravity are skipped, but the touch-outside setting is still
     * applied.
     */
    public void applyLayoutParams() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = height;
            Unit unit = Unit.INSTANCE;
            window.setAttributes(attributes);
            window.setGravity(gravity);
            window.setLayout(width, height);
        }
        setFinishOnTouchOutside(dismissOnTouchOutside);
    }

    @Override
    public void setRequestedOrientation() {
        return;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        int dialogStyle = getDialogStyle();
        // The theme is set before super.onCreate so the base Activity builds its window with the
        // dialog style.
        setTheme(dialogStyle);
        super.onCreate(savedInstanceState);
        // A later applyLayoutParams call replaces this with the value of dismissOnTouchOutside.
        setFinishOnTouchOutside(true);
    }

    @CallSuper
    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent runs, and window params are applied only
        // after both.
        setContentView(layoutId());
        super.onCreateContent(savedInstanceState);
        applyLayoutParams();
    }

    @LayoutRes
    public abstract int layoutId();
}
