/*
 * Shows a tabbed picker of share recipients and keeps one shared top bar in step with whichever
 * page is showing. The presenter's loadUsers result arrives in onUserListLoaded, which builds one
 * fragment per tab, hands the list to the pager adapter and then picks a starting page.
 * currentFragment tracks the visible page, set either by selectInitialTab or by the page-change
 * listener, and every top-bar update and button click is routed to it. The right button switches a
 * page into multi-select or submits it, the left text cancels, and refreshTopBar rebuilds the bar
 * from the page's selected count.
 */
package c.m.m.share.select;

import app.ui.BaseRequestPresenter;

import base.SelectView;
import base.SelectPresenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import c.m.m.share.recent.RecentContactFragment;
import c.m.m.share.users.SelectUsersFragment;

import com.app.activity.BaseActivity;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.ShareParam;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import app.chat.holder.TabMenuPagerAdapter;

import app.ui2.DoubleClickListener;

public class ShareSelectActivity extends BaseActivity implements SelectView {
    public TabMenuPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public SelectPresenter presenter;
    public ShareParam shareParam;
    private List<BaseTabMenu> tabs;
    private Fragment currentFragment;


    @Override
    public void onUserListLoaded(UserListP userListP) {
        // A null result shows the empty text and leaves the pager without menus; tabs is stored
        // before the fragments are built so the page-change listener can map positions to
        // fragments.
        if (userListP != null) {
            tabs = userListP.getTabs();
            setupFragments(userListP.getTabs());
        } else {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setTitle("邀请好友");
        // clickListener is already set here because field initializers run in the constructor,
        // before any lifecycle callback.
        setRightText("多选", clickListener);
        setLeftPic(R.mipmap.icon_back_black, clickListener);
    }

    public void setupFragments(List<BaseTabMenu> list) {
        // Returning early on an empty list also keeps selectInitialTab from reading element 0 of
        // an empty list.
        if (list == null || pagerAdapter == null || list.size() == 0) {
            return;
        }
        Fragment fragment;
        for (BaseTabMenu tab : list) {
            // A fragment the adapter already holds for this menu is reused instead of creating a
            // new one.
            fragment = pagerAdapter.getFragmentByMenu(tab);
            if (fragment == null) {
                // Tabs without a URL show recent contacts; a tab with a URL gets a user list that
                // the fragment's presenter loads from that URL.
                if (TextUtils.isEmpty(tab.getUrl())) {
                    fragment = new RecentContactFragment(tab, shareParam);
                } else
                    fragment = new SelectUsersFragment(tab, shareParam);
            }
            tab.setFragment(fragment);
        }
        pagerAdapter.setMenus(list);
        selectInitialTab(list);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // Created lazily; onAfterCreate calls loadUsers on the field directly, so the field must
        // have been filled through here before then.
        if (presenter == null) {
            presenter = new SelectPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        presenter.loadUsers();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base setup runs and before the findViewById calls below.
        setContentView(R.layout.activity_share_select);
        super.onCreateContent(savedInstanceState);

        shareParam = (ShareParam) getParam();

        tabLayout = findViewById(R.id.live_sliding_tab_layout);
        viewPager = findViewById(R.id.live_viewpager);

        pagerAdapter = new TabMenuPagerAdapter(getSupportFragmentManager());
        // Keeps up to four pages on each side of the current one alive, so their fragments are not
        // torn down when swiping away.
        viewPager.setOffscreenPageLimit(4);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                MLog.i("shizhe", "onPageSelected position " + position);
                if (tabs != null) {
                    // An out-of-range position keeps the previous currentFragment, but the top bar
                    // is still refreshed from it.
                    if (position >= 0 && position < tabs.size()) {
                        currentFragment = tabs.get(position).getFragment();
                    }
                    refreshTopBar();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerAdapter.setupWithViewPager(viewPager, tabLayout);
    }

    public final void selectInitialTab(@NonNull List<BaseTabMenu> list) {
        if (list == null) {
            return;
        }
        // The index comes from the flagged tab's own getIndex, not its position in the list; a
        // flagged tab whose index is 2 opens page 2, and with no flag page 0 opens.
        int selectIndex = 0;
        for (BaseTabMenu tab : list) {
            if (tab.isIs_select()) {
                selectIndex = tab.getIndex();
                break;
            }
        }
        // Selecting page 0 while it is already current does not fire onPageSelected, so
        // currentFragment is set here by hand; other indexes get it from the listener.
        if (selectIndex == 0) {
            currentFragment = list.get(0).getFragment();
        }
        tabLayout.onPageSelected(selectIndex);
        viewPager.setCurrentItem(selectIndex, true);
    }

    public void updateSelectedCount(int count) {
        // Called by a page when its selection changes; with no known current page the bar is left
        // as it is.
        if (currentFragment == null) {
            MLog.i("shizhe", "currentFragment=null");
            return;
        }

        // Unlike refreshTopBar, this always shows the done and cancel state, whatever the count.
        setRightText("完成(" + count + ")", clickListener);
        setLeftText("取消", clickListener);
        hiddenLeftImage();
    }

    private void refreshTopBar() {
        if (currentFragment == null) {
            MLog.i("shizhe", "currentFragment=null");
            return;
        }
        // -1 stays for any other fragment type and is what SelectUsersFragment returns outside
        // select mode, which picks the plain bar with the back icon; 0 or more shows the done
        // label with that count, so 3 gives 完成(3).
        int count = -1;
        if (currentFragment instanceof SelectUsersFragment) {
            count = ((SelectUsersFragment) currentFragment).getSelectedCount();
        } else if (currentFragment instanceof RecentContactFragment) {
            count = ((RecentContactFragment) currentFragment).getSelectedCount();
        }

        if (count < 0) {//空白普通状态
            setRightText("多选", clickListener);
            hiddenLeft();
            setLeftPic(R.mipmap.icon_back_black, clickListener);
        } else {
            setRightText("完成(" + count + ")", clickListener);
            setLeftText("取消", clickListener);
            hiddenLeftImage();
        }
    }

    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // The right button first switches the page into select mode and later submits it; the
            // bar is rebuilt afterwards so its labels follow the page's new mode.
            if (id == R.id.btn_top_right) {
                if (currentFragment instanceof SelectUsersFragment) {
                    ((SelectUsersFragment) currentFragment).confirmSelection();
                } else if (currentFragment instanceof RecentContactFragment) {
                    ((RecentContactFragment) currentFragment).confirmSelection();
                }
                refreshTopBar();
            } else if (id == R.id.btn_top_left) {
                if (currentFragment instanceof SelectUsersFragment) {
                    ((SelectUsersFragment) currentFragment).cancelSelection();
                } else if (currentFragment instanceof RecentContactFragment) {
                    ((RecentContactFragment) currentFragment).cancelSelection();
                }
                refreshTopBar();
            } else if (id == R.id.iv_top_left){
                finish();
            }
        }
    };


}
