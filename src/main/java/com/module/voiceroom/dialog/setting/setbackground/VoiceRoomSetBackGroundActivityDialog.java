package com.module.voiceroom.dialog.setting.setbackground;

import android.os.Bundle;
import android.view.View;

import com.app.dialog.BaseActivityDialog;
import com.bravatro.assemble.R;

import app.ui2.DoubleClickListener;

public class VoiceRoomSetBackGroundActivityDialog extends BaseActivityDialog {
    @Override
    public int layoutId() {
        return R.layout.activity_voice_room_set_back_ground_dialog;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_voice_room_set_back_ground_dialog);
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
