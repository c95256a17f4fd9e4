package com.app.calldialog.dialog;

import android.content.Context;

import com.app.dialog.BaseDialog;
import com.bravatro.assemble.R;

/**
 * The beauty settings of a video call, closed with the call.
 */
public class BeautyOptionsDialog extends BaseDialog {

    public BeautyOptionsDialog(Context context) {
        super(context, R.style.base_dialog);
    }
}
