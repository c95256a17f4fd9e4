// Stand-in for AndroidPicker's picker base: a bottom dialog with a cancel/submit bar over a plain
// list (no wheel). Subclasses give the rows and react to a tap or to submit.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

public abstract class WheelPicker {

    public final Activity activity;
    public Dialog dialog;
    public ListView listView;
    public TextView cancelButton;
    public TextView submitButton;
    public View topLine;
    public float lineSpaceMultiplier = 2.5f;
    public int textColor = 0xFF333333;
    public int dividerColor = 0xFFEEEEEE;
    public int cancelTextColor = 0xFF999999;
    public int submitTextColor = 0xFF0071FB;
    public int topLineColor = 0xFFDDDDDD;
    public boolean cancelVisible = true;
    public boolean topLineVisible = true;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setLineSpaceMultiplier(float multiplier) {
        lineSpaceMultiplier = multiplier;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    /**
     * Only the color is kept; the library's wheel also draws the config's thickness and ratio.
     */
    public void setDividerConfig(WheelView.DividerConfig config) {
        if (config != null) {
            dividerColor = config.color;
        }
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setCancelVisible(boolean visible) {
        cancelVisible = visible;
    }

    public void setTopLineVisible(boolean visible) {
        topLineVisible = visible;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    public abstract List<String> getRows();

    public abstract int getSelectedRow();

    /**
     * A tap on a row; true closes the picker.
     */
    public abstract boolean onRowPicked(int row);

    public abstract void onSubmit();

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(makeContentView());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        refreshRows();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void refreshRows() {
        // The line space multiplier only pads list rows here, where the library spaces wheel items
        // with it: density 2 and the default 2.5 give (int)(2*8*2.5/2) = 20 px above and below
        // each row.
        final int padding = (int) (activity.getResources().getDisplayMetrics().density * 8 * lineSpaceMultiplier / 2);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, getRows()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(textColor);
                view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);
                return view;
            }
        });
        int selected = getSelectedRow();
        if (selected >= 0 && selected < getRows().size()) {
            listView.setItemChecked(selected, true);
            listView.setSelection(selected);
        }
    }

    private View makeContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (activity.getResources().getDisplayMetrics().density * 12);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new TextView(activity);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setTextColor(cancelTextColor);
        cancelButton.setPadding(pad, pad, pad, pad);
        cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(v -> dismiss());
        View space = new View(activity);
        submitButton = new TextView(activity);
        submitButton.setText(android.R.string.ok);
        submitButton.setTextColor(submitTextColor);
        submitButton.setPadding(pad, pad, pad, pad);
        submitButton.setOnClickListener(v -> {
            dismiss();
            onSubmit();
        });
        bar.addView(cancelButton);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submitButton);
        root.addView(bar);

        topLine = new View(activity);
        topLine.setBackgroundColor(topLineColor);
        topLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(new ColorDrawable(dividerColor));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onRowPicked(position)) {
                dismiss();
            }
        });
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.4f);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return root;
    }
}
