package com.app.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * A list fragment: image loading pauses while its list flings and resumes when it stops, and it
 * carries one parameter object given before it is shown.
 */
public class ScrollListenerFragment extends BaseFragment {
    private Object params;

    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (!isAdded()) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                Glide.with(ScrollListenerFragment.this).pauseRequests();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Glide.with(ScrollListenerFragment.this).resumeRequests();
            }
        }
    };

    public void setParams(Object params) {
        this.params = params;
    }

    public <T> T getParams(Class<T> type) {
        return type.isInstance(params) ? type.cast(params) : null;
    }
}
