/*
 * Shows a tip popup's title and content with a close icon and a pay button. Close only dismisses.
 * Pay hands off to RechargePayment and leaves the dialog open.
 */
package com.bravatro.kiwi.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.assemble.R;

/**
 * The first recharge offer; paying goes through billing.
 */
public class FirstRechargeDialog extends BaseDialog {

    public FirstRechargeDialog(AppCompatActivity activity, TipPopup tipPopup) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_first_recharge);
        setViewText((TextView) findViewById(R.id.tv_dialog_title), tipPopup.getTitle());
        setViewText((TextView) findViewById(R.id.tv_dialog_content), tipPopup.getContent());
        setClickListenerById(R.id.iv_dialog_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_dialog_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap passes the dialog itself, an empty string and this layout's status text
                // view to pay. Nothing here dismisses the dialog after the call.
                RechargePayment.pay(FirstRechargeDialog.this, "", (TextView) findViewById(R.id.tv_dialog_status));
            }
        });
    }
}
