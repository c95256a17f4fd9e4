/*
 * Activity-styled dialog with one switch for the room's PK setting, backed by a
 * PKSettingPresenter. onCreateContent hands the room to the presenter and sets the switch from
 * isFightEnabled without firing its listener. After that, user toggles go to
 * presenter.setPkStatus, and the presenter pushes state back through setSwitchChecked. A tap on
 * root_container closes the dialog.
 */
package com.module.lantaren.dialog.pk.setting;

import app.ui.BaseRequestPresenter;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import pksetting.PKSettingPresenter;
import pksetting.PKSettingView;

import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.util.MLog;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.lantaren.R;

import app.ui2.DoubleClickListener;

/**
 * Toggles the room's PK setting. The dialog needs a FamilyLantaRenP as its param and closes at
 * once without one.
 */
public class LantaRenPKSettingActivityDialog extends BaseActivityDialog implements PKSettingView {

    private String tag = "LantaRenPKSettingActivityDialog";
    private SwitchButton pkSwitch;
    private PKSettingPresenter presenter;

    /**
     * A change that came from the user is left as it is. Any other change is set without an event,
     * so it can't loop back into setPkStatus.
     */
    @Override
    public void setSwitchChecked(boolean isActive, boolean fromUser) {
        if (fromUser)
            return;
        pkSwitch.setCheckedImmediatelyNoEvent(isActive);
    }

    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The listener is only attached to sb_pk_status, but the id check keeps any other
            // switch from changing the PK status.
            if (compoundButton.getId() != R.id.sb_pk_status)
                return;
            presenter.setPkStatus(isChecked);
        }
    };


    private DoubleClickListener containerClickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            int resId = v.getId();
            if (resId == R.id.root_container) {
                finish();
            }
        }
    };


    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.root_container, containerClickListener);
    }

    /**
     * Created lazily here. onCreateContent uses the field directly, so getPresenter must have run
     * before it.
     */
    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null)
            presenter = new PKSettingPresenter(this);
        return presenter;
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_voice_room_pk_setting;
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        super.onCreateContent(bundle);
        FamilyLantaRenP familyLantaRen = null;
        // A param of another type throws ClassCastException, which is logged and then handled like
        // a missing param.
        try {
            familyLantaRen = (FamilyLantaRenP) getParam();
        } catch (Exception e) {
            MLog.e(tag, e.getMessage());
        }
        if (familyLantaRen == null) {
            finish();
            MLog.e(tag, "familyLantaRenP is null ");
            return;
        }
        presenter.setFamilyLantaRen(familyLantaRen);
        pkSwitch = findViewById(R.id.sb_pk_status);
        // The first value is set silently before the listener is attached, so opening the dialog
        // sends no setPkStatus.
        pkSwitch.setCheckedImmediatelyNoEvent(familyLantaRen.isFightEnabled());
        pkSwitch.setOnCheckedChangeListener(switchListener);
    }
}
