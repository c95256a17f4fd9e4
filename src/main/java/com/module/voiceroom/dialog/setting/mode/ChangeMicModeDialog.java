package com.module.voiceroom.dialog.setting.mode;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.module.voiceroom.R;

/**
 * Chooses how users get on the mics (free or by application) or whether visitors may enter,
 * depending on which pattern was set before showing.
 */
public class ChangeMicModeDialog extends BaseDialog {

    public interface Callback {
        void onPatternSelected(int pattern);

        void onRoomModeSelected(String mode);
    }

    private final Callback callback;
    private boolean visitorMode;
    private final TextView firstView;
    private final TextView secondView;

    public ChangeMicModeDialog(Context context, Callback callback) {
        super(context, R.style.base_dialog);
        this.callback = callback;
        setContentView(R.layout.dialog_voice_room_mode);
        firstView = findViewById(R.id.tv_mode_first);
        secondView = findViewById(R.id.tv_mode_second);
        firstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        secondView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
    }

    private void choose(boolean first) {
        if (visitorMode) {
            callback.onPatternSelected(first ? 1 : 0);
        } else {
            callback.onRoomModeSelected(first ? "mic_free" : "mic_apply");
        }
        dismiss();
    }

    public void setUpperPattern(String pattern) {
        visitorMode = false;
        firstView.setText(R.string.voice_room_mic_free);
        secondView.setText(R.string.voice_room_mic_apply);
        firstView.setSelected("mic_free".equals(pattern));
        secondView.setSelected(!"mic_free".equals(pattern));
    }

    public void setVisitorPattern(int pattern) {
        visitorMode = true;
        firstView.setText(R.string.voice_room_visitor_open);
        secondView.setText(R.string.voice_room_visitor_close);
        firstView.setSelected(pattern == 1);
        secondView.setSelected(pattern != 1);
    }
}
