/*
 * Bottom-anchored, full-width dialog with OK and cancel buttons; both dismiss it, and OK also
 * reports to an optional DialogCallback.
 */
package com.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import app.ui2.DialogCallback;
import app.ui2.DoubleClickListener;

import com.app.base.R;

/**
 * 上传头像提示
 */

public class AvatarTipDialog extends BaseDialog {

    public DialogCallback confirmListener;
    /**
     * The field initializer runs once super(...) returns, so the listener exists before the
     * constructor attaches it. OK dismisses first and then passes this dialog to confirmListener,
     * so the callback sees an already dismissed dialog. Cancel only dismisses, and other view IDs
     * are ignored.
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_ok) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.confirm(AvatarTipDialog.this);
                }
            } else if (view.getId() == R.id.tv_cancel) {
                dismiss();
            }
        }
    };

    public AvatarTipDialog(Context context) {
        // The one-argument form uses the bottom_dialog style.
        this(context, R.style.bottom_dialog);
    }

    public AvatarTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_editinfo_avatartip);
        Window window = getWindow();
        // MATCH_PARENT width with BOTTOM gravity spans the screen width at the bottom edge, with
        // the height fitted to the content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_ok).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    /**
     * May be null or set after construction, because the click handler checks for null at click
     * time.
     */
    public void setConfirmListener(DialogCallback confirmListener) {
        this.confirmListener = confirmListener;
    }
}
