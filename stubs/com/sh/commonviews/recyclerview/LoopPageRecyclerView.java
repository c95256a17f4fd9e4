// Stand-in for com.sh.commonviews.recyclerview.LoopPageRecyclerView of a common-views library (not
// served by a registry): a RecyclerView that snaps to whole pages and tells its listener which
// page (position and view) is selected once that page is laid out.
package com.sh.commonviews.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages snap through PagerSnapHelper. setCurrentItem and each idle scroll store a pending
 * position. Once a layout finds that position's view, the listener is posted once, and only when
 * the position differs from the last selected one.
 */
public class LoopPageRecyclerView extends RecyclerView {

    public interface OnPageChangeListener {
        void onPageSelected(int position, View view);
    }

    private OnPageChangeListener listener;
    private int selected = NO_POSITION;
    private int pending = NO_POSITION;

    public LoopPageRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoopPageRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setPageAdapter(Adapter<?> adapter) {
        setAdapter(adapter);
    }

    public void setCurrentItem(int position) {
        pending = position;
        scrollToPosition(position);
        requestLayout();
    }

    public int getCurrentItem() {
        return selected;
    }

    public void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null && getChildCount() > 0) {
            View view = getChildAt(0);
            pending = getChildAdapterPosition(view);
            select();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        select();
    }

    private void select() {
        if (pending == NO_POSITION || getLayoutManager() == null) {
            return;
        }
        View view = getLayoutManager().findViewByPosition(pending);
        if (view == null) {
            return;
        }
        int position = pending;
        pending = NO_POSITION;
        if (position != selected) {
            selected = position;
            if (listener != null) {
                post(() -> listener.onPageSelected(position, view));
            }
        }
    }
}
