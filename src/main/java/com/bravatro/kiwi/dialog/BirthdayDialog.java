/*
 * Shows a fixed greeting layout on a translucent theme. Its single confirm button only dismisses
 * the dialog; it takes no data and reports nothing back to whoever showed it.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;

import com.app.dialog.BaseDialog;
import com.bravatro.assemble.R;

/**
 * The birthday greeting behind the home tab's cake.
 */
public class BirthdayDialog extends BaseDialog {

    public BirthdayDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_birthday);
        setClickListenerById(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
