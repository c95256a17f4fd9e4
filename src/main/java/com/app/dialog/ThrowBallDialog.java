/*
 * Shows the thrown ball's description over a translucent window. Confirm only dismisses the
 * dialog. Cancel sends the "close" call action and, when the server answers with no error, posts
 * event 21 on the EventBus. The dialog's own subscriber receives that event, like one posted
 * elsewhere, and dismisses the dialog if it is showing.
 */
package com.app.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiProvider;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.bravatro.assemble.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The thrower's ball, out for the men online to catch: it can be put away while it waits, or
 * taken back (throw_ball_close). It closes once the ball is caught or gone (event 21).
 */
public class ThrowBallDialog extends BaseDialog {

    public ThrowBallDialog(AppCompatActivity activity, final ThrowBallDialogInfo info) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_throw_ball);
        setViewText((TextView) findViewById(R.id.tv_dialog_content), info.getDescribe());
        setClickListenerById(R.id.tv_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickListenerById(R.id.tv_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiProvider.getCallApi().submitCallAction("close", new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol protocol) {
                        if (protocol != null && protocol.isErrorNone()) {
                            // Dismissal goes through the event rather than a direct dismiss, so
                            // any other subscriber to Integer events sees it too.
                            EventBus.getDefault().post(21);
                        }
                    }
                });
            }
        });
        EventBus.getDefault().register(this);
        // The bus holds the dialog from construction until dismissal, when it is unregistered.
        setOnDismissListener(dialog -> EventBus.getDefault().unregister(this));
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        if (event == 21 && isShowing()) {
            dismiss();
        }
    }
}
