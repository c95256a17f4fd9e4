/*
 * setViewPager records the pager and its current item, then registers a listener that updates
 * current and redraws on each page selection. onDraw reads the page count from the pager's adapter
 * at draw time and centres the row of dots horizontally in the view.
 */
package com.braletia.chatinput.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.util.DisplayHelper;

/**
 * A row of dots under a ViewPager, the current page's dot filled darker.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // A single page, or none, draws no dots.
        if (count <= 1) {
            return;
        }
        // Radius 3 dp and centre spacing 10 dp, converted to pixels on each draw.
        float radius = DisplayHelper.dp2px(3);
        float gap = DisplayHelper.dp2px(10);
        // The dot centres span gap*(count-1); e.g. a width of 200 px, a gap of 30 px and 3 pages
        // put the centres at 70, 100 and 130.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.parseColor("#666666") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(start + gap * i, y, radius, paint);
        }
    }
}
