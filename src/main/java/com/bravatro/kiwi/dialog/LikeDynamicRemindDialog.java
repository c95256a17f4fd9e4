/*
 * Shows a fixed reminder layout on a translucent theme with one confirm button that only dismisses
 * it. The dialog keeps no state and returns nothing to the caller.
 */
package com.bravatro.kiwi.dialog;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.BaseDialog;
import com.bravatro.assemble.R;

/**
 * Tells the user once that liking a dynamic lets its author know.
 */
public class LikeDynamicRemindDialog extends BaseDialog {

    public LikeDynamicRemindDialog(AppCompatActivity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_like_dynamic_remind);
        setClickListenerById(R.id.tv_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
