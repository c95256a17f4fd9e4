/*
 * Shows one tab of a dynamic's detail, either its comments or its likes, in a load-more list
 * driven by a lazily created DynamicDetailPresenter. setupComments must run first: it picks the
 * tab, stores the listener, hands the id and tab to the presenter and starts a reload. Presenter
 * callbacks then rebind the adapter, close the load-more state from the active tab's page and push
 * the current count to the CommentListener. refreshItem and showCommentCount look up the item at a
 * position and forward it to the listener's click and reply callbacks.
 */
package com.peltelor.at.dynamic.detail;

import app.ui.BaseRequestPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.views.CustomGridLayoutManager;
import com.peltelor.main.at.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.dynamic.detail.DynamicCommentAdapter;
import app.dynamic.detail.DynamicDetailPresenter;
import app.dynamic.detail.DynamicDetailUpdates;
import app.dynamic.detail.DynamicDetailView;

public class DynamicDetailListT extends BaseFragment implements DynamicDetailView {
    // tab type 1 lists the comments, any other type the likes
    public int commentTabType = 1;
    /**
     * Active tab, set by setupComments and compared with commentTabType to choose the list, page
     * and presenter call for every tab-dependent step.
     */
    public int currentTabType = 1;
    /**
     * Receives clicks, replies and counts; each call to it is skipped while it is null.
     */
    public CommentListener listener;

    public RecyclerView recyclerView;

    public DynamicDetailPresenter presenter;
    public DynamicCommentAdapter adapter;

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void updateLike(boolean refresh, int position) {
        setVisibility(R.id.rl_empty, refresh);
        if (currentTabType == commentTabType) {
            requestDataFinish(presenter.getCommentPage().isLastPaged());
        } else {
            requestDataFinish(presenter.getLikePage().isLastPaged());
        }
        // Created only on the first call, so the adapter keeps the tab type current at that
        // moment.
        if (adapter == null) {
            adapter = new DynamicCommentAdapter(getContext(), presenter, currentTabType);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        updateCommentCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        DynamicDetailUpdates.reset(this);
    }

    @Override
    public void updateFollow(boolean follow, int position) {
        DynamicDetailUpdates.updateFollow(this, follow, position);
    }

    @Override
    public void updateCollect(boolean favorite, int position) {
        DynamicDetailUpdates.updateLike(this, favorite, position);
    }

    @Override
    public void refreshItem(int position) {
        try {
            if (listener != null) {
                if (currentTabType == 1) {
                    listener.onCommentClick(presenter.getComments().get(position), position);
                } else {
                    listener.onCommentClick(presenter.getLikes().get(position), position);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reloads the comments or the likes to match the active tab; returns quietly while no
     * presenter exists.
     */
    public void refreshData() {
        if (presenter == null) {
            return;
        }
        if (currentTabType == commentTabType) {
            presenter.refreshComments();
        } else {
            presenter.refreshLikes();
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_comment_t);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off and only load-more is on, so data comes in through onLoadMore,
        // refreshData and hideRefresh.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        initRecyclerView();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Only the like tab reloads each time it becomes visible; the comment tab relies on
        // setupComments and hideRefresh.
        if (isVisibleToUser && currentTabType != commentTabType) {
            refreshData();
        }
    }

    /**
     * Uses the presenter without a null check, so setupComments or getPresenter must have run
     * before the first load-more.
     */
    public void loadNextPage() {
        if (currentTabType == commentTabType) {
            presenter.loadMoreComments();
        } else {
            presenter.loadMoreLikes();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadNextPage();
    }

    @Override
    public void showDynamic(Dynamic detail) {
        // getPresenter is called for its side effect of creating the presenter before it is used.
        getPresenter();
        presenter.setDynamic(detail);
    }

    @Override
    public void addComment(DynamicComment comment) {
        setVisibility(R.id.rl_empty, false);
        getPresenter();
        presenter.addComment(comment);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (presenter.getComments().size() > 0 && recyclerView != null) {
            recyclerView.scrollToPosition(presenter.getComments().size() - 1);
        }
        updateCommentCount();
    }

    @Override
    public void showCommentCount(int position) {
        if (listener != null) {
            try {
                if (currentTabType == 1) {
                    listener.onCommentReply(presenter.getComments().get(position), position);
                } else {
                    listener.onCommentReply(presenter.getLikes().get(position), position);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Entry point for this fragment: the tab type and listener are stored before refreshData so
     * the reload targets the right list.
     */
    public void setupComments(int type, String commentId, CommentListener listener) {
        getPresenter();
        this.currentTabType = type;
        this.listener = listener;
        presenter.setDynamicId(commentId);
        presenter.setCurrentTabType(type);
        refreshData();
    }

    public void updateCommentCount() {
        // Prefers the total stored on the dynamic, comment_num or like_num parsed as an int, and
        // falls back to the page's getNum when no dynamic is set or the field is empty;
        // comment_num "12" reports 12 whatever the page holds. A non-numeric value makes parseInt
        // throw.
        if (listener != null) {
            int count;
            if (currentTabType == commentTabType) {
                Dynamic dynamic = presenter.getDynamic();
                if (dynamic == null || TextUtils.isEmpty(dynamic.getComment_num())) {
                    count = presenter.getCommentPage().getNum();
                } else {
                    count = Integer.parseInt(dynamic.getComment_num());
                }
            } else if (presenter.getDynamic() != null && !TextUtils.isEmpty(presenter.getDynamic().getLike_num())) {
                count = Integer.parseInt(presenter.getDynamic().getLike_num());
            } else {
                count = presenter.getLikePage().getNum();
            }
            listener.updateCount(count, currentTabType);
        }
    }

    public void initRecyclerView() {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(itemAnimator);
        // Single-column grid; the adapter is attached here only if it already exists, otherwise
        // updateLike attaches it later.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < presenter.getComments().size() && position >= 0) {
            presenter.getComments().remove(position);
            adapter.notifyItemRemoved(position);
            if (listener != null && presenter.getDynamic() != null) {
                listener.updateCount(Integer.parseInt(presenter.getDynamic().getComment_num()), currentTabType);
            }
        }
    }

    @Override
    public void showMessage(String s) {
        DynamicDetailUpdates.showNotice(this, s);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    public void hideRefresh() {
        refreshData();
        updateCommentCount();
    }

    /**
     * tabType tells the receiver which tab a count belongs to.
     */
    public interface CommentListener {
        void onCommentClick(final DynamicComment comment, int position);

        void onCommentReply(DynamicComment comment, int position);

        void updateCount(int count, int tabType);
    }
}
