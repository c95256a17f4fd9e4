/*
 * Shows a tip popup's title and content on a translucent theme. Its only button dismisses the
 * dialog and reports nothing, so the caller is not told that it was acknowledged.
 */
package com.bravatro.kiwi.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.assemble.R;

/**
 * 加入家族受限的提示：标题和内容，点知道了关闭。
 */
public class JoinFamilyLimitDialog extends BaseDialog {

    public JoinFamilyLimitDialog(AppCompatActivity activity, TipPopup tipPopup) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_join_family_limit);
        // The tipPopup must be non-null, because its getters are called directly before any view
        // is shown.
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
