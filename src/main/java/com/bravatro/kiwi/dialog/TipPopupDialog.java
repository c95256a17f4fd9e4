/*
 * Shows a TipPopup's title and content with confirm and cancel, each of which tells the optional
 * DialogCallback first and then closes.
 */
package com.bravatro.kiwi.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui2.DialogCallback;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.assemble.R;

/**
 * A server tip: title and content, confirm and cancel reported to the listener.
 */
public class TipPopupDialog extends BaseDialog {

    /**
     * Optional and set after construction; while it is null the buttons only close the dialog.
     */
    private DialogCallback dialogListener;

    public TipPopupDialog(AppCompatActivity activity, TipPopup tipPopup) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_tip_popup);
        setViewText((TextView) findViewById(R.id.tv_dialog_title), tipPopup.getTitle());
        setViewText((TextView) findViewById(R.id.tv_dialog_content), tipPopup.getContent());
        setClickListenerById(R.id.tv_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    // The listener runs while the dialog is still showing, since dismiss comes
                    // after it.
                    dialogListener.confirm(TipPopupDialog.this);
                }
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    // Cancel follows the same order, listener and then dismiss, and closing does
                    // not depend on the listener.
                    dialogListener.cancel(TipPopupDialog.this);
                }
                dismiss();
            }
        });
    }

    public void setDialogListener(DialogCallback dialogListener) {
        this.dialogListener = dialogListener;
    }
}
