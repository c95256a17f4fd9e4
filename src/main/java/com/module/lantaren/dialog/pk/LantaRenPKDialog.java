/*
 * Shows a bottom sheet for PK invites in a voice room. A single RecyclerView switches between two
 * tabs, invites and history. Switching tabs marks the tab, swaps the adapter, sets the presenter's
 * type to "invite" or "history", and refreshes. The constructor stores the room and calls
 * initView, which inflates the layout, gives the presenter the room id, and builds both adapters
 * around the same presenter. show() registers presenter events and always starts on the invite
 * tab, while dismiss() unregisters them. The presenter reports back through updateEmptyState and
 * requestDataFinish, and tapping an invite opens a reused confirmation dialog whose confirm path
 * cancels the invite.
 */
package com.module.lantaren.dialog.pk;

import app.ui.BaseRequestPresenter;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.engine.callback.EngineCallback;
import app.ui2.DoubleClickListener;
import app.lantaren.pk2.PkHistoryAdapter;
import app.lantaren.pk2.PkInviteAdapter;
import app.lantaren.pk2.PkInviteView;
import app.lantaren.pk2.LantaRenPkInvitePresenter;
import app.api.ApiProvider;
import com.braletia.shape.AnsenTextView;
import com.braletia.shape.AnsenView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.module.lantaren.R;
import com.module.lantaren.dialog.pk.setting.LantaRenPKSettingActivityDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.dialog.LantaRenConfirmDialog;

public class LantaRenPKDialog extends BaseDialog implements PkInviteView, OnRefreshLoadMoreListener {

    /**
     * This tag is used for the log line written when the room is missing.
     */
    public String TAG = "LantaRenPKActivityDialog";

    public LantaRenPkInvitePresenter presenter;
    public FamilyLantaRenP familyLantaRenP = null;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public PkInviteAdapter inviteAdapter;
    public PkHistoryAdapter historyAdapter;

    public AnsenTextView setupTab;
    public AnsenView setupIndicator;
    public AnsenTextView historyTab;
    public AnsenView historyIndicator;

