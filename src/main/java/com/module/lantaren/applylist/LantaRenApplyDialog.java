/*
 * Shows a bottom-anchored, full-width, cancelable list whose rows, empty notice, title count and
 * bottom HTML text all read from one ChatView presenter. Pull-to-refresh goes through loadData to
 * reportCounter, and load-more goes to fightStatus. onDataUpdate then closes the refresh and
 * load-more indicators and redraws every view from the presenter's items and page info. showApply
 * lets the same dialog be reused: it shows itself, sets the new room and reloads.
 */
package com.module.lantaren.applylist;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.views.HtmlTextView;
import com.module.lantaren.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import voiceroomapply.EditInfoHost;
import voiceroomapply.LantaRenView;
import voiceroomapply.ChatView;

/**
 * Bottom dialog listing applications for a voice room. It is the LantaRenView for a ChatView
 * presenter and reloads through the refresh layout's callbacks.
 */
public class LantaRenApplyDialog extends BaseDialog implements OnRefreshLoadMoreListener, LantaRenView {

    public View rootView;

    public SmartRefreshLayout refreshLayout;
    public SwipeRecyclerView recyclerView;
    public EditInfoHost adapter;
    public TextView titleView;
    public TextView emptyView;
    public ChatView presenter;
    public HtmlTextView bottomTitleView;

    /**
     * The window is pinned to the bottom edge at full width with wrapped height. presenter.setRoom
     * runs before initViews, so a presenter must already exist here. The adapter built in
     * initViews then receives that same instance.
     */
    public LantaRenApplyDialog(Context context, FamilyLantaRenP room) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_voice_room_apply_user);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.0f;//去背景遮盖
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        presenter.setRoom(room);
        initViews();
    }

    /**
     * Every lookup depends on the layout set in the constructor, so this must run after
     * setContentView. The item animator is removed so that notifyDataSetChanged redraws rows with
     * no change animation. The adapter gets the same presenter that onDataUpdate reads items from.
     */
    public void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        rootView = findViewById(R.id.rl_root);
        titleView = findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.tv_empty);
        bottomTitleView = findViewById(R.id.tv_bottom_title);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new EditInfoHost(presenter);
        recyclerView.setAdapter(adapter);

        rootView.setOnClickListener(rootClickListener);
    }

    /**
     * onRefresh and showApply both reload through this single presenter call.
     */
    public void loadData() {
        presenter.reportCounter();
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onClose() {
        dismiss();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout onLoadMoreListener) {
        loadData();
    }

    /**
     * Paging goes to fightStatus rather than to loadData, so load-more and a full reload use
     * different presenter calls.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.fightStatus();
    }

    /**
     * Creates the ChatView only on the first request, with this dialog as its view. Later calls
     * return that instance, so the dialog, the adapter and any caller share one presenter.
     */
    @Override
    public ChatView getLifecycleHelper() {
        if (presenter == null) {
            presenter = new ChatView(this);
        }
        return presenter;
    }

    /**
     * The result flag is not read here. The refresh indicator always stops. When the page info
     * reports the last page, load-more ends in the no-more-data state, which stops further
     * onLoadMore callbacks from the layout. Otherwise it ends normally.
     */
    @Override
    public void onDataUpdate(boolean result) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (presenter.getPageInfo().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }

        bottomTitleView.setHtmlText(presenter.getPageInfo().getDescribe());

        // Example: with 3 items, the title shows the list label followed by "(3)" and the empty
        // notice is hidden. With 0 items, the bare label shows and the empty notice appears.
        if (presenter.getItems().size() > 0) {
            titleView.setText("申请列表" + "(" + presenter.getItems().size() + ")");
            setViewVisibility(emptyView, View.GONE);
        } else {
            titleView.setText("申请列表");
            setViewVisibility(emptyView, View.VISIBLE);
        }

        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Only the refresh indicator is stopped here; a pending load-more is left to onDataUpdate.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshLayout.finishRefresh();
    }

    /**
     * The dialog is shown first, the new room is set next, and loadData runs last so the request
     * uses that room. The method is synchronized on this dialog, so two concurrent calls cannot
     * interleave these steps.
     */
    public synchronized void showApply(FamilyLantaRenP room) {
        super.show();
        presenter.setRoom(room);
        loadData();
    }

    /**
     * initViews attaches this listener only to the root layout, so a tap on the area around the
     * content closes the dialog.
     */
    public View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rl_root) {
                LantaRenApplyDialog.this.dismiss();
            }
        }
    };
}
