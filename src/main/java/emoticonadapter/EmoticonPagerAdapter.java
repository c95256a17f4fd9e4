/*
 * Pages a ViewPager through an array of prebuilt emoticon grids. Each page view is its own key.
 */
package emoticonadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class EmoticonPagerAdapter extends PagerAdapter {

    /**
     * The grids are built up front and kept; the adapter only attaches and detaches them.
     */
    public GridView[] pages;

    public EmoticonPagerAdapter(GridView[] pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are identified by reference, because instantiateItem returns the view itself as
        // the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same GridView is attached each time its position comes into range.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is detached so it can be attached again later.
        container.removeView((View) object);
    }
}
