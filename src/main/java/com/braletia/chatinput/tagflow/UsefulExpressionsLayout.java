/*
 * setAdapter detaches the change callback from the previous adapter, attaches one to the new
 * adapter and rebuilds; each later notifyDataChanged also rebuilds. fillTags drops all children
 * and creates a fresh view per item, so no view is reused between rebuilds.
 */
package com.braletia.chatinput.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flow of tags built by a {@link FlowTagAdapter}; a tap on a tag is reported with its position.
 */
public class UsefulExpressionsLayout extends FlowLayout {
    private FlowTagAdapter<?> adapter;
    private OnTagClickListener tagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public UsefulExpressionsLayout(Context context) {
        this(context, null);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(FlowTagAdapter<?> adapter) {
        if (this.adapter != null) {
            // Keeps an adapter that was replaced from still rebuilding this layout.
            this.adapter.setChangeListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setChangeListener(new Runnable() {
                @Override
                public void run() {
                    fillTags();
                }
            });
        }
        fillTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    private void fillTags() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own position.
            final int position = i;
            final View tag = tagView(adapter, position);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after the tags were built still
                    // receives taps; the boolean it returns is ignored.
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(tag, position, UsefulExpressionsLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    /**
     * Binds the wildcard adapter's type to T so getItem's result can be passed to getView.
     */
    private <T> View tagView(FlowTagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }
}
