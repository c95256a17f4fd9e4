/*
 * Shows a TipPopup's title and content in a fixed layout and closes on its one button, reporting
 * nothing back to the caller.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.assemble.R;

/**
 * 爱情树的提示：标题和内容，点知道了关闭。
 */
public class LoveFlowerDialog extends BaseDialog {

    public LoveFlowerDialog(Context context, TipPopup tipPopup) {
        // The platform's translucent, title-less theme leaves all framing to the layout.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_love_flower);
        setViewText((TextView) findViewById(R.id.tv_dialog_title), tipPopup.getTitle());
        setViewText((TextView) findViewById(R.id.tv_dialog_content), tipPopup.getContent());
        setClickListenerById(R.id.tv_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
