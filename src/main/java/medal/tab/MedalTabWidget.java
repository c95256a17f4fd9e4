/*
 * Hosts the medal screen: a transparent title bar with a back button, a user header and swipeable
 * tabs with one MedalFragment per tab. onAfterCreate reads the UserForm passed in, gives its user
 * id to the presenter, builds the pager adapter and asks the presenter for tabs. The presenter
 * answers through onTabsLoaded, which attaches a fragment to each tab menu and fills the header
 * from the same response. The pager adapter must exist before that answer arrives, or the tabs are
 * dropped.
 */
package medal.tab;

import app.ui.BaseRequestPresenter;

import titlebar.TitleBarHelper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.util.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.medal.R;

import java.util.List;

import medaltab.MedalTabPresenter;
import medaltab.MedalTabView;

import medal.fragment.MedalFragment;

import app.chat.holder.TabMenuPagerAdapter;

import app.ui2.DoubleClickListener;

public class MedalTabWidget extends BaseWidget implements MedalTabView {

    public SlidingTabLayout slidingTabLayout;
    public ViewPager viewPager;
    public TabMenuPagerAdapter pagerAdapter;
    public List<BaseTabMenu> tabs;

    public MedalTabWidget(Context context) {
        super(context);
    }

    public MedalTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedalTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_medal_tab);
        // Makes the status bar transparent with dark icons, so the header shows behind it, and
        // adaptTitleBar then fits the title bar to that status bar.
        StatusBarHelper.setStatusBarColor(getActivity(),
                android.R.color.transparent,
                true);
        StatusBarHelper.setStatusBarDarkMode(getActivity());
        View titleBar = findViewById(R.id.layout_title);
        titleBar.setBackgroundColor(
                getResources().getColor(R.color.picture_color_transparent));
        TitleBarHelper.getInstance().adaptTitleBar(getActivity(), titleBar);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, clickListener);
    }

    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Only the top-left back view is registered, so this is the only id handled, and it
            // closes the screen.
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        UserForm uf = null;
        try {
            // A missing or wrongly typed param is caught and logged, which leaves uf null and
            // stops setup before the presenter or the pager is touched.
            uf = (UserForm) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uf == null) {
            return;
        }

        presenter.setUserId(uf.userid);

        // The adapter is created before loadTabs on purpose, since onTabsLoaded does nothing while
        // pagerAdapter is null.
        pagerAdapter = new TabMenuPagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.setupWithViewPager(viewPager, slidingTabLayout);
        setImageResource(R.id.iv_top_left, R.mipmap.icon_chat_white_back);
        presenter.loadTabs();
    }

    @Override
    public void onDestroy() {
        if (pagerAdapter != null) {
            // Menus are cleared before the base teardown, so the adapter lets go of the tab
            // fragments it was given.
            pagerAdapter.clearMenus();
        }
        super.onDestroy();
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MedalTabPresenter(this);
        }
        return presenter;
    }

    public MedalTabPresenter presenter;

    @Override
    public void onTabsLoaded(MedalsListP p) {
        tabs = p.getTabs();
        // A null or empty tab list also skips bindUserInfo, so the header then stays unfilled.
        if (tabs == null || pagerAdapter == null || tabs.size() == 0) {
            return;
        }

        for (BaseTabMenu menu : tabs) {
            // A fragment the adapter already has for a menu is reused, so a second load keeps the
            // existing pages instead of adding duplicates.
            Fragment f = pagerAdapter.getFragmentByMenu(menu);
            if (f == null) {
                // New pages carry the tab's own URL and the shared user id, which MedalFragment
                // stores as text in its arguments.
                f = MedalFragment.newInstance(menu.getUrl(),presenter.getUserId());
            }
            menu.setFragment(f);
        }

        pagerAdapter.setMenus(tabs);

        bindUserInfo(p);
    }

    public void bindUserInfo(MedalsListP pp) {
        if (pp.getUser_info() != null) {
            displayImageWithCacheable(R.id.iv_avatar, pp.getUser_info().getAvatar_url(),
                    -1);
            setText(R.id.tv_name, pp.getUser_info().getNickname());
            // For a medal count of 12 the text has 12 at index 3, so both spans below cover
            // indexes 3 to 5; indexOf finds the first match of the digits in the formatted text.
            SpannableStringBuilder sb = new SpannableStringBuilder(String.format("已获得%d枚勋章",pp.getUser_info().getMedal_num()));
            // Highlight the medal count inside the description
            sb.setSpan(new ForegroundColorSpan(-34815),
                    sb.toString().indexOf(String.valueOf(pp.getUser_info().getMedal_num())),
                    sb.toString().indexOf(String.valueOf(pp.getUser_info().getMedal_num()))+String.valueOf(pp.getUser_info().getMedal_num()).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Sets the same range to 12, with true making the unit density-independent pixels.
            sb.setSpan(new AbsoluteSizeSpan(12,true),
                    sb.toString().indexOf(String.valueOf(pp.getUser_info().getMedal_num())),
                    sb.toString().indexOf(String.valueOf(pp.getUser_info().getMedal_num()))+String.valueOf(pp.getUser_info().getMedal_num()).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(R.id.tv_desc, sb);
        }
    }
}
