/*
 * Shows a paged feed of Dynamic posts in a single-column RecyclerView and plays video rows one at
 * a time with the player inherited from RecyclerViewVideoFragment. onFirstLoad creates the
 * DynamicListPresenter lazily and loads either a cached "dynamictab" object or the first page of
 * dynamicType. Refresh and load-more gestures request further pages, and the presenter reports
 * back through setLikeState, setAvatarState and setFollowState. Scrolling and visibility changes
 * call playVisibleVideo, which picks a row, and playVideoAt moves the shared videoView into that
 * row, recording it in playerViewHolder and playingPosition. bindDynamic and showVideo set
 * currentDynamic, which the gift and dialog callbacks later read.
 */
package c.m.au.dynamiclist;

import app.api.BaseApiProvider;
import category.CategoryItem;
import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;
import app.dynamic.list.DynamicItemView;
import app.dynamic.list.DynamicListAdapter;
import dynamic.DynamicListPresenter;
import gift.GiftPresenterHelper;
import app.chat.holder.ItemHolder;
import com.bravatro.kiwi.view.RoundOutlineProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.opensource.svgaplayer.SVGACallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.CustomBus;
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
import com.app.views.GiftComboView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.RecyclerViewVideoFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Relies on inherited videoView, videoController, playingPosition, recyclerView and
 * smartRefreshLayout. It implements DynamicItemView so the presenter and adapter can call back
 * into it, and GiftView.GiftCallback so the gift panel can report sends and dismissals.
 */
public class CMMDynamicFragmentAuth extends RecyclerViewVideoFragment implements DynamicItemView, GiftView.GiftCallback {

