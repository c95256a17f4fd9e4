/*
 * Shows a centered, full-screen nickname editor that hands the typed text to a NickNameCallback.
 * The confirm button is enabled only while the field has text. Confirming with text calls
 * onConfirmed and then dismisses, while background and cancel taps just dismiss. Every dismiss
 * with non-empty text also reports that text through onDismissed and clears the field, so
 * confirming "abc" produces onConfirmed("abc") followed by onDismissed("abc").
 */
package com.app.dialog;

import app.ui2.DoubleClickListener;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenEditText;
import com.app.base.R;

public class EditNickNameDialog extends BaseDialog {

    public AnsenEditText editText;
    public TextView confirmView;

    public EditNickNameDialog(@NonNull Context context, NickNameCallback callback) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_edit_nickname);
        // The listeners registered below are field initializers, which run before this constructor
        // body, so they already exist here.
        this.callback = callback;
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        confirmView = findViewById(R.id.tv_confirm);
        editText = findViewById(R.id.edit);
        editText.addTextChangedListener(textWatcher);
        findViewById(R.id.view_bg).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        editText.setOnEditorActionListener(editorActionListener);
    }

    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View view) {
            // With no callback a confirm tap does nothing at all; with empty text a toast is shown
            // and the dialog stays open.
            if (view.getId() == R.id.tv_confirm) {
                if (callback != null) {
                    if (!TextUtils.isEmpty(editText.getText())) {
                        callback.onConfirmed(editText.getText().toString());
                        dismiss();
                    } else {
                        showToast("请输入昵称");
                    }
                }
            } else {
                dismiss();
            }
        }
    };

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (confirmView != null) {
                // Enabled and selected both follow whether the text is empty, so the button's look
                // matches whether it can be tapped.
                confirmView.setEnabled(!TextUtils.isEmpty(s));
                confirmView.setSelected(!TextUtils.isEmpty(s));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's search action confirms without dismissing and returns true to consume
            // the action; any other action returns false so default handling runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (callback != null && !TextUtils.isEmpty(editText.getText().toString())) {
                    callback.onConfirmed(editText.getText().toString());
                    return true;
                }
            }
            return false;
        }
    };

    public NickNameCallback callback;

    public interface NickNameCallback {
        /**
         * Default no-op, so callers only need to implement onConfirmed.
         */
        default void onDismissed(String content) {
        }

        void onConfirmed(String content);
    }

    @Override
    public synchronized void dismiss() {
        // Empty text skips onDismissed. Clearing the text fires the text watcher, which disables
        // the confirm button again before the next show.
        if (callback != null && !TextUtils.isEmpty(editText.getText())) {
            callback.onDismissed(editText.getText().toString());
            editText.setText("");
        }
        super.dismiss();
    }
}
