/*
 * Fragment pager adapter over two parallel lists, fragments and titles, which addFragment extends
 * together so that one position indexes both. instantiateItem records a name for each fragment
 * class, which getFragmentName looks up.
 */
package app.chat.holder;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带标签的Fragment ViewPager Adapter
 */

public class TitledFragmentAdapter extends FragmentStatePagerAdapter {
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    /**
     * Keyed by simple class name; a second fragment of the same class replaces the first entry.
     */
    public Map<String,String> fragmentNames = new HashMap<>();

    public TitledFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public Fragment getFragment(int position){
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list returns null instead of throwing.
        if (fragments == null || fragments.size() == 0){
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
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
     * Returns null until a fragment of that class has been instantiated.
     */
    public String getFragmentName(String simpleName) {
        return fragmentNames.get(simpleName);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged recreate all pages.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }
}
