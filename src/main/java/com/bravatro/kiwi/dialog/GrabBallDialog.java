/*
 * Shows an interaction's title, content and, when present, its avatar. It offers two ways out:
 * close just dismisses, while confirm dismisses and then opens the interaction's click URL through
 * the session API. The interAction is captured final because the confirm listener reads its URL
 * later, at tap time.
 */
package com.bravatro.kiwi.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiProvider;
import app.ui.ImageLoader;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.assemble.R;

/**
 * Someone threw a ball: grabbing it opens the interaction's page.
 */
public class GrabBallDialog extends BaseDialog {

    public GrabBallDialog(AppCompatActivity activity, final InterAction interAction) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_grab_ball);
        setViewText((TextView) findViewById(R.id.tv_dialog_title), interAction.getTitle());
        setViewText((TextView) findViewById(R.id.tv_dialog_content), interAction.getContent());
        // With an empty or null avatar URL, no load starts and the image view keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(interAction.getAvatar_url())) {
            new ImageLoader().displayImage(interAction.getAvatar_url(), (ImageView) findViewById(R.id.iv_dialog_avatar));
        }
        setClickListenerById(R.id.iv_dialog_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The URL check runs after dismiss. An interaction without a click URL therefore
                // makes confirm behave the same as close.
                if (!TextUtils.isEmpty(interAction.getClick_url())) {
                    ApiProvider.getSessionApi().openUrl(interAction.getClick_url());
                }
            }
        });
    }
}
