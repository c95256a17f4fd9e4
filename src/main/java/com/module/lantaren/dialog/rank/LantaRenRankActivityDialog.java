/*
 * Bottom sheet with three pages scoped to the room id from its param: the fortune ranking, the
 * charm ranking and the online list. Both tab taps and page changes call updateTabBackground,
 * which swaps the sheet background and reloads or resets that page. The dialog registers on
 * EventBus in onCreateContent and unregisters in onDestroy. It finishes on the Integer event 52 or
 * on any non-null User, which LantaRenRankingFragment posts when a ranked user is opened. A tap on
 * root_container closes the sheet.
 */
package com.module.lantaren.dialog.rank;

import com.flyco.tablayout.listener.OnTabSelectListener;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.chat.holder.TitledFragmentAdapter;

import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.LantaRenBaseP;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.lantaren.R;
import com.module.lantaren.dialog.rank.online.LantaRenOnlineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Bottom sheet with the fortune, charm and online tabs. Its param must be a LantaRenBaseP; a null
 * param finishes the dialog at once.
 */
public final class LantaRenRankActivityDialog extends BaseActivityDialog {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TitledFragmentAdapter pagerAdapter;
    private LantaRenRankingFragment fortuneFragment;
    private LantaRenRankingFragment charmFragment;
    private LantaRenOnlineFragment onlineFragment;

    private int roomId;
    private LinearLayout rootLayout;
    private RelativeLayout rootContainer;

    @Override
    public void applyLayoutParams() {
        setGravity(Gravity.BOTTOM);
        setDismissOnTouchOutside(true);
        super.applyLayoutParams();
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_voice_room_rank;
    }

    /**
     * Integer values other than 52 are ignored.
     */
    @Subscribe
    public void needFinish(Integer what) {
        if (what == 52) {
            finish();
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Registration comes before the param check, so even a dialog that finishes at once is
        // registered and depends on onDestroy to unregister.
        EventBus.getDefault().register(this);
        Object param = getParam();
        if (param == null) {
            finish();
            return;
        }
        // The param is cast without a type check, so a param of another type throws here.
        roomId = ((LantaRenBaseP) param).getId();
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        rootLayout = findViewById(R.id.ll_root);
        rootContainer = findViewById(R.id.root_container);
        pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager());
        // The fortune and charm pages are the same fragment class and differ only in their data
        // tag.
        fortuneFragment = LantaRenRankingFragment.newInstance("fortune", roomId);
        pagerAdapter.addFragment(fortuneFragment, "富豪榜");
        charmFragment = LantaRenRankingFragment.newInstance("charm", roomId);
        pagerAdapter.addFragment(charmFragment, "魅力榜");
        onlineFragment = LantaRenOnlineFragment.newInstance(roomId);
        // The page order fixes the positions that updateTabBackground reads: 0 fortune, 1 charm, 2
        // online.
        pagerAdapter.addFragment(onlineFragment, "在线列表");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 is more than the three pages, so ViewPager keeps every page alive when it
        // goes off screen.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                LantaRenRankActivityDialog.this.updateTabBackground(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                LantaRenRankActivityDialog.this.updateTabBackground(position);
            }
        });
        // Opens on the fortune page and moves the tab strip's indicator to match.
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The empty listener makes ll_root clickable, so taps on the sheet's body are consumed
        // here instead of falling through to an enclosing view.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(User user) {
        if (user != null) {
            finish();
        }
    }


    /**
     * type is a pager position. For example, 1 shows the charm background and reloads charm, and 2
     * shows the online background and calls release on the online page. Position 0, and any other
     * value, shows the fortune background and reloads fortune.
     */
    private void updateTabBackground(int type) {
        if (type == 1) {
            rootLayout.setBackgroundResource(R.mipmap.bg_voice_rank_charm);
            charmFragment.loadRank("charm");
        } else if (type == 2) {
            rootLayout.setBackgroundResource(R.mipmap.bg_voice_rank_online);
            onlineFragment.release();
        } else {
            rootLayout.setBackgroundResource(R.mipmap.bg_voice_rank_fortune);
            fortuneFragment.loadRank("fortune");
        }
    }
}
