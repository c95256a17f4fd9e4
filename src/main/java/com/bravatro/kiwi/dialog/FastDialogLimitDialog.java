/*
 * Shows a tip popup's title and content with two buttons wired to an EngineCallback. Confirm calls
 * onFilter(null) and cancel calls onEvent(null). Each button dismisses first and notifies second,
 * so the callback runs while the dialog is already closing. The tipPopup must be non-null, because
 * its getters are called directly.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.engine.callback.EngineCallback;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.assemble.R;

/**
 * The speed-dating limit notice (tip popup of style fast_dialog_limit): confirm tries again,
 * cancel gives up; both close it.
 */
public class FastDialogLimitDialog extends BaseDialog {

    /**
     * Set through setCallback after construction and may stay null. In that case either button
     * only closes the dialog.
     */
    private EngineCallback callback;

    public FastDialogLimitDialog(Context context, TipPopup tipPopup) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_fast_dialog_limit);
        setViewText((TextView) findViewById(R.id.tv_title), tipPopup.getTitle());
        setViewText((TextView) findViewById(R.id.tv_content), tipPopup.getContent());
        setClickListenerById(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    // The argument is null, so the receiver can only tell confirm from cancel by
                    // which method is called, not by any payload.
                    callback.onFilter(null);
                }
            }
        });
        setClickListenerById(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onEvent(null);
                }
            }
        });
    }

    public void setCallback(EngineCallback callback) {
        this.callback = callback;
    }
}
