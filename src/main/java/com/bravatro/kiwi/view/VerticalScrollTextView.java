/*
 * Cycles through a list of HTML strings in a TextSwitcher, animating each new line in from the
 * bottom. A Handler message chain drives it: startScroll posts message 2, which clears pending
 * ticks and posts tick 0 at once. Each tick shows the next text and schedules another after
 * scrollInterval, until stopScroll posts message 1 to remove pending ticks. setText fills the
 * hidden child of the switcher, reapplies the stored style fields and flips to it. Single taps and
 * link taps on the shown text go to an OnTextClickListener.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

import html.HtmlImageHelper;
import app.ui2.DoubleClickListener;

/**
 * 垂直滚动切换显示多条文本
 */
public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Overwritten in the constructor with a pixel size; every use applies it as COMPLEX_UNIT_PX.
     */
    public float textSize = 15;
    public int scrollInterval = 3000; // 默认停顿3秒
    public int padding = 5;
    public int sleepTime = 1000;
    public int textColor;//字体颜色
    public int gravity = Gravity.CENTER;
    public int maxLines = 1;
    public boolean singleLine;
    public Context context;

    public ArrayList<String> textList;
    public HtmlTextView textView;
    /**
     * Starts at -1 so the first tick shows entry 0.
     */
    public int currentIndex = -1;
    public OnTextClickListener clickListener;

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes not set in XML keep the field defaults, except text size, which defaults to
        // 15sp converted to pixels, and color, which defaults to white.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.VerticalScrollTextView);
        sleepTime = a.getInt(R.styleable.VerticalScrollTextView_vst_sleepTime,
                sleepTime);
        // The pause in milliseconds between switches comes from the vst_scrollOrientation
        // attribute, defaulting to 3000.
        scrollInterval = a.getInt(R.styleable.VerticalScrollTextView_vst_scrollOrientation,
                scrollInterval);
        textSize = a.getDimensionPixelSize(R.styleable.VerticalScrollTextView_vst_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        textColor = a.getColor(R.styleable.VerticalScrollTextView_vst_textColor, Color.WHITE);
        singleLine = a.getBoolean(R.styleable.VerticalScrollTextView_vst_singleLine, false);
        // The TypedArray is recycled once every value has been read from it.
        a.recycle();

        textList = new ArrayList<String>();
        // Runs in the constructor: setFactory creates both child views now, so singleLine and
        // padding keep the values they have at this point.
        initAnimation();
    }


    /**
     * 开始滚动
     */
    public void startScroll() {
        // Each start replaces any running chain of message 0 with a single new one. A single
        // stopScroll removes every pending 0 message at once.
        handler.sendEmptyMessage(2);
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        // Goes through the handler rather than removing messages directly, so the stop is ordered
        // after any start message already queued.
        handler.sendEmptyMessage(1);
    }

    // 0：显示下一条并继续计时；1：停止滚动；2：立即开始滚动
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With an empty list the tick shows nothing but still reschedules, so texts
                    // added later start showing without another startScroll.
                    if (textList.size() > 0) {
                        //使用%求余，避免数字越界问题
                        currentIndex++;
                        // Example with three texts: currentIndex values 0, 1, 2, 3 map to entries
                        // 0, 1, 2, 0; if the list shrinks, the modulo keeps the index in range.
                        setText(textList.get(currentIndex % textList.size()));
                    }
                    handler.sendEmptyMessageDelayed(0, scrollInterval);
                    break;
                case 1:
                    handler.removeMessages(0);
                    break;
                case 2:
                    handler.removeMessages(0);
                    // A zero delay still goes through the message queue, so the first text appears
                    // on a later pass of the looper, not inside startScroll.
                    handler.sendEmptyMessageDelayed(0, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化动画
     */
    public void initAnimation() {
        setFactory(this);
        Animation in = AnimationUtils.loadAnimation(getContext(),
                R.anim.scrolltextview_bottom_enter);
        Animation out = AnimationUtils.loadAnimation(getContext(),
                R.anim.scrolltextview_bottom_exit);
        // These enter and exit animations play on every showNext() call made by setText.
        setInAnimation(in);
        setOutAnimation(out);
    }


    /**
     * 设置多条文本数据
     */
    public void setTextList(List<String> list) {
        // A null or empty list leaves the current texts in place; clearTextList() is the way to
        // empty it.
        if (list != null && list.size() > 0) {
            this.textList.clear();
            this.textList.addAll(list);
        }
    }

    /**
     * 添加单条文本数据
     */
    public void setTextList(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Appends, so repeated calls build the list one entry at a time; empty text is
            // ignored.
            this.textList.add(text);
        }
    }

    /**
     * 清除所有文本数据
     */
    public void clearTextList() {
        if (textList != null) {
            this.textList.clear();
        }
    }


    // ViewSwitcher.ViewFactory覆写的方法，用于返回要切换的View
    @Override
    public View makeView() {
        // The field ends up holding whichever child was made last; setText reassigns it before
        // each use.
        textView = new HtmlTextView(context);
        textView.setGravity(gravity);
        textView.setMaxLines(maxLines);
        textView.setSingleLine(singleLine);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The link callback is attached only if a listener is already set; setText attaches it
        // again on each switch, so a listener set later still takes effect after the next text
        // change.
        if (clickListener != null) {
            textView.setCallback(linkClickListener);
        }
        return textView;
    }

    public void setClicViewCallback(OnTextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // 设置对齐方式
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    // 设置字体颜色
    public void setTextColor(int color) {
        textColor = color;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * 滚动显示的文本
     */
    public void setText(String text) {
        // getNextView returns the hidden child, so its text is filled in before showNext()
        // animates it into view.
        textView = (HtmlTextView) getNextView();
        if (textView == null) {
            return;
        }
        // Gravity, color, size and maxLines are reapplied here so setters called after
        // construction reach both children.
        textView.setGravity(gravity);
        textView.setMaxLines(maxLines);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setHtmlText(text);
        textView.setOnClickListener(normalClickListener);
        if (clickListener != null) {
            textView.setCallback(linkClickListener);
        }
        showNext(); //显示我们设置的下一个View组件
    }

    public interface OnTextClickListener {
        void onClick();

        void onTextClick(String txt);
    }

    /**
     * Only single clicks are handled, forwarded to clickListener.onClick() when a listener is set.
     */
    public DoubleClickListener normalClickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            //执行单击事件
            if (clickListener != null) {
                clickListener.onClick();
            }
        }
    };

    /**
     * Passes itself to HtmlImageHelper.register when the HtmlTextView reports it is ready, and
     * forwards each tapped link to onTextClick.
     */
    public HtmlTextView.HtmlTextViewCallback linkClickListener = new HtmlTextView.HtmlTextViewCallback() {
        @Override
        public void onCallbackReady() {
            HtmlImageHelper.register(this);
        }

        @Override
        public void onLinkClick(View view, String link) {
            if (clickListener != null) {
                clickListener.onTextClick(link);
            }
        }
    };
}
