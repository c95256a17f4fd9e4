package com.peltelor.at.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.peltelor.main.at.R;

import app.ui2.DoubleClickListener;

public class AlbumActivityAuthT extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_album_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_my_album_cmm);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
