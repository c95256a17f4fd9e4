/*
 * Shows the topic passed as the screen's param and pages the dynamics for that topic's id through
 * DynamicListPresenter. The presenter reports back through the TopicSquareView methods, which
 * redraw the whole list or a single row. requestDataFinish stops the pull-to-refresh and load-more
 * spinners. The presenter has to exist before the adapter, which is built with it, and
 * refreshLayout has to be set before the first load ends.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;
import com.bravatro.assemble.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import app.dynamic2.DynamicAdapter;
import app.dynamic2.DynamicListPresenter;
import app.dynamic2.TopicSquareView;
import app.ui2.DoubleClickListener;
import category.CategoryItem;

/**
 * One topic of the topic square (the navigator's data) and the dynamics published with it, paged
 * by app/dynamic2's presenter.
 */
public class CmmTopicSquareDetailsActivity extends BaseActivity implements TopicSquareView, OnRefreshLoadMoreListener {
    private DynamicListPresenter presenter;
    private DynamicAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * 0 when no topic was passed; loads are still sent with it.
     */
    private int topicId;
    /**
     * The dynamic whose more menu is open. The dialog callback reads this field, not the method
     * parameter.
     */
    private Dynamic currentDynamic;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cmm_topic_square_details);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_cmm_topic_square_details);
        setLeftPic(R.mipmap.icon_back_black, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        // A null param is allowed. A param of any other type throws ClassCastException here.
        TopicSquare topic = (TopicSquare) getParam();
        topicId = topic == null ? 0 : topic.getId();
        if (topic != null) {
            // The header is filled from the param at once, without waiting for a request.
            onTopicLoaded(topic);
        }
        // Created before the adapter, because the adapter is given the presenter.
        presenter = new DynamicListPresenter(this);
        adapter = new DynamicAdapter(this, presenter);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // refreshLayout is already assigned here, because requestDataFinish uses it when this load
        // ends.
        presenter.loadFirstPage(topicId);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // A pull-down reloads from the first page of the same topic.
        presenter.loadFirstPage(topicId);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // A swipe up asks for the page after those already loaded.
        presenter.loadNextPage(topicId);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The same callback ends both kinds of request, so both spinners are stopped.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onDestroy() {
        // Audio is stopped before the base teardown runs.
        adapter.stopAudio();
        super.onDestroy();
    }

    @Override
    public void onTopicLoaded(TopicSquare topic) {
        // With an empty name the header keeps the layout's text. Otherwise the name and the user
        // amount fill topic_square_header; for example, a topic with 12 users passes the name and
        // 12.
        if (!TextUtils.isEmpty(topic.getName())) {
            ((TextView) findViewById(R.id.tv_topic)).setText(getString(R.string.topic_square_header, topic.getName(), topic.getUser_amount()));
        }
    }

    /** A page arrived or a dynamic was deleted: the list and whether it is empty. */
    @Override
    public void onLikeUpdated(boolean isEmpty, int position) {
        // The position is ignored here: the empty view follows isEmpty and every row is redrawn.
        findViewById(R.id.tv_empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** The tag of a dynamic in this topic: reload the topic. */
    @Override
    public void onRefresh() {
        // This overload has no argument and is called by the view interface, unlike the one that
        // takes the RefreshLayout; both reload the first page.
        presenter.loadFirstPage(topicId);
    }

    /** A dynamic's like, see count or greeting changed. */
    @Override
    public void onFollowUpdated(boolean isFollow, int position) {
        // Only the row at that position is redrawn.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onRingUpdated(boolean isRing, int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onError(int position, String seeNumText) {
        // seeNumText is not used; only the row is redrawn.
        adapter.notifyItemChanged(position);
    }

    /** The "more" button of a dynamic: follow, report or block its author. */
    @Override
    public void onDynamicUpdated(Dynamic dynamic) {
        currentDynamic = dynamic;
        List<CategoryItem> items = new ArrayList<>();
        // The labels follow the author's current state: an author already followed gets
        // cancel_follow, one already blocked gets remove_black_list.
        items.add(new CategoryItem(getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new CategoryItem(getString(R.string.report), "report", -1));
        items.add(new CategoryItem(getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        // The type "cancle" matches no branch in onSelect, so picking it does nothing here.
        items.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(this, items);
        dialog.setCallback(new SelectCategoryDialog.CategoryCallback() {
            @Override
            public void onSelect(int index, CategoryItem item) {
                if (TextUtils.equals(item.getType(), "report")) {
                    // The report passes the dynamic's id and the author's id, turned into a
                    // string.
                    presenter.reportFeedScene(currentDynamic.getId(), String.valueOf(currentDynamic.getUser().getId()));
                } else if (TextUtils.equals(item.getType(), "change_black")) {
                    // The presenter decides block or unblock from the user it is given, so the
                    // menu's label and the action both come from the same state.
                    presenter.toggleBlock(currentDynamic.getUser());
                } else if (TextUtils.equals(item.getType(), "change_follow")) {
                    presenter.toggleFollow(currentDynamic.getUser());
                }
            }
        });
        dialog.show();
    }
}
