/*
 * Fragment pager adapter whose pages come from a list of TabMenu entries, each giving a fragment,
 * a title and a selected flag, and which keeps a SlidingTabLayout and a ViewPager in step.
 * setupWithViewPager stores the two views; addMenu and bindViewPager touch them only once both are
 * set. setMenus rebuilds the list only when titles, styles or selected flags differ, then rebinds
 * the pager and selects the tab recorded in selectedIndex. Because getItemPosition always returns
 * POSITION_NONE, every data change makes the pager recreate its pages.
 */
package app.chat.holder;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带标签的Fragment ViewPager Adapter
 */

public class TabMenuPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Maps a fragment's simple class name to the name built in instantiateItem; fragments of the
     * same class overwrite each other, so the latest position instantiated is kept.
     */
    public Map<String, String> fragmentNames = new HashMap<>();
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public List<TabMenu> menus = new ArrayList<>();
    /**
     * Index of the last added menu marked as selected, or 0 when none is.
     */
    public int selectedIndex = 0;

    public TabMenuPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }


    public List<Fragment> getFragments(){
        List<Fragment> fragments = new ArrayList<>();
        if (menus != null && menus.size() > 0) {
            for (TabMenu tabMenu : menus) {
                fragments.add(tabMenu.getFragment());
            }
        }
        return fragments;
    }

    /**
     * Compares title, style and selected flag only; the fragments are not compared, and a null
     * menu on either side counts as different.
     */
    public final boolean isSameMenu(TabMenu t1, TabMenu t2) {
        if (t1 == null || t2 == null) {
            return false;
        }
        if (!TextUtils.equals(t1.getTitle(), t2.getTitle())
                || !TextUtils.equals(t1.getStyle(), t2.getStyle())
                || t1.isIs_select() != t2.isIs_select()) {
            return false;
        }
        return true;
    }


    /**
     * Menus without a fragment are dropped. The index is the list size before adding, e.g. 0 for
     * the first menu, and a later selected menu replaces an earlier selectedIndex. With
     * notifyToView set, the views are refreshed only if both are bound.
     */
    public void addMenu(TabMenu menu, boolean notifyToView) {
        if (menu == null || menu.getFragment() == null) {
            return;
        }
        menu.setIndex(menus.size());
        if (menu.isIs_select()) {
            selectedIndex = menu.getIndex();
        }
        menus.add(menu);
        if (notifyToView) {
            if (tabLayout != null && viewPager != null) {
                notifyDataSetChanged();
                tabLayout.notifyDataSetChanged();
                viewPager.setCurrentItem(selectedIndex, true);
            }
        }
    }


    /**
     * Any exception while attaching or selecting is swallowed, leaving the views in whatever state
     * they reached.
     */
    public void bindViewPager() {
        if (viewPager != null && tabLayout != null) {
            try {
                viewPager.setAdapter(TabMenuPagerAdapter.this);
                tabLayout.setViewPager(viewPager);
                MLog.e("tabmenu", "notifyData " + selectedIndex);
                viewPager.setCurrentItem(selectedIndex, true);
                tabLayout.onPageSelected(selectedIndex);
            } catch (Exception e) {
            }
        }
    }

    public void addFragment(Fragment fragment, String title) {
        TabMenu tabMenu = new TabMenu();
        tabMenu.setTitle(title);
        tabMenu.setFragment(fragment);
        addMenu(tabMenu, false);
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            // ignore ex
        }
    }

    public void setupWithViewPager(ViewPager viewPager, SlidingTabLayout tab) {
        this.viewPager = viewPager;
        this.tabLayout = tab;
    }

    @Override
    public int getCount() {
        return menus != null ? menus.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (menus.size() > 0) {
            return menus.get(position).getFragment();
        }
        return null;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return menus.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String simpleName = fragment.getClass().getSimpleName();
        long itemId = position;
        String name = makeFragmentName(container.getId(), itemId);
        fragmentNames.put(simpleName, name);
        return fragment;
    }


    /**
     * For example, the same three menus in the same order return early, while a changed title or
     * selected flag, or a different count, rebuilds everything. addMenu skips entries without a
     * fragment, so menus may end up shorter than lastMenus.
     */
    public void setMenus(List<? extends TabMenu> lastMenus) {
        // 避免频繁创建fragment和 notifyDataSetChanged
        if (lastMenus == null) return;
        int size1 = lastMenus.size();
        int size2 = menus.size();
        boolean isChanged = false;
        if (size1 != size2) {
            isChanged = true;
        } else {
            int size = Math.min(size1, size2);
            for (int i = 0; i < size; i++) {
                if (!isSameMenu(lastMenus.get(i), menus.get(i))) {
                    isChanged = true;
                    break;
                }
            }
        }
        MLog.e("tabmenus", "isChanged " + isChanged);
        if (!isChanged) {
            return;
        }
        menus.clear();
        // Reset so the rebuilt list sets it again; with no selected menu, the first tab is shown.
        selectedIndex = 0;
        for (TabMenu menu : lastMenus) {
            addMenu(menu, false);
        }
        bindViewPager();
    }

    public Fragment getFragmentByMenu(TabMenu menu) {
        if (menu == null || menus.size() == 0) return null;
        for (TabMenu tabMenu : menus) {
            if (TextUtils.equals(menu.getStyle(), tabMenu.getStyle())
                    && TextUtils.equals(menu.getTitle(), tabMenu.getTitle())) {
                return tabMenu.getFragment();
            }
        }
        return null;
    }

    public void clearMenus() {
        if (menus == null) return;
        for (TabMenu menu : menus) {
            menu.setFragment(null);
        }
        menus.clear();
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
