package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal strip of love stories in the feed's header.
 */
public class AutoPollRecyclerView extends RecyclerView {

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
