/*
 * Fills the recharge layout from a Recharge and hands both the product list and the pay button to
 * RechargePayment, which share the one-slot selection array below. bindRecharge must run before a
 * tap on pay for a product id to be set.
 */
package com.bravatro.kiwi.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.assemble.R;

/**
 * The diamond recharge offer: balance, products and a pay button that goes through billing.
 */
public class RechargeDialog extends BaseDialog {

    /**
     * One-element holder so bindProducts and its row taps can write the chosen product id that the
     * pay listener reads at tap time; null until a product is picked or preselected.
     */
    private final String[] selectedProduct = new String[1];

    public RechargeDialog(AppCompatActivity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_recharge);
        setClickListenerById(R.id.iv_dialog_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_dialog_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargePayment.pay(RechargeDialog.this, selectedProduct[0], (TextView) findViewById(R.id.tv_dialog_status));
            }
        });
    }

    public void bindRecharge(Recharge recharge) {
        setViewText((TextView) findViewById(R.id.tv_dialog_title), recharge.getContent());
        setViewText((TextView) findViewById(R.id.tv_dialog_balance), recharge.getBalance_amount_text());
        RechargePayment.bindProducts(getContext(), (LinearLayout) findViewById(R.id.ll_dialog_products), recharge, selectedProduct);
    }
}
