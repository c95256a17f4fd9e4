package c.m.m.watchertab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui.BaseRequestPresenter;

import c.m.m.seenwho.SeenWhoFragmentCMM;
import c.m.m.wholookme.R;
import c.m.m.wholookme.WhoLookMeFragmentCMM;

import com.app.activity.BaseWidget;
import com.flyco.tablayout.SlidingTabLayout;

import app.chat.holder.TitledFragmentAdapter;

import app.ui2.DoubleClickListener;

import watcher.WatcherTabPresenter;
import watcher.WatcherTabView;

public class WatcherTabWidgetCMM extends BaseWidget implements WatcherTabView {
    public WatcherTabPresenter presenter;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public TitledFragmentAdapter pagerAdapter;

    public WatcherTabWidgetCMM(Context context) {
        super(context);
    }

    public WatcherTabWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatcherTabWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.iv_back, backClickListener);
    }

    public DoubleClickListener backClickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            finish();
        }
    };

    public final void addFragments() {
        // The order of these calls sets the tab order, so WhoLookMeFragmentCMM is page 0.
        pagerAdapter.addFragment(new WhoLookMeFragmentCMM(), "谁看过我");
        pagerAdapter.addFragment(new SeenWhoFragmentCMM(), "我看过谁");
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (null == presenter) {
            presenter = new WatcherTabPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        viewPager.setCurrentItem(0, true);
        // ViewPager does not dispatch a page selection when the item is already 0. Calling the
        // strip directly ensures its highlight matches the pager.
        tabLayout.onPageSelected(0);
    }

    @Override
    public void onCreateContent() {

        loadLayout(R.layout.widget_watcher_tab_cmm);
        tabLayout = findViewById(R.id.stl_main_top);
        viewPager = findViewById(R.id.vp_container_main);
        // The fragments are managed by the hosting activity's fragment manager.
        pagerAdapter = new TitledFragmentAdapter(
                mActivity.getSupportFragmentManager());
        addFragments();
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 is above the two pages, so switching tabs keeps both fragments alive
        // instead of recreating them.
        viewPager.setOffscreenPageLimit(4);
        // Must come after setAdapter, because the strip builds its tabs from the pager's adapter
        // and titles.
        tabLayout.setViewPager(viewPager);
    }

}
