package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

/**
 * The room's special effects the user can turn on or off.
 */
public class SpecialEffectsManagementDialog extends BaseDialog {

    public SpecialEffectsManagementDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_voice_room_simple);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.voice_room_effects_title);
    }
}
