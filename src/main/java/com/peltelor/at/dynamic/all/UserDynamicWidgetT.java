/*
 * Lists one user's dynamics in a single-column list. Video rows play on their own, and the widget
 * also hosts a follow/report/block menu, a like animation and the gift callbacks. DynamicPresenter
 * supplies the data; getPresenter creates it lazily, and the adapter is built with the same
 * instance. When scrolling stops, the first fully visible video row goes to playVideo, which posts
 * a task that moves the shared player into that row. onAfterCreate reads a UserForm and closes
 * when it is missing or has userid 0; otherwise it loads the user, sets the header for self or
 * another user, and refreshes. The EventBus registration in onCreateContent is paired with
 * unregistering in onDestroy.
 */
package com.peltelor.at.dynamic.all;

import app.dynamic.ui.DynamicAdapter;
import app.dynamic.ui.DynamicItemView;
import app.dynamic.ui.DynamicPresenter;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import app.chat.holder.ItemHolder;
import gift.GiftActions;
import app.ui2.DoubleClickListener;

import category.CategoryItem;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.opensource.svgaplayer.SVGACallback;
import util.ThreadUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.CustomGridLayoutManager;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.peltelor.main.at.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.RoundOutlineProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserDynamicWidgetT extends RecyclerViewVideoWidgetT implements DynamicItemView, com.bravatro.giftview.GiftView.Callback {
    public DynamicAdapter adapter;
    public DynamicPresenter presenter;

    public ItemHolder currentHolder;
    public GiftView giftView;
    public Dynamic dynamic;

    /**
     * Acts only once scrolling has settled, so videos are not started for rows that fly past
     * during a fling.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playFirstVisibleVideo(recyclerView);
            }
        }
    };
    /**
     * Only completely visible rows count. For example, if rows 2 to 4 are fully visible and rows 3
     * and 4 are videos, only row 3 is played, because the loop stops at the first video. Null
     * items from the presenter are skipped.
     */
    private void playFirstVisibleVideo(RecyclerView recyclerView) {
        if (recyclerView == null)
            return;
        LinearLayoutManager layoutManager = (LinearLayoutManager)
                recyclerView.getLayoutManager();
        int startPosition =
                layoutManager.findFirstCompletelyVisibleItemPosition();
        int endPosition =
                layoutManager.findLastCompletelyVisibleItemPosition();
        for (int i = startPosition; i <= endPosition; i++) {
            Dynamic item = presenter.getDynamicAt(i) ;
            if (item == null)
                continue;
            if (item.isVideo()) {
                playVideo(recyclerView, item,  i);
                break;
            }
        }
    }

    /**
     * Dispatches by view id; each branch compares a different id, so a click triggers at most one
     * action.
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_top_left) {
                finish();
            }
            if (v.getId() == R.id.rl_accost) {
                presenter.accost();
            }
            if (v.getId() == R.id.tv_private_message) {
                presenter.getRouter().openChat(presenter.getUserId());
            }
            if (v.getId() == R.id.tv_create_dynamic) {
                presenter.getRouter().openCreateDynamic();
            }
        }
    };
    /**
     * Acts on the dynamic stored by onDynamicUpdated. The type strings match those built there;
     * the cancel entry's type matches no branch, so choosing it does nothing here.
     */
    public SelectCategoryDialog.OnCategorySelectedListener categoryListener = new SelectCategoryDialog.OnCategorySelectedListener() {
        @Override
        public void onCategorySelected(int position, CategoryItem selectItem) {
            if (TextUtils.equals(selectItem.getType(), "report")) {//举报
                // The user id is turned into a String by concatenation, e.g. 42 becomes "42".
                presenter.reportDynamic(
                        dynamic.getId(), dynamic.getUser().getId() + "");
            } else if (TextUtils.equals(selectItem.getType(), "change_black")) {//拉黑
                presenter.blackUser(dynamic.getUser());
            } else if (TextUtils.equals(selectItem.getType(), "change_follow")) {//关注
                presenter.followUser(dynamic.getUser());
            } else if (TextUtils.equals(selectItem.getType(), "look_person_info")) {
                presenter.getRouter().openUserDetail(dynamic.getUser().getId());
            }
        }
    };
    public UserDynamicWidgetT(Context context) {
        super(context);
    }

    public UserDynamicWidgetT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDynamicWidgetT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void notifyDeleteAt(boolean showEmpty, int position) {
        requestDataFinish(presenter.getPageInfo().isLastPaged());
        setVisibility(R.id.rl_empty, showEmpty);
        if (adapter == null) {
            return;
        }
        // A negative position redraws the whole list; otherwise only that row is removed.
        if (position < 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void addViewAction() {
        // The widget itself is both the refresh and the load-more listener; onRefresh and
        // onLoadMore pass these on to the presenter.
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);

        recyclerView.addOnScrollListener(scrollListener);
        setViewOnClick(R.id.iv_top_left,clickListener);
        setViewOnClick(R.id.tv_create_dynamic, clickListener);
        setViewOnClick(R.id.rl_accost, clickListener);
        setViewOnClick(R.id.tv_private_message, clickListener);
    }

    @Override
    public void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // With no item animator, removals from notifyDeleteAt and full redraws appear at once.
        recyclerView.setItemAnimator(null);
        // A one-column grid, so rows stack like a vertical list.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        // The adapter is given the presenter field as it stands at this point, so getPresenter
        // must already have created it for the adapter to share it.
        recyclerView.setAdapter(adapter = new DynamicAdapter(getContext(), presenter));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
    }

    @Override
    public void onDynamicUpdated(final Dynamic dynamic) {
        this.dynamic = dynamic;
        List<CategoryItem> items = new ArrayList<>();
        items.add(new CategoryItem(getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new CategoryItem(getString(R.string.report), "report", -1));
        items.add(new CategoryItem(getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));

        SelectCategoryDialog scd;
        (scd = new SelectCategoryDialog(getActivity(), items)).setOnCategorySelectedListener(categoryListener);
        scd.show();
    }
    @Override
    public BaseRequestPresenter getPresenter() {
        // Created once on first request and reused afterwards.
        if (presenter == null) {
            presenter = new DynamicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void updateFollowState(boolean isFollow, final int position) {
        if (recyclerView != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view == null) {
                return;
            }
            final SVGAImageView svga_like = view.findViewById(R.id.svga_like);
            final AnsenImageView iv_like = view.findViewById(R.id.iv_like);
            AnsenTextView tv_like = view.findViewById(R.id.tv_like);
            tv_like.setText(presenter.getDynamicAt(position)
                    .getLike_num());
            iv_like.setSelected(false);
            iv_like.setVisibility(View.INVISIBLE);
            svga_like.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    iv_like.setVisibility(View.VISIBLE);
                    iv_like.setSelected(true);
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            });
            svga_like.setLoops(1);
            svga_like.playAsset("svag_dynamic_like.svga");
        }
    }

    /**
     * Checks the item, list, layout manager, row view and its ItemHolder tag in turn; any missing
     * piece ends the call. The actual switch is posted, so it runs later on the main thread.
     */
    public final void playVideo(final RecyclerView recyclerView, final Dynamic item, final int forPosition) {
        if (item == null)
            return;

        if (!item.isVideo())
            return;
        if (recyclerView == null)
            return;
        if (recyclerView.getLayoutManager() == null)
            return;
        View view = recyclerView.getLayoutManager().findViewByPosition(forPosition);
        if (view == null)
            return;
        final ItemHolder holder = ((ItemHolder) view.getTag());
        if (holder == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Stops whatever was playing and clears playingIndex before the new row takes
                // over.
                releasePlayer();
                //停止上一个播放的
                if (currentHolder != null) {
                    PrepareView prepareView = (PrepareView) currentHolder.getView(R.id.prepare_view);
                    if (prepareView != null) {
                        prepareView.getThumbView().setVisibility(View.VISIBLE);
                    }
                }
                currentHolder = holder;
                if (currentHolder != null) {
                    currentHolder.loadImageResource(R.id.iv_video, View.GONE);
                    PrepareView prepareView = (PrepareView) currentHolder.getView(R.id.prepare_view);
                    prepareView.getThumbView().setVisibility(View.VISIBLE);
                }
                videoView.setUrl(item.getVideoForm().url);
                PrepareView prepareView = (PrepareView) currentHolder.getView(R.id.prepare_view);
                prepareView.setClipToOutline(true);
                // The row's PrepareView becomes a control component. The player is removed from
                // its old FrameLayout parent first, because Android refuses to add a view that
                // still has a parent.
                videoController.addControlComponent(prepareView, true);
                detachFromParent(videoView);
                prepareView.addView(videoView, 0);
                // Registers the player with the shared manager under the "list" tag.
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout rl_video = (RelativeLayout) currentHolder.getView(R.id.player_container);
                rl_video.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.attachContainer(rl_video, false); //将播放器添加到list
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                    @Override
                    public void onStateChanged(IjkVideoView videoView, int state) {
                    }

                    @Override
                    public void onPlayerStateChanged(IjkVideoView videoView, int playerState) {

                    }

                    // Uses the currentHolder field at callback time, so the image shown is in
                    // whichever row holds the player then.
                    @Override
                    public void onStateReset() {
                        ((ImageView) currentHolder.getView(R.id.iv_video)).setVisibility(View.VISIBLE);
                    }
                });
                MLog.d("dev", "111 开始播放:" + forPosition);
                videoView.start();
                // Recorded only after start, so playingIndex names the row that was actually
                // handed the player.
                playingIndex = forPosition;
            }
        });
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        UserForm form = (UserForm) getParam();
        if (form == null || form.userid == 0) {
            finish();
            return;
        }

        presenter.loadUserInfo(form.userid);
        if (presenter.isSelf()) {
            setText(R.id.txt_top_center, "我的动态");
            setVisibility(R.id.tv_private_message, View.GONE);
            setVisibility(R.id.tv_create_dynamic, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_private_message, View.VISIBLE);
            setVisibility(R.id.tv_create_dynamic, View.GONE);
            setText(R.id.txt_top_center, TextUtils.isEmpty(form.getNickName()) ? "全部动态" : form.getNickName());
        }
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        presenter.refresh();
        // The gift view is bound to the user whose dynamics are listed; the panel stays hidden.
        if (giftView != null) {
            giftView.show(RuntimeData.getInstance().getContext(), form.userid, null, false);
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_user_dynamic_t);
        super.onCreateContent();

        giftView = (GiftView) findViewById(R.id.giftview);

        giftView.setCallback(this);

        SVGAImageView svga_accost = (SVGAImageView) findViewById(R.id.svga_accost);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Paired with unregister in onDestroy; without it, the widget would stay registered after
        // it is destroyed.
        EventBus.getDefault().register(this);

        imagePresenter = new ImageLoader();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停语音播放
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the adapter's audio, releases the gift view and nulls it, so later gift callbacks
        // see null and skip it; then leaves the EventBus.
        super.onDestroy();
        if (adapter != null) {
            adapter.stopAudioPlayer();
        }

        //释放礼物资源
        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer eventCatId) {
        switch (eventCatId) {
            case 18:
                if (adapter != null) {
                    presenter.reloadData();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onGiftSelected(Gift gift, String comment) {
        GiftActions.sendGift(this, gift, comment);
    }

    @Override
    public void onGiftSent(final Gift gift) {
        if (giftView != null) {
            giftView.setVisibility(GONE);
        }
        ThreadUtils.sendGift(gift, null, null, presenter.getUserId());
    }

    @Override
    public void onGiftViewAction() {
    }

    @Override
    public void onRechargeClick() {
        GiftActions.openRecharge(this);
    }

    @Override
    public void onGiftBoxClick() {
        GiftActions.openGiftBox(this);
    }

    @Override
    public void onGiftDialogClosed() {
        GiftActions.closeGiftDialog(this);
    }
}
