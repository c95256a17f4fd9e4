/*
 * Bottom dialog with two tabs, one for seat requests and one for auction requests, over a paged
 * list held by an AuctionApplyPresenter that is attached to a LantaRenPresenter. A tap on a tab
 * switches the presenter's tab, restyles both tabs through updateTabState and reloads. Refresh
 * calls reportCounter and load-more calls fightStatus, and onDataUpdate closes the indicators,
 * toggles the empty notice and marks both action buttons with isFighting. An action button either
 * calls fight or, when the presenter is not fighting, reports a code to a ResultListener and
 * closes the dialog.
 */
package com.module.lantaren.auctionapply;

import voiceroomauction.AuctionApplyAdapter;
import voiceroomauction.AuctionApplyPresenter;
import voiceroomapply.LantaRenView;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.views.HtmlTextView;
import com.module.lantaren.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.ui2.DoubleClickListener;
import app.lantaren.presenter.LantaRenPresenter;

/**
 * It implements LantaRenView so that the presenter created in getLifecycleHelper can call back
 * into this dialog.
 */
public class LantaRenAuctionApplyDialog extends BaseDialog implements OnRefreshLoadMoreListener, LantaRenView {

    public View rootView;

    public SmartRefreshLayout refreshLayout;
    public SwipeRecyclerView recyclerView;
    public AuctionApplyAdapter adapter;
    public TextView emptyView;
    public AuctionApplyPresenter presenter;

    /**
     * These are the tab labels and their indicator tags. updateTabState keeps exactly one tab and
     * its tag selected, and only that tag visible.
     */
    public AnsenTextView waitSeatTab;
    public AnsenTextView waitAuctionTab;
    public AnsenTextView waitSeatTag;
    public AnsenTextView waitAuctionTag;

    /**
     * There is one action button per tab. updateTabState shows at most one of them, and none when
     * the room reports a manager.
     */
    public AnsenTextView seatActionButton;
    public AnsenTextView auctionActionButton;

    /**
     * This field is optional. While it is null, an action button tapped when the presenter is not
     * fighting does nothing.
     */
    public ResultListener listener;

