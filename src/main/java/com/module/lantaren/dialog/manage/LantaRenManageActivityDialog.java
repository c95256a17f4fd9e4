/*
 * Shows a bottom-anchored dialog activity for managing a family voice room. It reads a User passed
 * as its parameter, and the user's role decides which pages it adds. A patriarch gets two
 * LantaRenManageFragment pages, tagged "patriarch_manage" and "banned_manage", and an elder gets
 * only the second. Any other user closes the dialog at once. Selecting a tab or swiping to a page
 * both go through refreshPage, which reloads that page's list. The activity listens on the
 * EventBus from onCreateContent until onDestroy, and closes when an Integer event equal to 52
 * arrives.
 */
package com.module.lantaren.dialog.manage;

import com.flyco.tablayout.listener.OnTabSelectListener;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.chat.holder.TitledFragmentAdapter;
import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.User;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.lantaren.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LantaRenManageActivityDialog extends BaseActivityDialog {
    public TitledFragmentAdapter pagerAdapter;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void applyLayoutParams() {
        // Gravity and close-on-outside-touch are set first, and the base method is called last.
        setGravity(Gravity.BOTTOM);
        setDismissOnTouchOutside(true);
        super.applyLayoutParams();
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_voice_room_manage;
    }

    @Subscribe
    public void needFinish(Integer code) {
        // Only the value 52 closes the dialog. Any other Integer posted on the bus is ignored.
        if (code == 52) {
            finish();
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Registration happens before the early finish() returns below, so the unregister in
        // onDestroy always has a matching registration.
        EventBus.getDefault().register(this);
        Object param = getParam();
        if (param == null) {
            finish();
            return;
        }
        this.pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager());
        // The parameter must be a User whose getFamily() is non-null. Both ids below come from
        // that family.
        User mine = (User) param;
        int roomId = mine.getFamily().getVoice_room_id();
        int manageFamilyId = mine.getFamily().getId();
        // The role checks run in order, so a user who is both patriarch and elder gets the
        // patriarch layout with two pages.
        if (mine.isPatriarch()) {
            this.pagerAdapter.addFragment(LantaRenManageFragment.newInstance("patriarch_manage", manageFamilyId, roomId), "长老");
            this.pagerAdapter.addFragment(LantaRenManageFragment.newInstance("banned_manage", manageFamilyId, roomId), "禁言");
        } else if (mine.isElder()) {
            this.pagerAdapter.addFragment(LantaRenManageFragment.newInstance("banned_manage", manageFamilyId, roomId), "禁言");
        } else {
            // A user with neither role has nothing to manage, so the activity closes before any
            // view is wired.
            finish();
            return;
        }
        this.tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        ViewPager findViewById = findViewById(R.id.viewpager);
        this.viewPager = findViewById;
        findViewById.setAdapter(this.pagerAdapter);
        // A limit of 4 is above the two pages at most, so the pager keeps every page's fragment
        // attached while the dialog is open.
        this.viewPager.setOffscreenPageLimit(4);
        this.tabLayout.setViewPager(this.viewPager);
        this.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int i) {
            }

            @Override
            public void onTabSelect(int i) {

                // Tapping a tab reloads that page even when the pager's own page-change callback
                // also fires.
                LantaRenManageActivityDialog.this.refreshPage(i);
            }
        });
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {

                LantaRenManageActivityDialog.this.refreshPage(i);
            }
        });
        // This opens on the first page and marks its tab, so the highlighted tab matches the
        // visible page.
        this.viewPager.setCurrentItem(0, true);
        this.tabLayout.onPageSelected(0);
        // A tap on the root container closes the dialog, on top of the outside-touch dismissal set
        // earlier.
        findViewById(R.id.root_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LantaRenManageActivityDialog.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Positions past the adapter count are ignored. Every page added above is a
     * LantaRenManageFragment, so the cast holds.
     */
    public final void refreshPage(int position) {
        if (position < this.pagerAdapter.getCount()) {
            ((LantaRenManageFragment) this.pagerAdapter.getFragment(position)).reloadData();
        }
    }
}
