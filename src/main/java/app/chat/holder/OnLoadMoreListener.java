package app.chat.holder;

/**
 * recycler view 加载更多
 */
public interface OnLoadMoreListener {
    /**
     * Called from onBindViewHolder each time the threshold position is bound.
     */
    void onLoadMore();
}