    public BaseTabMenu tabMenu;
    public BaseFragment parentFragment;
    public DynamicListPresenter presenter;
    public DynamicListAdapter adapter;
    /**
     * Request path passed to getFirstPage and getNextPage. The constructor replaces it only with a
     * non-empty url, and onCreateContent replaces it with the "dynamic_type_key" argument whenever
     * arguments exist.
     */
    public String dynamicType = "/api/feeds";
    public GiftComboView giftComboView;
    /**
     * Post chosen by bindDynamic or showVideo. categoryDialogListener and onGiftSend(Gift)
     * dereference its user, so one of those two methods must run first.
     */
    public Dynamic currentDynamic;
    /**
     * Set once a scroll step moves more than 50 px and cleared at idle, so codes 32 and 31 are
     * each sent once per scroll burst rather than on every scroll callback.
     */
    public boolean scrolling;
    public GiftView giftView;
    /**
     * Holder of the row that currently contains the videoView. It is used to restore that row's
     * thumbnail and cover image when playback moves away.
     */
    public ItemHolder playerViewHolder;

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        /**
         * 当拖动的时候释放视频
         */
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // The flag is cleared before code 31 is sent, so a second idle event without new
            // scrolling sends nothing.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolling) {
                scrolling = false;
                sendCustomBus(31);
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playVisibleVideo(recyclerView);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // With playingPosition at -1 nothing is playing, so there is nothing to release
                // while dragging.
                if (playingPosition == -1) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                if (linearLayoutManager == null) {
                    return;
                }
                int firstVisibleItem = linearLayoutManager
                        .findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                // Playback stops only once the playing row is fully off screen. For example, if
                // row 3 plays and rows 5..8 are visible, the position resets to -1, the thumbnail
                // and cover come back, and the player is paused and released. A row still partly
                // visible keeps playing.
                if (playingPosition < firstVisibleItem
                        || playingPosition > lastVisibleItem) {
                    playingPosition = -1;
                    if (playerViewHolder != null) {
                        PrepareView prepareView = (PrepareView) playerViewHolder.getView(R.id.prepare_view);
                        if (prepareView != null) {
                            prepareView.getThumbView().setVisibility(View.VISIBLE);
                        }
                        playerViewHolder.setVisibility(R.id.iv_video, View.VISIBLE);
                    }
                    videoView.pause();
                    videoView.release();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Math.abs treats upward and downward scrolls alike, so dy = -60 also sets the flag,
            // while steps of 50 px or less never do.
            if (Math.abs(dy) > 50 && !scrolling) {
                scrolling = true;
                sendCustomBus(32);
            }
        }
    };

    /**
     * Walks the visible rows from top to bottom. For each row it first looks at the row below, and
     * that row counts only if it lies inside both the visible and the completely visible range. A
     * video there wins over the current row. For example, with rows 2..5 visible and 3..4
     * completely visible, i = 2 checks row 3 first. If row 3 is a video it plays, or keeps
     * playing, and the scan stops. Otherwise row 2 plays if it is a video that is not already
     * playing.
     */
    public final void playVisibleVideo(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        // 找到可视的第一个item和最后一个item
        int firstVisibleItem = linearLayoutManager
                .findFirstVisibleItemPosition();

        int lastVisibleItem = linearLayoutManager
                .findLastVisibleItemPosition();

        // 遍历可视化items
        int firstCompletelyVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

        // 同一时间只能播放一个视频
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            Dynamic dynamicUserP = presenter.getDynamic(i);
            Dynamic nextDynamicUserP = null;
            // 查找下一个位置
            int nextPosition = i + 1;
            if (nextPosition >= firstCompletelyVisiblePosition
                    && nextPosition <= lastVisibleItem && nextPosition <= lastCompletelyVisiblePosition) {
                nextDynamicUserP = presenter.getDynamic(nextPosition);
            }
            if (nextDynamicUserP != null && nextDynamicUserP.isVideo()) {
                // If the next row is already playing, the scan still breaks, so the current
                // playback is not restarted.
                if (playingPosition != nextPosition) {
                    playVideoAt(recyclerView, nextDynamicUserP, nextPosition);
                }
                break;
            } else if (dynamicUserP != null && dynamicUserP.isVideo() && playingPosition != i) {
                playVideoAt(recyclerView, dynamicUserP, i);
                break;
            }
        }
    }

    /**
     * 初始化RecyclerView
     */
    @Override
    public void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged redraws a row in place without a change
        // animation.
        recyclerView.setItemAnimator(null);
        // A grid with span 1 lays rows out as a single column. The adapter receives the presenter
        // and reads its rows from it.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicListAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                Util.dip2px(1.0f), 0, 0));
    }

    @Override
    public void sendCustomBus(int type) {
        CustomBus customBus = new CustomBus(type);
        if (getParentFragment() != null)
            ((BaseFragment) getParentFragment()).customBus(customBus);
        else
            MLog.d("rtv", "sendCustomBus getParentFragment() == null");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("lmk", "onActivityResult");
        if (25 == requestCode && resultCode == 200) {
            if(data.getExtras() != null){
                int position = data.getExtras().getInt("ADAPTER_POSITION");
                String likeNum = data.getExtras().getString("LIKE_NUM");
                boolean isLike = data.getExtras().getBoolean("IS_LIKE");
                if (presenter.getDynamic(position) == null) {
                    return;
                }
                presenter.getDynamic(position).setIs_like(isLike);
                presenter.getDynamic(position).setLike_num(likeNum);
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public CMMDynamicFragmentAuth() {
        super();
    }

    /**
     * A null or empty url leaves dynamicType at its default.
     */
    public CMMDynamicFragmentAuth(BaseTabMenu tabMenu, BaseFragment pfragment, String url) {
        super();
        this.tabMenu = tabMenu;
        this.parentFragment = pfragment;
        if (!TextUtils.isEmpty(url)) {
            this.dynamicType = url;
        }
    }

    /**
     * Arguments set here take priority over a constructor url, because onCreateContent reads
     * "dynamic_type_key" whenever arguments exist.
     */
    public static CMMDynamicFragmentAuth newInstance(String type) {
        CMMDynamicFragmentAuth fragment = new CMMDynamicFragmentAuth();
        Bundle bundle = new Bundle();
        bundle.putString("dynamic_type_key", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Falls back to the actual parent when no constructor supplied one, so that
        // requestDataFinish can still notify it.
        if (parentFragment == null && getParentFragment() != null
                && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        setContentView(R.layout.cmm_fragment_dynamic_auth);
        super.onCreateContent(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy and is needed for
        // onEventMainThread to receive events.
        EventBus.getDefault().register(this);
        // Keeps the current path (the default feed path unless a constructor set one) when the
        // fragment was created without arguments.
        dynamicType = getArguments() == null ? dynamicType : getArguments().getString("dynamic_type_key");
        smartRefreshLayout = ((SmartRefreshLayout) findViewById(R.id.refreshLayout));
        giftComboView = (GiftComboView) findViewById(R.id.gift_combo_view);
        giftView = (GiftView) findViewById(R.id.giftview);
        // Gift panel events come back to onGiftSend, onGiftDismiss, onGiftPanelShow and
        // onGiftPanelHide.
        giftView.setCallback(this);

        new ImageLoader(-1);
    }

    /**
     * Repeats the loading steps of onFirstLoad: cached tab data is used only when the tab is
     * selected and the cache holds an object, otherwise the first page is requested. presenter
     * must already exist.
     */
    public void loadData() {
        DynamicListP dynamicListP = null;
        if (tabMenu != null) {
            presenter.setUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                dynamicListP = (DynamicListP) BaseApiProvider.getCoreApi().getObject("dynamictab", true);
            }
        }
        if (dynamicListP != null) {
            presenter.setCacheData(dynamicListP);
        } else {
            presenter.getFirstPage(dynamicType);
        }
    }

    @Override
    public void onFirstLoad() {
        // className is set before super.onFirstLoad so the superclass sees the value.
        this.className = "DynamicFragment";
        super.onFirstLoad();
        // The presenter is created lazily here and must exist before the calls below.
        getPresenter();
        DynamicListP dynamicListP = null;
        if (tabMenu != null) {
            presenter.setUrl(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                dynamicListP = (DynamicListP) BaseApiProvider.getCoreApi().getObject("dynamictab", true);
            }
        }
        if (dynamicListP != null) {
            presenter.setCacheData(dynamicListP);
        } else {
            presenter.getFirstPage(dynamicType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Three cases, checked in order. A pending refresh on becoming visible reloads from the
        // top. Becoming hidden while the adapter plays audio stops it. Becoming visible without a
        // refresh restores video playback.
        if (presenter != null &&  presenter.isNeedRefresh() && isVisible) {
            if (recyclerView != null && adapter != null
                    && presenter.getDynamics().size() > 0) {
                // Scrolls to the top only when rows exist, before the first page is requested
                // again.
                recyclerView.scrollToPosition(0);
            }
            if(tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
                presenter.setUrl(tabMenu.getUrl());
            }
            presenter.getFirstPage(dynamicType);
        } else if (adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.stopPlayback();
        } else if (isVisible && presenter != null) {
            // When the tab is shown again, the cover image is hidden only if a row was playing.
            // Playback is then re-evaluated for the visible rows.
            if (playerViewHolder != null && playingPosition >= 0) {
                playerViewHolder.setVisibility(R.id.iv_video, View.GONE);
            } else if (playerViewHolder != null) {
                playerViewHolder.setVisibility(R.id.iv_video, View.VISIBLE);
            }
            playVisibleVideo(recyclerView);
            presenter.resume();
        }

        // Hiding the fragment closes an open gift panel and sends code 24, the same code sent by
        // onGiftDismiss and onGiftSend(Gift).
        if (!isVisible && giftView != null && giftView.getVisibility() == View.VISIBLE) {
            giftView.setVisibility(View.GONE);
            sendCustomBus(24);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.getFirstPage(dynamicType);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.getNextPage(dynamicType);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void setLikeState(boolean isLike, int position) {
        setVisibility(R.id.rl_empty, isLike);
        requestDataFinish(presenter.getListP().isLastPaged());
        if (adapter == null) {
            return;
        }
        if (position == -1 || position == -2) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
        if (position == -2) {
            if (recyclerView != null) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playingPosition = -1;
                        playVisibleVideo(recyclerView);
                    }
                }, 50);
            }
        }
    }

    @Override
    public void setAvatarState(boolean isAvatar, int position) {
        if (recyclerView != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                ImageView ivLike = (AnsenImageView) view.findViewById(R.id.iv_like);
                ((AnsenTextView) view.findViewById(R.id.tv_like)).setText(presenter.getDynamic(position).getLike_num());
                ivLike.setSelected(presenter.getDynamic(position).isIs_like());
            }
        }
    }

    @Override
    public void setFollowState(boolean isFollow, int position) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position + 1);
            if (view != null) {
                SVGAImageView svgaImageView = view.findViewById(R.id.svga_accost);
                AnsenTextView ivSvgaContainer = view.findViewById(R.id.iv_svga_container);
                ivSvgaContainer.setSelected(false);
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        ivSvgaContainer.setSelected(true);
                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                svgaImageView.setLoops(1);
                svgaImageView.playAsset("svag_dynamic_accost.svga");
            }
        }

    }

    @Override
    public void showTabMenus(List<BaseTabMenu> list) {
        if (list != null) {
            list.size();
        }
    }

    @Override
    public void bindDynamic(Dynamic user) {
        currentDynamic = user;
        sendCustomBus(23);
        giftView.setUserId(user.getUser().getId());
        giftView.loadData();
        giftView.show();
    }

    @Override
    public void showVideo(Dynamic user) {
        currentDynamic = user;
        List<CategoryItem> categoryItems = new ArrayList<>();
        categoryItems.add(new CategoryItem(
                getString(user.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow),
                "change_follow", -1));
        categoryItems.add(new CategoryItem(getString(R.string.report), "report", -1));
        categoryItems.add(new CategoryItem(
                getString(user.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black),
                "change_black", -1));
        categoryItems.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), categoryItems);
        dialog.setCallback(categoryDialogListener);
        dialog.show();
    }

    @Override
    public void onGiftDismiss() {
        sendCustomBus(24);
    }

    public SelectCategoryDialog.Callback categoryDialogListener = new SelectCategoryDialog.Callback() {
        // Dispatches on the selected item's type string, and every branch acts on currentDynamic's
        // user.
        @Override
        public void onItemSelected(int i, CategoryItem item) {
            if (TextUtils.equals(item.getType(), "report")) {
                presenter.getRouter().toReport(currentDynamic.getUser().getId());
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                presenter.changeBlack(currentDynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                presenter.changeFollow(currentDynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                presenter.getRouter().toUserDetail(currentDynamic.getUser().getId());
            }
        }
    };

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        activity.registerActivityResult(this);
    }

    @Subscribe
    public void onEventMainThread(Integer code) {
        if (code.intValue() == 18 &&
                adapter != null) {
            presenter.refreshData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Stops audio and releases the gift view. Setting giftView to null makes the later null
        // checks on it skip, and the EventBus registration from onCreateContent is removed.
        super.onDestroy();
        if (adapter != null) {
            adapter.stopAudio();
        }
        if(giftView != null) {
            giftView.release();
        }
        giftView = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void addViewAction() {
        // Connects the refresh and load-more gestures to onRefresh and onLoadMore, and attaches
        // the scroll listener. These views must already have been found in onCreateContent.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        giftView.init(activity, -1,null, false);
    }

    public final void playVideoAt(final RecyclerView recyclerView, final Dynamic user, final int position) {
        // Returns early if the row is not laid out or its view has no ItemHolder tag. The switch
        // itself runs in a posted task, so playingPosition changes only when that task runs.
        MLog.i("tamsin", "开始播放:" + position);
        if (user == null || !user.isVideo()) {

        } else {
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView == null) {
                return;
            }
            final ItemHolder viewHolder = (ItemHolder) itemView.getTag();
            if (viewHolder == null) {
                return;
            }

            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    releaseVideoView();
                    // The previous row gets its thumbnail back before playerViewHolder is switched
                    // to the new row.
                    if (playerViewHolder != null) {
                        PrepareView prepareView = (PrepareView) playerViewHolder.getView(R.id.prepare_view);
                        if (prepareView != null) {
                            prepareView.getThumbView().setVisibility(View.VISIBLE);
                        }
                    }
                    playerViewHolder = viewHolder;
                    // 开始播放
                    if (playerViewHolder != null) {
                        // Hides the new row's cover image so the player surface underneath shows.
                        playerViewHolder.setVisibility(R.id.iv_video, View.GONE);
                        PrepareView prepareView = (PrepareView) playerViewHolder.getView(R.id.prepare_view);
                        prepareView.getThumbView().setVisibility(View.VISIBLE);
                    }
                    videoView.setUrl(user.getVideoForm().url); // 设置视频地址
                    PrepareView prepareView = (PrepareView) playerViewHolder.getView(R.id.prepare_view);

                    prepareView.setClipToOutline(true);
                    videoController.addControlComponent(prepareView, true);
                    // Android allows a view only one parent, so the shared videoView is detached
                    // before it is added at index 0 of the new row's prepareView.
                    removeFromParent(videoView);
                    prepareView.addView(videoView, 0);
                    VideoViewManager.instance().add(videoView, "list");
                    RelativeLayout view = (RelativeLayout) playerViewHolder.getView(R.id.player_container);
                    view.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                    videoView.setPlayerContainer(view, false);
                    // When playback stops, the cover image is shown on whichever row
                    // playerViewHolder points to at that moment.
                    videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                        @Override
                        public void onPlayStopped() {
                            ImageView imageView = (ImageView) playerViewHolder.getView(R.id.iv_video);
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onPlayerStateChanged(IjkVideoView videoView, int playerState) {
                        }

                        @Override
                        public void onPlayStateChanged(IjkVideoView videoView, int playState) {
                        }
                    });
                    MLog.i("tamsin", "111 开始播放:" + position);
                    videoView.start();
                    playingPosition = position;
                }
            });

        }
    }

    @Override
    public void onGiftSend(Gift gift, String path) {
        GiftPresenterHelper.onGiftSend(this,gift,path);
    }

    @Override
    public void onGiftSend(Gift gift) {
        giftView.setVisibility(View.GONE);
        sendCustomBus(24);
        giftComboView.showCombo( gift, null,null, currentDynamic.getUser().getId());
    }

    @Override
    public void onGiftPanelShow() {
        GiftPresenterHelper.onGiftPanelShow(this);
    }

    @Override
    public void onGiftPanelHide() {
        GiftPresenterHelper.onGiftPanelHide(this);
    }
}
