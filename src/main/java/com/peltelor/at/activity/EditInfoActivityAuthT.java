/*
 * Hosts the profile screen, which either edits the signed-in user's info or shows another user's.
 * The widget decides the mode. With no other user, the screen gets an edit title and a save button
 * that calls submit; otherwise that user's nickname becomes the title. The back arrow and the back
 * key go to the widget's handleBack, and a back press also submits before closing.
 */
package com.peltelor.at.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.peltelor.at.editinfo.EditInfoWidgetAuthT;
import com.peltelor.main.at.R;

import app.ui2.DoubleClickListener;

/**
 * 个人信息编辑页 (编辑页、个人信息展示页)
 */

public class EditInfoActivityAuthT extends BaseActivity {

    public EditInfoWidgetAuthT widget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (widget != null) {
                    widget.handleBack();
                }
            }
        });

        // If the widget has not been created yet, the title and right button are left unset.
        if (widget != null) {
            User otherUser = widget.getOtherUser();
            if (otherUser == null) { // 个人
                setTitle(com.peltelor.main.at.R.string.title_edit_info_auth_t);
                setRightText(com.peltelor.main.at.R.string.title_edit_save_auth_t, new DoubleClickListener() {
                    @Override
                    public void onNormalClick(View v) {
                        if (widget != null) {
                            widget.submit();
                        }
                    }
                });
                setRightTextColor(Color.parseColor("#FF5F97"), 14.0f);
            } else {
                setTitle(otherUser.getNickname());
            }
        }

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editinfo_auth_t);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onBackPressed() {
        // submit runs before super.onBackPressed in either mode, including when another user's
        // profile is shown.
        if (widget != null) {
            widget.submit();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (widget != null) {
                widget.handleBack();
            }
        }
        // Returns false for every key and never calls the base onKeyDown, so this method only
        // notifies the widget when the back key goes down.
        return false;
    }

}
