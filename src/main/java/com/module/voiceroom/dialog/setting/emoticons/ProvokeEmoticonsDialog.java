package com.module.voiceroom.dialog.setting.emoticons;

import android.content.Context;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.module.voiceroom.R;

/**
 * The emoticons a user on a mic can show on their seat in the room.
 */
public class ProvokeEmoticonsDialog extends BaseDialog {
    private final int roomId;

    public ProvokeEmoticonsDialog(Context context, int roomId) {
        super(context, R.style.base_dialog);
        this.roomId = roomId;
        setContentView(R.layout.dialog_voice_room_simple);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.voice_room_mic_emoticons);
    }
}
