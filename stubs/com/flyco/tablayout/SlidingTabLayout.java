// Stand-in for com.flyco.tablayout.SlidingTabLayout of FlycoTabLayout (a fork of it, with a
// gradient indicator), which no Maven registry serves. A scrollable row of TextView tabs bound to
// a ViewPager, with an optional message dot or count on each tab. Colours and sizes come from the
// layout's tl_* attributes; without them, dark titles and a coloured indicator on a light background.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    private float currentOffset;
    private int textSelectColor;
    private int textUnselectColor;
    private int indicatorStartColor;
    private int indicatorEndColor;
    private final float textSize;
    private final float indicatorWidth;
    private final float indicatorHeight;
    private final int tabPadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Only these six tl_* attributes are read in this stub, and the tab padding is fixed at
        // 12dp. FlycoTabLayout's SlidingTabLayout also reads others, such as tl_tab_padding,
        // tl_indicator_style, tl_underline_height and tl_divider_width, and draws an underline and
        // dividers from them. Here those attributes have no effect.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        textSelectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textSelectColor, 0xFF333333);
        textUnselectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textUnselectColor, 0xFF999999);
        textSize = a.getDimension(R.styleable.SlidingTabLayout_tl_textsize, sp2px(15));
        indicatorStartColor = a.getColor(R.styleable.SlidingTabLayout_tl_indicator_color, 0xFF6A4CFF);
        indicatorEndColor = indicatorStartColor;
        indicatorWidth = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_width, dp2px(16));
        indicatorHeight = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_height, dp2px(3));
        a.recycle();
        tabPadding = (int) dp2px(12);
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        this.viewPager = viewPager;
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the tabs again from the pager adapter's titles and applies the current colours.
     */
    public void notifyDataSetChanged() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            updateTabStyles();
            return;
        }
        tabsContainer.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        if (currentTab >= count) {
            currentTab = Math.max(0, count - 1);
        }
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        FrameLayout tabView = new FrameLayout(getContext());
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        tabView.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView msgView = new TextView(getContext());
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msgView.setTextColor(0xFFFFFFFF);
        msgView.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF4D4F);
        background.setCornerRadius(dp2px(8));
        msgView.setBackground(background);
        msgView.setVisibility(GONE);
        tabView.addView(msgView, new FrameLayout.LayoutParams((int) dp2px(8), (int) dp2px(8), Gravity.TOP | Gravity.START));
        // The title stays clear of the indicator below it, also in a strip as high as its content.
        tabView.setPadding(tabPadding, 0, tabPadding, (int) (indicatorHeight + dp2px(4)));
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        tabsContainer.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < getTabCount(); i++) {
            TextView titleView = getTitleView(i);
            titleView.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            // The selected title is always fake-bolded in this stub. FlycoTabLayout bolds titles
            // only as its tl_textBold attribute says, and by default not at all.
            titleView.getPaint().setFakeBoldText(i == currentTab);
        }
        invalidate();
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabStyles();
        scrollToCurrentTab();
    }

    public TextView getTitleView(int position) {
        if (position < 0 || position >= getTabCount()) {
            return null;
        }
        return (TextView) ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(0);
    }

    private TextView getMsgView(int position) {
        return (TextView) ((FrameLayout) tabsContainer.getChildAt(position)).getChildAt(1);
    }

    /**
     * Shows the message view of a tab: a dot when num is 0 or less, else the number.
     */
    public void showMsg(int position, int num) {
        // A position outside the tabs is silently ignored in this stub. FlycoTabLayout's showMsg
        // moves a position past the end to the last tab instead.
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        TextView msgView = getMsgView(position);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msgView.getLayoutParams();
        if (num <= 0) {
            msgView.setText("");
            params.width = params.height;
        } else {
            msgView.setText(num > 99 ? "99+" : String.valueOf(num));
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height = (int) dp2px(16);
            msgView.setPadding((int) dp2px(4), 0, (int) dp2px(4), 0);
        }
        msgView.setLayoutParams(params);
        msgView.setVisibility(VISIBLE);
    }

    /**
     * Places the message view at the top right corner of the title, moved right by leftPadding dp
     * and up by bottomPadding dp.
     */
    public void setMsgMargin(final int position, final float leftPadding, final float bottomPadding) {
        // As in showMsg, an out-of-range position is ignored here. FlycoTabLayout clamps a
        // position past the end to the last tab.
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        final FrameLayout tabView = (FrameLayout) tabsContainer.getChildAt(position);
        tabView.post(new Runnable() {
            @Override
            public void run() {
                TextView titleView = getTitleView(position);
                TextView msgView = getMsgView(position);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msgView.getLayoutParams();
                params.leftMargin = titleView.getRight() - tabView.getPaddingLeft() + (int) dp2px(leftPadding);
                params.topMargin = Math.max(0, titleView.getTop() - (int) dp2px(bottomPadding) - params.height / 2);
                msgView.setLayoutParams(params);
            }
        });
    }

    /**
     * Size in dp of the message dot of a tab.
     */
    public void setMsgSize(int position, int sizeDp) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        TextView msgView = getMsgView(position);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msgView.getLayoutParams();
        params.height = (int) dp2px(sizeDp);
        if (msgView.getText().length() == 0) {
            params.width = params.height;
        }
        msgView.setLayoutParams(params);
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabStyles();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabStyles();
    }

    public void setmIndicatorStartColor(int indicatorStartColor) {
        this.indicatorStartColor = indicatorStartColor;
        invalidate();
    }

    public void setmIndicatorEndColor(int indicatorEndColor) {
        this.indicatorEndColor = indicatorEndColor;
        invalidate();
    }

    private void scrollToCurrentTab() {
        if (getTabCount() == 0) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        int offset = (int) (currentOffset * tab.getWidth());
        smoothScrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getTabCount() == 0 || currentTab >= getTabCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        if (currentOffset > 0 && currentTab < getTabCount() - 1) {
            View next = tabsContainer.getChildAt(currentTab + 1);
            float nextCenter = (next.getLeft() + next.getRight()) / 2f;
            center += (nextCenter - center) * currentOffset;
        }
        float bottom = getHeight() - dp2px(2);
        indicatorRect.set(center - indicatorWidth / 2, bottom - indicatorHeight, center + indicatorWidth / 2, bottom);
        indicatorPaint.setShader(new LinearGradient(indicatorRect.left, 0, indicatorRect.right, 0,
                indicatorStartColor, indicatorEndColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        currentOffset = 0;
        updateTabStyles();
        scrollToCurrentTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
