/*
 * Keeps its own copy of the bag list and rebuilds every child TextView from it on each change, so
 * callers change tags through setBags, addBag and updateBag rather than through the views. The
 * view hides itself when the list is empty and shows itself otherwise. release empties the list
 * and the views and drops the callback, so later taps report nothing.
 */
package com.draviria.m.luckyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.LuckyBag;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's lucky bags as tags, one per bag; a tap on a tag asks to open that bag.
 */
public class LuckyBagTagView extends LinearLayout {

    public interface Callback {
        void onBagClick(LuckyBag luckyBag);

        void onBagDismiss(LuckyBag luckyBag);
    }

    private final List<LuckyBag> bags = new ArrayList<>();
    private Callback callback;
    private LuckyBagAnimView animLayout;

    public LuckyBagTagView(Context context) {
        this(context, null);
    }

    public LuckyBagTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAnimLayout(LuckyBagAnimView animLayout) {
        this.animLayout = animLayout;
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setBags(List<LuckyBag> list) {
        bags.clear();
        if (list != null) {
            bags.addAll(list);
        }
        redraw();
    }

    public void addBag(LuckyBag bag) {
        if (bag != null) {
            bags.add(bag);
            redraw();
        }
    }

    /**
     * An opened bag replaces the one with its id.
     */
    public void updateBag(LuckyBag bag) {
        if (bag == null) {
            return;
        }
        for (int i = 0; i < bags.size(); i++) {
            // Every entry with a matching id is replaced, and a bag whose id matches none is not
            // added; the tags are redrawn either way.
            if (bags.get(i).getId() == bag.getId()) {
                bags.set(i, bag);
            }
        }
        redraw();
    }

    private void redraw() {
        removeAllViews();
        // Each tag's click listener captures its own bag, so a tap reports the bag as it was at
        // the last redraw.
        for (final LuckyBag bag : bags) {
            TextView tag = new TextView(getContext());
            tag.setText(bag.getTitle());
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onBagClick(bag);
                    }
                }
            });
            addView(tag);
        }
        setVisibility(bags.isEmpty() ? GONE : VISIBLE);
    }

    public void release() {
        bags.clear();
        removeAllViews();
        callback = null;
    }
}
