package com.draviria.m.luckybag;

import android.content.Context;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.form.LuckyBagForm;

/**
 * A room's lucky bag offer; the form names the room (scene and id) that it is offered in.
 */
public class LuckBagDialog extends BaseDialog {
    private final TextView titleView;
    private LuckyBagForm form;

    public LuckBagDialog(Context context, LuckyBagForm form) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_luck_bag);
        titleView = findViewById(R.id.tv_title);
        updateForm(form);
    }

    public void updateForm(LuckyBagForm form) {
        this.form = form;
        titleView.setText(R.string.lucky_bag_title);
    }
}
