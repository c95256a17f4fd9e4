/*
 * Builds three tabs on one pager, in follow, fans, friends order. Each menu pairs a fixed title
 * with a list endpoint and a fragment, and is marked selected when its from-type equals the
 * screen's param. The pager adapter is tied to the pager and the sliding tab strip before the
 * menus are set.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import c.m.m.share.users.SelectUsersFragment;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.util.BaseConst;
import com.bravatro.assemble.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import app.chat.holder.TabMenuPagerAdapter;
import app.ui2.DoubleClickListener;

/**
 * The follows, fans and friends lists as tabs, opened at the tab the param names.
 */
public class RelationshipActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_relationship_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_relationship_cmm);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        addTabs();
    }

    public void addTabs() {
        TabMenuPagerAdapter pagerAdapter = new TabMenuPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.live_viewpager);
        // With three pages, a limit of 2 keeps all of them alive: from the first tab, pages 1 and
        // 2 are both within two steps.
        viewPager.setOffscreenPageLimit(2);
        // Linked to the pager and the tab strip before any menu is set.
        pagerAdapter.setupWithViewPager(viewPager, (SlidingTabLayout) findViewById(R.id.live_sliding_tab_layout));
        List<BaseTabMenu> menus = new ArrayList<>();
        // The tab titles are fixed strings here, not resources; the order of these adds is the
        // order of the tabs.
        menus.add(tab("关注", BaseConst.API.API_FRIENDS_FOLLOW_LIST, BaseConst.FromType.FOLLOW));
        menus.add(tab("粉丝", BaseConst.API.API_FRIENDS_FANS_LIST, BaseConst.FromType.FANS));
        menus.add(tab("好友", BaseConst.API.API_FRIENDS_INTIMACY, BaseConst.FromType.FRIENDS));
        pagerAdapter.setMenus(menus);
    }

    /**
     * Builds one tab's menu; the menu is fully set up before its fragment is made.
     */
    private BaseTabMenu tab(String title, String url, String name) {
        BaseTabMenu menu = new BaseTabMenu();
        menu.setTitle(title);
        menu.setUrl(url);
        // A null or unmatched param leaves every tab unselected; calling equals on name means a
        // null param gives false rather than an error.
        menu.setIs_select(name.equals(getParam()));
        // The fragment is built after the url and the selection are set, and it receives this same
        // menu object; the second argument is null.
        menu.setFragment(new SelectUsersFragment(menu, null));
        return menu;
    }
}
