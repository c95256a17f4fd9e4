/*
 * Builds dialogs either from dialog_general or from a caller's layout, sets the title, content and
 * button texts as HTML, and reports taps to a GeneralDialogCallback together with a
 * caller-supplied payload string. Every constructor goes through init, which makes the window
 * full-screen and cancelable and binds tv_confirm and tv_cancel when the layout has them. The
 * helper setters look views up by id and skip any id the layout lacks, except setContentHtml,
 * which needs tv_content. Every dismissal, including the one after a button tap, calls onDismiss
 * with the current payload.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.app.base.R;

public class GeneralDialog extends Dialog {

    /**
     * This class only hands it back unchanged to each callback method, so callers can tell which
     * dialog fired.
     */
    public String payload;
    public GeneralDialogCallback callback;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                // Confirm also passes the trimmed text of tv_content, or an empty string when the
                // layout has none.
                if (v.getId() == R.id.tv_confirm) {
                    TextView tv_content = findViewById(R.id.tv_content);
                    callback.onConfirm(payload, tv_content == null ? "" : tv_content.getText().toString().trim());
                } else if (v.getId() == R.id.tv_cancel) {
                    callback.onCancel(payload);
                }
            }
            // Runs even with no callback, and dismiss then calls onDismiss, so a confirm tap
            // yields onConfirm followed by onDismiss.
            dismiss();
        }
    };

    public GeneralDialog(@NonNull Context context, int layoutId, String payload,
                         GeneralDialogCallback callback) {
        super(context, R.style.base_dialog);
        init(layoutId, context, payload, callback);
    }

    /**
     * Being final, this is always the version the constructors call.
     */
    public final void init(int layoutId, Context context, String payload,
                           GeneralDialogCallback callback) {
        setContentView(layoutId);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        this.payload = payload;
        this.callback = callback;

        bindClick(R.id.tv_confirm, clickListener);
        bindClick(R.id.tv_cancel, clickListener);
    }

    public void bindClick(int id, View.OnClickListener listener) {
        // Missing ids are skipped, which lets a custom layout leave out either button.
        if (findViewById(id) != null) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    public void setContentGravity(int gravity) {
        TextView textView = findViewById(R.id.tv_content);
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    public void setTextHtml(@IdRes int viewRes, String text) {
        TextView textView = findViewById(viewRes);
        if (textView != null) {
            textView.setText(Html.fromHtml(text));
        }
    }

    public void setTitleText(String text) {
        setTextHtml(R.id.tv_title, text);
    }

    public void setContentHtml(String text) {
        // Unlike the other setters this has no null check, so the layout must contain tv_content.
        TextView textView = findViewById(R.id.tv_content);
        textView.setText(Html.fromHtml(text));
    }

    public void setContentColor(@ColorInt int color) {
        setTextColor(R.id.tv_content, color);
    }

    public void setConfirmText(String text) {
        setTextHtml(R.id.tv_confirm, text);
    }

    public void setConfirmColor(@ColorInt int color) {
        setTextColor(R.id.tv_confirm, color);
    }

    public void setCancelText(String text) {
        setTextHtml(R.id.tv_cancel, text);
    }

    public void setCancelColor(@ColorInt int color) {
        setTextColor(R.id.tv_cancel, color);
    }

    public void setTextColor(@IdRes int viewRes, @ColorInt int color) {
        TextView textView = findViewById(viewRes);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public GeneralDialog(@NonNull Context context, String title, String content,
                         String payload, GeneralDialogCallback callback) {
        // Empty button texts are ignored below, leaving the layout's default labels.
        this(context, title, content, "", "", payload, callback);
    }

    public GeneralDialog(@NonNull Context context, String title, String content,
                         String confirmText, String cancelText, String payload,
                         GeneralDialogCallback callback) {
        super(context, R.style.base_dialog);
        init(R.layout.dialog_general, context, payload, callback);
        // Title and content are shown only when non-empty; otherwise they are set to GONE.
        if (!TextUtils.isEmpty(title)) {
            setTextHtml(R.id.tv_title, title);
            setViewVisibility(R.id.tv_title, View.VISIBLE);
        } else {
            setViewVisibility(R.id.tv_title, View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            setContentHtml(content);
            setViewVisibility(R.id.tv_content, View.VISIBLE);
        } else {
            setViewVisibility(R.id.tv_content, View.GONE);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            setConfirmText(confirmText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            setCancelText(cancelText);
        }
    }

    public GeneralDialog(@NonNull Context context, GeneralDialogCallback callback, String content,
                         String confirmText, String payload) {
        super(context, R.style.base_dialog);
        init(R.layout.dialog_general, context, payload, callback);
        // Single-button variant: the title, the cancel button and view_line_split are hidden,
        // leaving only the content and confirm.
        setViewVisibility(R.id.tv_title, View.GONE);
        setViewVisibility(R.id.tv_cancel, View.GONE);
        setViewVisibility(R.id.view_line_split, View.GONE);
        setTextHtml(R.id.tv_content, content);
        setTextHtml(R.id.tv_confirm, confirmText);
    }

    public GeneralDialog(@NonNull Context context, String title, String content,
                         String confirmText, String payload,
                         GeneralDialogCallback callback) {
        super(context, R.style.base_dialog);
        init(R.layout.dialog_general, context, payload, callback);
        // Variant with a title and one button: the cancel button and view_line_split are hidden.
        setTextHtml(R.id.tv_title, title);
        setContentHtml(content);
        setTextHtml(R.id.tv_confirm, confirmText);
        setViewVisibility(R.id.tv_cancel, View.GONE);
        setViewVisibility(R.id.view_line_split, View.GONE);
    }

    public GeneralDialog(@NonNull Context context, String content, String payload,
                         GeneralDialogCallback callback) {
        super(context, R.style.base_dialog);
        init(R.layout.dialog_general, context, payload, callback);
        // Content-only variant keeps both buttons with the layout's default labels.
        setViewVisibility(R.id.tv_title, View.GONE);
        setTextHtml(R.id.tv_content, content);
    }

    public void setViewVisibility(@IdRes int viewRes, int visibility) {
        View view = findViewById(viewRes);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public interface GeneralDialogCallback {
        void onConfirm(String payload, String content);

        void onCancel(String payload);

        default void onDismiss(String payload) {
        }
    }

    @Override
    public void dismiss() {
        // Called before super.dismiss with the payload as it is at that moment, including any
        // change made through setPayload.
        if (callback != null) {
            callback.onDismiss(payload);
        }
        super.dismiss();
    }

    public void setCancelVisibility(int visibility) {
        // view_line_split is toggled together with the cancel button, so it never stays visible
        // beside a hidden button.
        setViewVisibility(R.id.tv_cancel, visibility);
        setViewVisibility(R.id.view_line_split, visibility);
    }
}
