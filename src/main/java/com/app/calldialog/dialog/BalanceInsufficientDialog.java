package com.app.calldialog.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.api.ApiProvider;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.ReportHeart;
import com.bravatro.assemble.R;

/**
 * The balance prompt a call's heartbeat brings: the text of its recharge data, a button that opens
 * that recharge, and one that closes the prompt.
 */
public class BalanceInsufficientDialog extends BaseDialog {

    public BalanceInsufficientDialog(Activity activity, ReportHeart reportHeart) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_balance_insufficient);
        final Recharge recharge = reportHeart.getRecharge();
        ((TextView) findViewById(R.id.tv_balance_content)).setText(recharge.getContent());
        findViewById(R.id.tv_balance_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ApiProvider.getSessionApi().showRecharge(recharge);
            }
        });
        findViewById(R.id.tv_balance_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
