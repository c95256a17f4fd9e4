package com.module.voiceroom.dialog.setting.notice;

import android.content.Context;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.module.voiceroom.R;

/**
 * Shows the room's notice.
 */
public class VoiceRoomNoticeDialog extends BaseDialog {

    public VoiceRoomNoticeDialog(Context context, String notice) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_voice_room_simple);
        ((TextView) findViewById(R.id.tv_title)).setText(notice);
    }
}
