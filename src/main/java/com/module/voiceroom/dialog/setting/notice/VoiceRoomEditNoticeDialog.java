package com.module.voiceroom.dialog.setting.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.dialog.BaseDialog;
import com.module.voiceroom.R;

/**
 * Edits the room's notice; an empty notice is not saved.
 */
public class VoiceRoomEditNoticeDialog extends BaseDialog {

    public interface Callback {
        void onNoticeSaved(String notice);
    }

    private final EditText noticeEdit;

    public VoiceRoomEditNoticeDialog(Context context, final Callback callback) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_voice_room_edit_notice);
        noticeEdit = findViewById(R.id.et_notice);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String notice = noticeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(notice)) {
                    return;
                }
                callback.onNoticeSaved(notice);
                dismiss();
            }
        });
    }

    public void setNotice(String notice) {
        noticeEdit.setText(notice == null ? "" : notice);
    }
}
