/*
 * Builds a tab bar from the presenter's main tab menus and keeps one fragment per tab in a single
 * container. Each fragment is created the first time its tab is selected and is afterwards only
 * shown or hidden. tabs, fragments and the tab bar's children share the same index. The presenter
 * is registered as the session's main screen while this activity lives, and the fragment a tab
 * code gets depends on the session's auth checks.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiProvider;
import app.ui.MainTabPresenter;
import app.views.MainTabView;

import c.m.CMMDynamicTabFragment;
import c.m.au.dynamiclist.CMMDynamicFragmentAuth;
import c.m.m.yuanfen.YuanFenTabFragmentCMM;
import c.m.m.yuanfen.auth.YuanFenTabFragmentCMMAuth;

import com.app.activity.BaseActivity;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.assemble.R;
import com.peltelor.at.dynamic.tab.DynamicTabFragmentT;
import com.peltelor.at.mailbox.chatlist.ChatListFragmentAuth;
import com.peltelor.at.person.PersonFragmentAuthT;
import com.peltelor.at.yunfen.YuanFenTabFragmentAuthT;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: one tab for each of the config's main menus, in their order.
 */
public class MainActivity extends BaseActivity implements MainTabView {

    public MainTabPresenter presenter;
    public final List<BaseTabMenu> tabs = new ArrayList<>();
    /** This screen's tab fragments: the config's menus are shared by every main screen. */
    public final List<Fragment> fragments = new ArrayList<>();
    public int currentTab = -1;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        presenter = new MainTabPresenter(this);
        // The presenter is attached and its menu map built before onAfterCreate asks it for the
        // main tabs.
        presenter.onAttach(this);
        presenter.buildTabMenuMap();
        // Published so that other code can reach this screen's presenter; onDestroy clears it
        // again.
        ApiProvider.getSessionApi().mainScreen = presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        LinearLayout tabBar = findViewById(R.id.ll_main_tabs);
        List<BaseTabMenu> menus = presenter.getMainTabs();
        // A null menu list leaves no tabs, so no tab is selected.
        if (menus != null) {
            tabs.addAll(menus);
        }
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            // One null placeholder per tab keeps fragments the same size as tabs, so selectTab can
            // index both lists.
            fragments.add(null);
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.item_main_tab, tabBar, false);
            tab.setText(tabs.get(i).getTitle());
            // index is a fresh copy for each pass, because the lambda cannot capture the changing
            // loop variable i.
            tab.setOnClickListener(v -> selectTab(index));
            tabBar.addView(tab);
        }
        if (!tabs.isEmpty()) {
            // currentTab starts at -1, so this first selection is never skipped.
            selectTab(0);
        }
        // The position (and its city) that requests and a new dynamic carry.
        RuntimeData.getInstance().initLocation();
        // A link the main screen is opened with (a tapped push): a call link opens the call.
        presenter.handleUrl(getParamStr());
    }

    public void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        LinearLayout tabBar = findViewById(R.id.ll_main_tabs);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            BaseTabMenu menu = tabs.get(i);
            tabBar.getChildAt(i).setSelected(i == index);
            Fragment fragment = fragments.get(i);
            if (fragment == null) {
                // After the activity is recreated, the fragment manager has restored the fragments
                // already. Finding them by their menu code tag reuses them instead of adding
                // duplicates.
                fragment = getSupportFragmentManager().findFragmentByTag(menu.getCode());
                fragments.set(i, fragment);
            }
            // Tabs that were never selected stay without a fragment. For example, after
            // selectTab(0) and then selectTab(2), only fragments 0 and 2 exist, with 0 hidden and
            // 2 shown.
            if (i == index && fragment == null) {
                fragment = createTabFragment(menu);
                fragments.set(i, fragment);
                transaction.add(R.id.fl_main_content, fragment, menu.getCode());
            } else if (fragment != null) {
                if (i == index) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        // Committed now, so the fragments are in place before this returns. State loss is allowed
        // so that a tap after the state is saved does not throw.
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
    }

    /**
     * The screen of each tab code; a tab whose screen is not in the app yet shows its title.
     */
    public Fragment createTabFragment(BaseTabMenu menu) {
        if ("messages".equals(menu.getCode())) {
            return new ChatListFragmentAuth();
        }
        if ("home".equals(menu.getCode())) {
            // For home and feed, checkAuthVersion is asked first and wins over
            // isAuthBlockDistrict; the CMM fragment comes only when both are false.
            if (ApiProvider.getSessionApi().checkAuthVersion()) {
                return new YuanFenTabFragmentAuthT();
            }
            if (ApiProvider.getSessionApi().isAuthBlockDistrict()) {
                return new YuanFenTabFragmentCMMAuth();
            }
            return new YuanFenTabFragmentCMM();
        }
        if ("feed".equals(menu.getCode())) {
            if (ApiProvider.getSessionApi().checkAuthVersion()) {
                return new DynamicTabFragmentT();
            }
            if (ApiProvider.getSessionApi().isAuthBlockDistrict()) {
                return new CMMDynamicFragmentAuth();
            }
            return new CMMDynamicTabFragment();
        }
        if ("me".equals(menu.getCode())) {
            return new PersonFragmentAuthT();
        }
        return TitleFragment.create(menu.getTitle());
    }

    public boolean shouldHideChatTip() {
        return false;
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        // Cleared only while it still points at this presenter, so a newer main screen that has
        // registered itself is left in place.
        if (ApiProvider.getSessionApi().mainScreen == presenter) {
            ApiProvider.getSessionApi().mainScreen = null;
        }
        super.onDestroy();
    }

    /**
     * These MainTabView prompts are left empty, so the presenter events show nothing on this
     * screen.
     */
    @Override
    public void showChatMessage(ChatMsgDM message) {
    }

    @Override
    public void showUpdateProfileGuide(InterAction interAction) {
    }

    @Override
    public void showFollowLiveRemind() {
    }

    @Override
    public void showLiveFreeTag(InterAction interAction) {
    }

    @Override
    public void closeNewbieTaskGuide() {
    }

    @Override
    public void showFeedGuide(InterAction interAction) {
    }

    public static class TitleFragment extends Fragment {

        /**
         * The title goes into the arguments rather than a field, because the fragment manager
         * keeps arguments when it recreates the fragment.
         */
        public static TitleFragment create(String title) {
            TitleFragment fragment = new TitleFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(requireArguments().getString("title"));
            return text;
        }
    }
}
