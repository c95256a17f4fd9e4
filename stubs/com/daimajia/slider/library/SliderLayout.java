// Stand-in for com.daimajia.slider.library.SliderLayout of the daimajia AndroidImageSlider (a
// fork of it), which no Maven registry serves: pages its slides in a ViewPager, moves on to the
// next one every few seconds, and shows a PagerIndicator.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {
    private static final long CYCLE_DELAY = 4000;

    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final ViewPager viewPager;
    private final SliderAdapter adapter = new SliderAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerIndicator indicator;
    private boolean autoCycle = true;

    private final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs only reach RelativeLayout here. The library's SliderLayout also reads its own
     * attributes, such as auto_cycle and indicator_visibility. This stub ignores them, so cycling
     * is always on and the built-in indicator is always visible until changed in code.
     */
    public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        PagerIndicator defaultIndicator = new PagerIndicator(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        addView(defaultIndicator, params);
        setCustomIndicator(defaultIndicator);
    }

    /**
     * Uses the given indicator instead of the built-in one, which is then hidden.
     */
    public void setCustomIndicator(PagerIndicator indicator) {
        if (this.indicator != null && this.indicator != indicator && this.indicator.getParent() == this) {
            this.indicator.setVisibility(GONE);
        }
        this.indicator = indicator;
        indicator.setViewPager(viewPager);
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        if (indicator != null) {
            indicator.setIndicatorVisibility(visibility);
        }
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        if (indicator != null) {
            indicator.redraw();
        }
        if (autoCycle) {
            startAutoCycle();
        }
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        if (indicator != null) {
            indicator.redraw();
        }
    }

    public void startAutoCycle() {
        autoCycle = true;
        handler.removeCallbacks(cycleRunnable);
        handler.postDelayed(cycleRunnable, CYCLE_DELAY);
    }

    public void stopAutoCycle() {
        autoCycle = false;
        handler.removeCallbacks(cycleRunnable);
    }

    /**
     * Stops cycling and drops the slides, for when the screen holding the slider goes away.
     */
    public void destroy() {
        stopAutoCycle();
        removeAllSliders();
    }

    private class SliderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
