/*
 * Builds the whole view in code rather than from a layout: a padded vertical card holding a title,
 * a list of reasons from the finish_ask_reasons string array, and a cancel text. Tapping a reason
 * dismisses the dialog, then calls onSelect and onDismiss in that order. Tapping cancel only
 * dismisses, so neither callback method runs.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

/**
 * Asked before logging out: the user picks why they leave. A pick is reported, then the dialog
 * closes and the leaving goes on; cancel closes it with nothing reported.
 */
public class FinishAskDialog extends BaseDialog {

    public FinishAskDialog(Context context, final FinishAskCallback callback) {
        super(context, R.style.base_dialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.shape_dialog_card);
        // Converts 16dp to pixels. On a screen with density 2.0 this gives 32px on every side, and
        // the cancel text's top padding is half of that, 16px.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 16);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(R.string.finish_ask_title);
        title.setTextColor(context.getResources().getColor(R.color.text_main));
        title.setTextSize(16);
        root.addView(title);

        ListView reasons = new ListView(context);
        reasons.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.finish_ask_reasons)));
        // The position is the 0-based index into the finish_ask_reasons array, so tapping the
        // third reason reports 2. A null callback leaves the tap as a plain dismiss.
        reasons.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (callback != null) {
                callback.onSelect(position);
                callback.onDismiss();
            }
        });
        root.addView(reasons);

        TextView cancel = new TextView(context);
        cancel.setText(R.string.cancel);
        cancel.setTextColor(context.getResources().getColor(R.color.text_hint));
        cancel.setPadding(0, pad / 2, 0, 0);
        // Cancel skips the callback entirely, which includes onDismiss.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    public interface FinishAskCallback {
        void onSelect(int pos);

        void onDismiss();
    }
}
