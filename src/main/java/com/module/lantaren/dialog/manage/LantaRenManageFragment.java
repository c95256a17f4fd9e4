/*
 * Shows one page of the room-management list inside LantaRenManageActivityDialog. newInstance
 * packs a list tag, a family id and a room id into the arguments. onCreateContent unpacks them
 * into a ManagePresenter and builds a ManageAdapter backed by that same presenter. onAfterCreate
 * triggers the first load. Pull-to-refresh and load-more forward to the presenter, and the
 * presenter reports back through requestDataFinish, which stops both indicators, and
 * updateEmptyView, which shows a tag-specific empty hint.
 */
package com.module.lantaren.dialog.manage;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.module.lantaren.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import manage.ManageAdapter;
import manage.ManagePresenter;
import manage.ManageView;
import audio.AudioHelper;

public class LantaRenManageFragment extends BaseFragment implements ManageView {
    public ManageAdapter adapter;
    public RecyclerView recyclerView;
    public ManagePresenter presenter;
    public String tag;

    public static LantaRenManageFragment newInstance(String tag, int familyId, int roomId) {
        Bundle args = new Bundle();
        // These argument keys must match the ones read in onCreateContent.
        args.putString("SELECT_TAG", tag);
        args.putInt("FAMILY_ID", familyId);
        args.putInt("LANTAREN_ID", roomId);
        LantaRenManageFragment fragment = new LantaRenManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void addViewAction() {
        // smartRefreshLayout is an inherited field. It is only assigned in onCreateContent when
        // the tag is non-empty; otherwise it stays unset and no listener is attached.
        SmartRefreshLayout smartRefreshLayout = this.smartRefreshLayout;
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            this.smartRefreshLayout.setEnableLoadMore(true);
            this.smartRefreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    public ManagePresenter getPresenter() {
        // This is the only place the presenter field is assigned. onCreateContent, onAfterCreate
        // and the refresh callbacks read the field directly, so it must have been created by a
        // call here before them.
        if (this.presenter == null) {
            this.presenter = new ManagePresenter(this);
        }
        return this.presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // This is the first load for the page. Later reloads come from reloadData or the pull
        // gestures.
        this.presenter.refresh();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_voice_room_manage);
        Bundle args = getArguments();
        if (args != null) {
            this.tag = args.getString("SELECT_TAG");
            // A missing or empty tag skips all setup, leaving recyclerView and adapter null.
            // updateEmptyView guards against the null adapter.
            if (!TextUtils.isEmpty(this.tag)) {
                this.presenter.setFamilyInfo(args.getInt("FAMILY_ID"), args.getInt("LANTAREN_ID"));
                this.presenter.setTag(this.tag);
                this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
                this.smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
                // The adapter reads its rows through the presenter, so every list change only
                // needs notifyDataSetChanged.
                this.adapter = new ManageAdapter(this.presenter);
                this.recyclerView.setAdapter(this.adapter);
            }
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        this.presenter.loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-down reloads from the start. onLoadMore instead asks the presenter for the next
        // batch.
        this.presenter.refresh();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        SmartRefreshLayout smartRefreshLayout = this.smartRefreshLayout;
        if (smartRefreshLayout != null) {
            // Both indicators are stopped because either a refresh or a load-more may have been in
            // flight.
            smartRefreshLayout.finishLoadMore();
            this.smartRefreshLayout.finishRefresh();
        }
    }

    public void reloadData() {
        // The page's own tag is reapplied before refreshing, so the request always asks for this
        // page's list type.
        this.presenter.setTag(this.tag);
        this.presenter.refresh();
    }

    @Override
    public void updateEmptyView(boolean isEmpty) {
        // The tag picks the empty text and icon. For any other tag the text is left as it was, but
        // its visibility is still set.
        if (TextUtils.equals(this.tag, "patriarch_manage")) {
            setText(R.id.tv_empty, "暂无");
            AudioHelper.setTextDrawable((TextView) findViewById(R.id.tv_empty), R.mipmap.icon_voice_room__elder_manage_empty, 0);
        } else if (TextUtils.equals(this.tag, "banned_manage")) {
            AudioHelper.setTextDrawable((TextView) findViewById(R.id.tv_empty), R.mipmap.icon_voice_room_manage_forbidden_empty, 0);
            setText(R.id.tv_empty, "暂无禁言～");
        }
        setVisibility(R.id.tv_empty, isEmpty);
        ManageAdapter manageAdapter = this.adapter;
        if (manageAdapter != null) {
            // The list is redrawn on every call, whether the result was empty or not.
            manageAdapter.notifyDataSetChanged();
        }
    }
}
