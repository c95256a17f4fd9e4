package com.module.voiceroom.dialog.auctionhsitory;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.module.voiceroom.R;

import app.ui2.DoubleClickListener;

public class AuctionHistoryActivityDialog extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auction_history_dialog);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.voice_room_auction_history);
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