    public LantaRenAuctionApplyDialog(Context context, LantaRenPresenter presenter) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_voice_room_auction_apply_user);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.0f;//去背景遮盖
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The constructor parameter shadows the field. this.presenter is the AuctionApplyPresenter
        // field, and the LantaRenPresenter argument is handed to its attach.
        this.presenter.attach(presenter);
        // initViews runs after attach, so the AuctionApplyAdapter is built around a presenter that
        // is already linked to the room presenter.
        initViews();
    }

    /**
     * The title and bottom HTML views are held only in locals, so nothing in this class updates
     * them later. The root, both tab rows and both action buttons share one DoubleClickListener,
     * which routes each tap by view id.
     */
    public void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        rootView = findViewById(R.id.rl_root);
        TextView titleView = findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.tv_empty);
        HtmlTextView bottomTitleView = findViewById(R.id.tv_bottom_title);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AuctionApplyAdapter(presenter);
        recyclerView.setAdapter(adapter);

        waitSeatTab = findViewById(R.id.tv_wait_seat);
        waitAuctionTab = findViewById(R.id.tv_wait_auction);
        waitSeatTag = findViewById(R.id.tv_wait_seat_tag);
        waitAuctionTag = findViewById(R.id.tv_wait_auction_tag);
        seatActionButton = findViewById(R.id.tv_seat_action);
        auctionActionButton = findViewById(R.id.tv_auction_action);

        rootView.setOnClickListener(clickListener);
        setClickListenerById(R.id.ll_wait_seat, clickListener);
        setClickListenerById(R.id.ll_wait_auction, clickListener);
        seatActionButton.setOnClickListener(clickListener);
        auctionActionButton.setOnClickListener(clickListener);
    }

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

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.fightStatus();
    }

    /**
     * Creates the AuctionApplyPresenter on first request and returns that same instance on every
     * later call.
     */
    @Override
    public AuctionApplyPresenter getLifecycleHelper() {
        if (presenter == null) {
            presenter = new AuctionApplyPresenter(this);
        }
        return presenter;
    }

    /**
     * Unlike the plain apply list, this method sets no title count and no bottom text. Both action
     * buttons take their selected state from isFighting, so a selected button is one whose tap
     * will call fight rather than the listener.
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

        if (presenter.getItems().size() > 0) {
            setViewVisibility(emptyView, View.GONE);
        } else {
            setViewVisibility(emptyView, View.VISIBLE);
        }

        if (adapter != null) adapter.notifyDataSetChanged();

        seatActionButton.setSelected(presenter.isFighting());
        auctionActionButton.setSelected(presenter.isFighting());
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshLayout.finishRefresh();
    }

    /**
     * The tab styling is refreshed before loadData so that the visible tab and its action button
     * match the presenter's current tab when the request starts.
     */
    public synchronized void showWithData(FamilyLantaRenP room) {
        super.show();

        updateTabState();

        loadData();
    }

    /**
     * Every tap is dispatched by view id to dismiss, switch tab or act.
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View view) {

            if (view.getId() == R.id.rl_root) {
                LantaRenAuctionApplyDialog.this.dismiss();
            } else if (view.getId() == R.id.ll_wait_seat) {

                // A tap on the tab that is already active returns early, so no duplicate reload is
                // sent.
                if (presenter.onRegisterEvents() == AuctionApplyAdapter.WAIT_SEAT) {
                    return;
                }

                // The tab is set first, then restyled, then reloaded, so the request and the
                // highlighted tab always agree.
                presenter.setTab(AuctionApplyAdapter.WAIT_SEAT);
                updateTabState();
                loadData();
            } else if (view.getId() == R.id.ll_wait_auction) {

                if (presenter.onRegisterEvents() == AuctionApplyAdapter.WAIT_AUCTION) {
                    return;
                }

                presenter.setTab(AuctionApplyAdapter.WAIT_AUCTION);
                updateTabState();
                loadData();
            } else if (view.getId() == R.id.tv_seat_action) {

                // While fighting, the seat button calls fight with an empty string and the auction
                // button calls it with "auction". Otherwise the seat button reports 0 and the
                // auction button reports -2, and the dialog is then dismissed. If no listener is
                // set and the presenter is not fighting, the tap does nothing and the dialog stays
                // open.
                if (presenter.isFighting()) {
                    presenter.fight("");
                } else if (listener != null) {
                    listener.onResult(0);
                    dismiss();
                }
            } else if (view.getId() == R.id.tv_auction_action) {

                if (presenter.isFighting()) {
                    presenter.fight("auction");
                } else if (listener != null) {
                    listener.onResult(-2);
                    dismiss();
                }
            }
        }
    };

    /**
     * Any tab value other than WAIT_AUCTION is drawn as the seat tab: selected, 20sp text and a
     * visible tag, while the other tab is unselected at 15sp with its tag hidden. Example: with
     * WAIT_AUCTION active, the seat tab is 15sp and the auction tab is 20sp, and only the auction
     * tag shows.
     */
    public final void updateTabState(){
        if (presenter.onRegisterEvents() == AuctionApplyAdapter.WAIT_AUCTION) {
            waitSeatTab.setSelected(false);
            waitSeatTag.setSelected(false);
            waitAuctionTab.setSelected(true);
            waitAuctionTag.setSelected(true);
            waitSeatTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            waitAuctionTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            waitSeatTag.setVisibility(View.GONE);
            waitAuctionTag.setVisibility(View.VISIBLE);
        } else {
            waitSeatTab.setSelected(true);
            waitSeatTag.setSelected(true);
            waitAuctionTab.setSelected(false);
            waitAuctionTag.setSelected(false);
            waitSeatTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            waitAuctionTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            waitSeatTag.setVisibility(View.VISIBLE);
            waitAuctionTag.setVisibility(View.GONE);
        }

        // Managers never see either action button. For everyone else, each button is shown only
        // when its own tab is active. So if the tab equals neither constant, both buttons are
        // hidden even though the seat tab is styled as active.
        if (presenter.getRoom().isManager()) {
            seatActionButton.setVisibility(View.GONE);
            auctionActionButton.setVisibility(View.GONE);
        } else {
            seatActionButton.setVisibility(presenter.onRegisterEvents() == AuctionApplyAdapter.WAIT_SEAT? View.VISIBLE : View.GONE);
            auctionActionButton.setVisibility(presenter.onRegisterEvents() == AuctionApplyAdapter.WAIT_AUCTION? View.VISIBLE : View.GONE);
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Receives 0 from the seat button or -2 from the auction button, each just before the dialog
     * is dismissed.
     */
    public interface ResultListener {
        void onResult(int index);
    }
}
