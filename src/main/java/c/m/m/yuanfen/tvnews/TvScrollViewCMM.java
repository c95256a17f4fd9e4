/*
 * Steps a RecyclerView through its adapter's items one at a time, keeping the index now shown in
 * current. startScroll resets current to -1 and shows item 0. Each scrollNext smooth-scrolls to
 * the next index and then, on a later pass of the view's queue, reports to the CallBack the item
 * left and the item reached. When no item is left, or there is no adapter, stoped turns true and
 * nothing is scrolled.
 */
package c.m.m.yuanfen.tvnews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The TV-news ticker: one item at a time; the host is told when an item shows and when it goes,
 * and moves on with scrollNext (the host's timer per item decides when).
 */
public class TvScrollViewCMM extends RecyclerView {

    public interface CallBack {
        void onItemShow(RecyclerView recyclerView, int position);

        void onItemHide(RecyclerView recyclerView, int position);
    }

    public static class SmoothScrollLayoutManager extends LinearLayoutManager {
        public SmoothScrollLayoutManager(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }
    }

    private CallBack callBack;
    /**
     * -1 means nothing is shown yet, so the first scrollNext shows position 0 and reports no hide.
     */
    private int current = -1;
    private boolean stoped = false;

    public TvScrollViewCMM(Context context) {
        super(context);
    }

    public TvScrollViewCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvScrollViewCMM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isStoped() {
        return stoped;
    }

    public void setStoped(boolean stoped) {
        this.stoped = stoped;
    }

    public void startScroll() {
        current = -1;
        scrollNext();
    }

    public void scrollNext() {
        Adapter adapter = getAdapter();
        // With 3 items and current at 2, 3 >= 3 stops the run. An empty adapter stops at once,
        // even straight after startScroll.
        if (adapter == null || current + 1 >= adapter.getItemCount()) {
            stoped = true;
            return;
        }
        stoped = false;
        // Both indexes are copied into finals so that the posted callback reports the values from
        // this step, even if current moves on before it runs.
        final int hidden = current;
        current++;
        final int shown = current;
        smoothScrollToPosition(shown);
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    if (hidden >= 0) {
                        callBack.onItemHide(TvScrollViewCMM.this, hidden);
                    }
                    callBack.onItemShow(TvScrollViewCMM.this, shown);
                }
            }
        });
    }
}