    /**
     * One listener serves all four clickable views and tells them apart by view id.
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.root_container) {// 点击空白处关闭
                dismiss();
            }else if (v.getId() == R.id.iv_pk_setting) {// PK设置
                // The PK settings screen is opened as a separate activity dialog, with the current
                // room as its data.
                ApiProvider.getSessionApi().openActivityWithData(LantaRenPKSettingActivityDialog.class, familyLantaRenP);
            }else if (v.getId() == R.id.ll_setup) {// 发起
                // Tapping the tab that is already selected does nothing, so it does not trigger a
                // reload.
                if(setupTab.isSelected()){
                    return;
                }
                // The order matters: the tab state and adapter are switched before the type
                // changes, so the refreshed results land in the adapter now on screen.
                updateTabs(true);
                recyclerView.setAdapter(inviteAdapter);
                presenter.setType("invite");
                presenter.refresh();
            }else if (v.getId() == R.id.ll_history) {// 历史记录
                if(historyTab.isSelected()){
                    return;
                }
                updateTabs(false);
                recyclerView.setAdapter(historyAdapter);
                presenter.setType("history");
                presenter.refresh();
            }
        }
    };

    public LantaRenPKDialog(Context context, FamilyLantaRenP familyLantaRenP) {
        super(context, R.style.bottom_dialog);
        this.familyLantaRenP = familyLantaRenP;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * For example, true makes the setup tab 20sp with its indicator visible, and the history tab
     * 15sp with its indicator gone; false does the reverse.
     */
    public final void updateTabs(boolean isSetupSelected) {
        setupTab.setSelected(isSetupSelected);
        setupIndicator.setSelected(isSetupSelected);
        historyTab.setSelected(!isSetupSelected);
        historyIndicator.setSelected(!isSetupSelected);
        setupTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSetupSelected ? 20 : 15);
        historyTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSetupSelected ? 15 : 20);
        setupIndicator.setVisibility(isSetupSelected ? View.VISIBLE : View.GONE);
        historyIndicator.setVisibility(isSetupSelected ? View.GONE : View.VISIBLE);
        setupTab.resetBackground();
        setupIndicator.resetBackground();
        historyTab.resetBackground();
        historyIndicator.resetBackground();
    }

    /**
     * The value is forwarded to the presenter's endPendingFight, and nothing happens before a
     * presenter exists.
     */
    public void setPage(int page){
        if(presenter!=null){
            presenter.endPendingFight(page);
        }
    }
    @Override
    public void updateEmptyState(boolean empty) {
        // The empty hint is toggled first. Then only the adapter for the presenter's current tab
        // is refreshed, since the other one is not attached.
        setViewVisibilityById(R.id.tv_empty, empty ? View.VISIBLE : View.GONE);
        if (presenter.isInviteTab()) {
            if (inviteAdapter != null) {
                inviteAdapter.refresh();
            }
        } else {
            if (historyAdapter != null) {
                historyAdapter.refresh();
            }
        }
    }

    public void bindListeners() {
        // Refresh and load-more gestures come back to this dialog's onRefresh and onLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        setClickListenerById(R.id.root_container, clickListener);
        setClickListenerById(R.id.iv_pk_setting, clickListener);
        setClickListenerById(R.id.ll_setup, clickListener);
        setClickListenerById(R.id.ll_history, clickListener);
    }

    @Override
    public BaseRequestPresenter getLifecycleHelper() {
        // The presenter is created lazily. initView uses the field directly from the constructor,
        // so it must already exist by then.
        if (presenter == null) {
            presenter = new LantaRenPkInvitePresenter(this);
        }
        return presenter;
    }

    /**
     * A fight has ended: the lists are loaded again so it shows in them.
     */
    public void refreshFight(int fightId) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshableLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshableLayout) {
        // A pull-down reloads the current tab from the start. onLoadMore asks for the next page.
        presenter.refresh();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (refreshLayout != null) {
            // Both indicators are stopped because either a refresh or a load-more may have been in
            // flight.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();

        // Events are unregistered after the base dismiss, which is the reverse of show(), where
        // registration follows the base show.
        presenter.unregisterEvents();
    }

    public LantaRenConfirmDialog confirmDialog;
    /**
     * Confirming in the dialog reaches onFilter, which cancels the invite through the presenter.
     */
    public EngineCallback confirmListener = new EngineCallback() {
        @Override
        public boolean onFilter(Object object) {
            presenter.cancelInvite();
            return false;
        }

        @Override
        public void onEvent(Object event) {

        }
    };

    @Override
    public void show() {
        // Each show resets to the invite tab and reloads it, even if history was selected when the
        // dialog was last closed.
        super.show();
        presenter.registerEvents();
        updateTabs(true);
        recyclerView.setAdapter(inviteAdapter);
        presenter.setType("invite");
        presenter.refresh();
    }

    public void initView(){
        setContentView(R.layout.dialog_voice_room_pk_list);
        // Without a room the dialog closes and logs. The rest of setup is skipped, so the views
        // and adapters stay unset.
        if(familyLantaRenP==null){
            dismiss();
            MLog.e(TAG, "familyLantaRenP is null");
            return;
        }
        // The room id is passed to the presenter before any list is loaded, so every request is
        // tied to this room.
        presenter.setPkId(familyLantaRenP.getId());
        setupTab = (AnsenTextView) findViewById(R.id.tv_setup);
        setupIndicator = (AnsenView) findViewById(R.id.view_setup);
        historyTab = (AnsenTextView) findViewById(R.id.tv_history);
        historyIndicator = (AnsenView) findViewById(R.id.view_history);
        updateTabs(true);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A one-column grid lays out the rows as a single vertical list.
        recyclerView.setLayoutManager(new WGridLayoutManager(getContext(), 1));
        // Both adapters are built once and kept, so switching tabs only swaps which one the
        // RecyclerView shows.
        if(inviteAdapter==null){
            inviteAdapter = new PkInviteAdapter(presenter);
        }
        if(historyAdapter==null){
            historyAdapter = new PkHistoryAdapter(presenter);
        }
        recyclerView.setAdapter(inviteAdapter);
        bindListeners();
    }

    @Override
    public void onInviteSelected(final int famliy_id) {
        // The confirmation dialog is created on first use and reused. Its title, content and
        // button texts are set again before every show.
        if (confirmDialog == null) {
            confirmDialog = new LantaRenConfirmDialog(getContext(), "", "", "", confirmListener);
        }
        confirmDialog.setTitle("");
        confirmDialog.setContent("撤销PK申请？");
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.show();
    }

}
