/*
 * Holds the static helpers that both recharge dialogs share: one draws the product rows and keeps
 * the chosen id in a caller-owned one-slot array, the other runs the pay request against a status
 * line and the dialog's progress. The array ties them together, since pay receives whatever id
 * bindProducts or a row tap last wrote.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiProvider;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.Recharge;
import com.bravatro.assemble.R;

import java.util.List;

/**
 * The billing path of the recharge dialogs. No payment service is part of this build, so a
 * payment never goes through: after the payment options are asked for, the dialog says so.
 */
final class RechargePayment {

    private RechargePayment() {
    }

    static void pay(final BaseDialog dialog, String productId, final TextView statusView) {
        // The status line turns visible and reads as paying while the request runs; the callback
        // does not look at the returned payments and sets the unpaid text, also on a null answer.
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.recharge_paying);
        dialog.showProgress();
        ApiProvider.getSessionApi().loadPayments(productId, new RequestDataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP payments) {
                dialog.hideProgress();
                statusView.setText(R.string.recharge_unpaid);
            }
        });
    }

    /**
     * Lists the products as rows; a tap selects one. selected[0] holds the selected id.
     */
    static void bindProducts(Context context, LinearLayout layout, Recharge recharge, final String[] selected) {
        layout.removeAllViews();
        List<Product> products = recharge.getProducts();
        if (products == null) {
            return;
        }
        for (final Product product : products) {
            final TextView row = new TextView(context);
            row.setText(context.getString(R.string.recharge_product, product.getName(), product.getPrice_text()));
            row.setPadding(0, 16, 0, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected[0] = product.getId();
                    LinearLayout parent = (LinearLayout) v.getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setSelected(parent.getChildAt(i) == v);
                    }
                }
            });
            layout.addView(row);
            // Preselection takes the first product while nothing is chosen, and any product
            // flagged as selected overrides it, with the last flag winning. Example with A, B
            // flagged, C: A is chosen, then B, and C leaves B.
            if (selected[0] == null || product.isIs_selected()) {
                selected[0] = product.getId();
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.getChildAt(i).setSelected(layout.getChildAt(i) == row);
                }
            }
        }
    }
}
