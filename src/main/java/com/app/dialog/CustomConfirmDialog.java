/*
 * Shows a full-screen confirm dialog with an optional title, HTML content and an optional cancel
 * button. Taps on confirm, cancel and the background view all go through one click listener that
 * calls a DialogCallback. Because the window fills the screen, the platform's outside-touch cancel
 * is turned off, and taps on the background view stand in for outside touches. Confirm and cancel
 * dismiss after calling back, whether or not a callback is set.
 */
package com.app.dialog;

import app.ui2.DialogCallback;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.app.core.R;

public class CustomConfirmDialog extends BaseDialog {

    public View backgroundView;
    public TextView contentView;
    public TextView titleView;
    public TextView cancelView;
    public TextView confirmView;
    public DialogCallback callback;
    /**
     * Set only through the overridden setCanceledOnTouchOutside; the constructor leaves it false.
     */
    public boolean canceledOnTouchOutside;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A background tap dismisses without calling the callback, and only when the flag is
            // true.
            if (v.getId() == R.id.dialog_view_bg) {
                if (canceledOnTouchOutside) {
                    dismiss();
                }
            } else if (v.getId() == R.id.tv_confirm) {
                // The callback runs before dismiss, so it sees the dialog still showing.
                if (callback != null) {
                    callback.confirm(CustomConfirmDialog.this);
                }
                dismiss();
            } else if (v.getId() == R.id.tv_cancel) {
                if (callback != null) {
                    callback.cancel(CustomConfirmDialog.this);
                }
                dismiss();
            }
        }
    };

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setTitleText(String title) {
        // An empty or null title leaves the title view's visibility as it was.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setContentText(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        // The content is parsed as HTML, so markup is rendered rather than shown as literal text.
        contentView.setText(Html.fromHtml(content));
    }

    public CustomConfirmDialog(Context context, String content) {
        this(context, R.style.base_dialog, content, false);
    }

    public CustomConfirmDialog(Context context, String title, String content) {
        this(context, R.style.base_dialog, title, content, false);
    }

    public CustomConfirmDialog(Context context, String content, boolean showCancel) {
        this(context, R.style.base_dialog, content, showCancel);
    }

    public CustomConfirmDialog(Context context, int themeResId, String content,
                               boolean showCancel) {
        // Passes an empty title, which setTitleText ignores.
        this(context, themeResId, "", content, showCancel);
    }

    public CustomConfirmDialog(Context context, int themeResId, String title, String content,
                               boolean showCancel) {
        super(context, themeResId);
        setContentView(R.layout.dialog_custom_confirm);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // MATCH_PARENT in both directions makes the background view cover the screen, so it can
        // receive taps outside the dialog body.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        backgroundView = findViewById(R.id.dialog_view_bg);
        contentView = findViewById(R.id.tv_content);
        titleView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);

        // The cancel button and the view_line view are shown together; setCancelText and
        // setCancelTextRes also reveal both.
        if (showCancel) {
            cancelView.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        }

        setTitleText(title);
        setContentText(content);
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        backgroundView.setOnClickListener(clickListener);

        // The back key does not cancel, and outside taps do nothing until
        // setCanceledOnTouchOutside(true) is called again.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setCancelText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        cancelView.setText(text);
        cancelView.setVisibility(View.VISIBLE);
        findViewById(R.id.view_line).setVisibility(View.VISIBLE);
    }

    public void setCancelTextRes(@StringRes int res) {
        // -1 means no text, and the cancel button is left untouched.
        if (res == -1) {
            return;
        }
        cancelView.setText(res);
        cancelView.setVisibility(View.VISIBLE);
        findViewById(R.id.view_line).setVisibility(View.VISIBLE);
    }

    public void setConfirmText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        confirmView.setText(text);
    }

    // Outside touches are handled by the background view, which checks this flag.
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        // The platform flag stays false whatever value is passed, so passing true only enables the
        // background-click dismiss branch.
        super.setCanceledOnTouchOutside(false);
    }
}
