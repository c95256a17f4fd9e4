/*
 * Binds a Recharge's content, tips, balance and products, and shares the product list and payment
 * path with RechargeDialog through RechargePayment. The one-slot array carries the chosen id from
 * bindProducts to pay, so setRecharge must run first for pay to get one.
 */
package com.bravatro.kiwi.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui2.DialogCallback;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.assemble.R;

/**
 * The recharge offer the server configures for the web recharge: tips, balance and products. Pay
 * goes through billing; closing is reported to the listener as cancel.
 */
public class WebRechargeDialog extends BaseDialog {

    private final String[] selectedProduct = new String[1];
    /**
     * Optional; only the close button reports to it, as cancel, before dismissing, and pay reports
     * nothing to it.
     */
    private DialogCallback rechargeListener;

    public WebRechargeDialog(AppCompatActivity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_web_recharge);
        setClickListenerById(R.id.iv_dialog_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rechargeListener != null) {
                    rechargeListener.cancel(WebRechargeDialog.this);
                }
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_dialog_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pay keeps the dialog open, and progress and the status line show the request.
                RechargePayment.pay(WebRechargeDialog.this, selectedProduct[0], (TextView) findViewById(R.id.tv_dialog_status));
            }
        });
    }

    public void setRecharge(Recharge recharge) {
        setViewText((TextView) findViewById(R.id.tv_dialog_title), recharge.getContent());
        setViewText((TextView) findViewById(R.id.tv_dialog_content), recharge.getTips());
        setViewText((TextView) findViewById(R.id.tv_dialog_balance), recharge.getBalance_amount_text());
        // Rows are rebuilt on each call, since bindProducts removes the old ones first.
        RechargePayment.bindProducts(getContext(), (LinearLayout) findViewById(R.id.ll_dialog_products), recharge, selectedProduct);
    }

    public void setRechargeListener(DialogCallback rechargeListener) {
        this.rechargeListener = rechargeListener;
    }
}
