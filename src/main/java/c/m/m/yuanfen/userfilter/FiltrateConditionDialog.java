/*
 * Shows a translucent dialog whose confirm and cancel rows each dismiss it and then report the
 * choice to the given GeneralDialog callback.
 */
package c.m.m.yuanfen.userfilter;

import android.content.Context;
import android.view.View;

import com.app.dialog.BaseDialog;
import com.app.dialog.GeneralDialog;
import com.bravatro.assemble.R;

/**
 * The filter of recommended users; confirming tells the home tab, which reloads.
 */
public class FiltrateConditionDialog extends BaseDialog {

    public FiltrateConditionDialog(Context context, final GeneralDialog.GeneralDialogCallback callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_filtrate_condition);
        setClickListenerById(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // No values travel with the confirm: both arguments are null.
                callback.onConfirm(null, null);
            }
        });
        setClickListenerById(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed before the callback runs, in both branches.
                callback.onCancel(null);
            }
        });
    }
}
