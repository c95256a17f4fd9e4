/*
 * Shows two guard lists as tabs in a ViewPager: the user's own guards and those guarding the user.
 * Each tab is a CMMGuardFragment given its guard type and the shared header views, namely the tab
 * strip, back image and question image. The back image is given its icon and closes the screen.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.chat.holder.TitledFragmentAdapter;

import c.m.guard.CMMGuardFragment;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.GuardInfo;
import com.bravatro.assemble.R;
import com.flyco.tablayout.SlidingTabLayout;

import app.ui2.DoubleClickListener;

public class GuardActivityCMM extends BaseActivity {

    /**
     * Public, so code holding this activity can reach the pager.
     */
    public ViewPager viewPager;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guard_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        SlidingTabLayout tabLayout = findViewById(R.id.tab_layout);
        ImageView back = findViewById(R.id.iv_back);
        ImageView question = findViewById(R.id.iv_question);
        viewPager = findViewById(R.id.viewpager);
        // Tab order follows the order of addFragment: first MY_GUARD with its title, then
        // GUARD_ME.
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(newGuardFragment(GuardInfo.MY_GUARD, tabLayout, back, question), getString(R.string.guard_tab_mine));
        adapter.addFragment(newGuardFragment(GuardInfo.GUARD_ME, tabLayout, back, question), getString(R.string.guard_tab_me));
        viewPager.setAdapter(adapter);
        // The tab strip is linked after the pager has its adapter, so it can read both titles.
        tabLayout.setViewPager(viewPager);
        // The back icon is set here in code, not left to the layout.
        back.setImageResource(R.mipmap.icon_title_back);
        setViewOnClick(R.id.iv_back, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    /**
     * Makes a guard fragment for one guard type and hands it the same three header views, so both
     * tabs share one header.
     */
    private CMMGuardFragment newGuardFragment(String guardType, SlidingTabLayout tabLayout, ImageView back, ImageView question) {
        CMMGuardFragment fragment = new CMMGuardFragment();
        fragment.setGuardType(guardType);
        fragment.bindHeaderViews(tabLayout, back, question);
        return fragment;
    }
}
