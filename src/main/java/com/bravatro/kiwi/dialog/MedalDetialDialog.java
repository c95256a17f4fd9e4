/*
 * Binds one Medals record into the detail layout and offers a light-up button whose request result
 * decides whether the dialog closes. The constructor wires both buttons before calling setMedal,
 * which can be called again later to rebind the same window. A successful light-up closes the
 * dialog and reports ACTION_LIGHT_UP to the listener given at construction.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiProvider;
import app.ui.ImageLoader;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;
import com.bravatro.kiwi.R;

/**
 * A medal's picture, name and description; an earned medal not yet lit can be lit, after which
 * the listener refreshes the list.
 */
public class MedalDetialDialog extends BaseDialog {

    public interface OnDetailActionListener {
        void onDetailAction(int type);
    }

    /**
     * The only action code this dialog reports, sent after a light-up the server accepted.
     */
    public static final int ACTION_LIGHT_UP = 1;

    private final OnDetailActionListener listener;
    private Medals medal;

    public MedalDetialDialog(Context context, Medals medal, OnDetailActionListener listener) {
        super(context, R.style.base_dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_medal_detail);
        findViewById(R.id.tv_light_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightUp();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setMedal(medal);
    }

    public void setMedal(Medals medal) {
        this.medal = medal;
        new ImageLoader(-1).displayImage(medal.getImage_url(), (ImageView) findViewById(R.id.iv_medal));
        ((TextView) findViewById(R.id.tv_name)).setText(medal.getName());
        ((TextView) findViewById(R.id.tv_describe)).setText(medal.getDescription());
        // Light-up shows only for a medal that is obtained and not yet lit; for example a medal
        // that is obtained and lit, or one not obtained, hides it.
        findViewById(R.id.tv_light_up).setVisibility(medal.isObtained() && !medal.isLight() ? View.VISIBLE : View.GONE);
    }

    private void lightUp() {
        ApiProvider.getMainApi().fetchMedalsByName(String.valueOf(medal.getId()), null, new RequestDataCallback<MedalsListP>() {
            @Override
            public void dataCallback(MedalsListP data) {
                // A null answer falls through both branches, so the dialog stays open with no
                // message and can be tapped again.
                if (data != null && data.isErrorNone()) {
                    dismiss();
                    if (listener != null) {
                        listener.onDetailAction(ACTION_LIGHT_UP);
                    }
                } else if (data != null) {
                    ApiProvider.getSessionApi().showToast(data.getError_reason());
                }
            }
        });
    }
}
