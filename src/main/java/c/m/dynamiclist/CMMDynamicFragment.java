/*
 * Shows a paged feed of posts in a list whose first row is a header with two horizontal strips:
 * one of stories and one of topics. The fragment acts as the view for DynamicPresenter, which owns
 * the feed data. Refresh, load-more, visibility and activity-result events become presenter calls,
 * and the presenter calls back into show* methods that redraw rows, play one-loop animations or
 * toggle empty states. After scrolling stops, or after a full reload, the fragment picks one
 * visible video row and plays it in the single shared video view, recording it in playingHolder
 * and playingPosition. A gift panel and a follow, report and blacklist menu act on currentDynamic,
 * which is set when each of them opens.
 */
package c.m.dynamiclist;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import category.CategoryItem;

import tab.TabFragmentView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.dynamic.DynamicFeedAdapter;
import dynamic.DynamicHelper;
import app.dynamic.DynamicPresenter;
import app.dynamic.DynamicView;

import app.api.BaseApiProvider;

import gift.GiftPanelHelper;

import app.chat.holder.ItemHolder;

import app.ui2.DoubleClickListener;

import com.opensource.svgaplayer.SVGACallback;

import adapter.LoveStoryAdapter;
import adapter.TopicSquareAdapter;

import com.bravatro.kiwi.view.RoundOutlineProvider;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.CustomGridLayoutManager;
import com.app.views.GiftComboView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.AutoPollRecyclerView;
import com.bravatro.kiwi.view.RecyclerViewVideoFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 动态的界面
 */
public class CMMDynamicFragment extends RecyclerViewVideoFragment implements DynamicView, GiftView.GiftCallback, TabFragmentView {
    /**
     * Created lazily by getPresenter; the adapters built in initRecyclerView and initHeaderViews
     * receive it, so it must exist before those methods run.
     */
    public DynamicPresenter presenter;
    /**
     * Added as a header to the list, so every feed item sits one layout position after its
     * presenter index; the header is layout position 0.
     */
    public View tabHeaderView;
    public DynamicFeedAdapter adapter;
    public GiftComboView giftComboView;
    public GiftView giftView;
    public AutoPollRecyclerView autoPollRecyclerView;
    public RecyclerView topicsRecyclerView;
    public TopicSquareAdapter topicsAdapter;
    /**
     * 动态类型：
     */
    public String apiPath = "/api/feeds";
    public BaseTabMenu tabMenu;
    public BaseFragment parentBaseFragment;
    /**
     * The post the open menu or gift panel acts on, set by showDynamicMenu and openDynamicDetail
     * before their dialogs appear.
     */
    public Dynamic currentDynamic;

    public CMMDynamicFragment() {
    }

    /**
     * Takes the tab menu and parent fragment directly; onCreateContent falls back to
     * getParentFragment only when no parent was passed here.
     */
    public CMMDynamicFragment(BaseTabMenu tabMenu, BaseFragment fragment, String dynamicType) {
        this.tabMenu = tabMenu;
        this.parentBaseFragment = fragment;
    }

    /**
     * Stores the type under "dynamic_type_key", the same key onCreateContent reads into apiPath.
     */
    public static CMMDynamicFragment newInstance(String dynamicType) {
        CMMDynamicFragment fragment = new CMMDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dynamic_type_key", dynamicType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initRecyclerView() {
        // Clearing the item animator lets notifyItemChanged redraw a row without the default
        // change animation, for example after a like count update.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A grid with a span count of 1 lays the feed out as a single column.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        adapter = new DynamicFeedAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The headers are built last because they attach to the list and adapter set up above.
        initHeaderViews();
    }

    public final void initHeaderViews() {
        tabHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.cmm_fragment_tab_header, recyclerView, false);
        ((SwipeRecyclerView) recyclerView).addHeaderView(tabHeaderView);
        ImageView iv_title = (ImageView) tabHeaderView.findViewById(R.id.iv_title);
        autoPollRecyclerView = (AutoPollRecyclerView) tabHeaderView.findViewById(R.id.auto_recyclerview);
        autoPollRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        LoveStoryAdapter loveStoryAdapter = new LoveStoryAdapter(presenter);
        autoPollRecyclerView.setAdapter(loveStoryAdapter);
        setViewClickListener(tabHeaderView.findViewById(R.id.tv_more), new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Navigates only when the presenter's story page has a non-empty client URL; an
                // empty URL makes the tap do nothing.
                if (!TextUtils.isEmpty(getPresenterOf(CMMDynamicFragment.this).getLoveStoryPage().getClient_url())) {
                    getPresenterOf(CMMDynamicFragment.this).navigateToUrl(getPresenterOf(CMMDynamicFragment.this).getLoveStoryPage().getClient_url());
                }
            }
        });
        topicsRecyclerView = (RecyclerView) tabHeaderView.findViewById(R.id.topics_recyclerview);
        topicsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        topicsAdapter = new TopicSquareAdapter(presenter);
        topicsRecyclerView.setAdapter(topicsAdapter);
        setViewClickListener(tabHeaderView.findViewById(R.id.tv_topics_more), new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                getPresenterOf(CMMDynamicFragment.this).getCacheStore().openTopicList();
            }
        });
    }

    @Override
    public void addViewAction() {
        // The fragment is its own refresh and load-more listener, so pulls reach onRefresh and
        // onLoadMore, which call the presenter with apiPath.
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        // onScrollListener comes from the base class; this method's scroll-idle callback,
        // onScrollIdle, restarts autoplay.
        recyclerView.addOnScrollListener(onScrollListener);
        giftView.init(activity, -1, null, false);
    }

    @Override
    public void requestDataFinish(boolean isLastPage) {
        // When isLastPage is true the footer stops offering more pages; otherwise the no-more flag
        // is cleared so load-more works again after a refresh.
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            if (isLastPage)
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            else
                smartRefreshLayout.setNoMoreData(false);
        }
    }

    public void startRefresh() {
        // Reads the field into a local and checks it, so the call does nothing before
        // onCreateContent has found the layout.
        SmartRefreshLayout smartRefreshLayout = this.smartRefreshLayout;
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        // Registers with the host activity so that activity results are delivered to
        // onActivityResult below.
        activity.registerActivityResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("mkl", "onActivityResult");
        // Only request code 25 with result code 200 and extras is handled. It copies the like flag
        // and like count back into the presenter's item at ADAPTER_POSITION and redraws that row;
        // a position with no item is ignored.
        switch (requestCode) {
            case 25:
                if (resultCode == 200 && data.getExtras() != null) {
                    int pos = data.getExtras().getInt("ADAPTER_POSITION");
                    String likeNum = data.getExtras().getString("LIKE_NUM");
                    boolean isLike = data.getExtras().getBoolean("IS_LIKE");
                    if (presenter.getDynamic(pos) == null)
                        return;
                    presenter.getDynamic(pos).setIs_like(isLike);
                    presenter.getDynamic(pos).setLike_num(likeNum);
                    if (adapter != null)
                        adapter.notifyItemChanged(pos);
                }
                break;
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // A parent passed to the constructor takes priority; the parent fragment is used only when
        // none was given and it is a BaseFragment.
        if (parentBaseFragment == null && getParentFragment() instanceof BaseFragment)
            parentBaseFragment = (BaseFragment) getParentFragment();
        // The layout is set before super.onCreateContent, and the views below are looked up from
        // it afterwards.
        setContentView(R.layout.cmm_fragment_dynamic);
        super.onCreateContent(savedInstanceState);
        // Paired with the unregister in onDestroy; between the two, integer events reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // With arguments present the path is whatever was stored under dynamic_type_key; without
        // them it stays the default feed path.
        apiPath = getArguments() == null ? "/api/feeds" : getArguments().getString("dynamic_type_key");
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        giftComboView = (GiftComboView) findViewById(R.id.gift_combo_view);
        giftView = (GiftView) findViewById(R.id.giftview);
        // The panel reports selections, opening, closing and sends back through the GiftCallback
        // methods below.
        giftView.setCallback(this);
        new ImageLoader(-1);
        if (tabMenu != null)
            presenter.setBusy(tabMenu.isIs_support_video());
    }

    @Override
    public void onDestroy() {
        // Stops feed audio and releases the gift view, then nulls it so later null checks, such as
        // the one in onFragmentVisibleChange, skip the panel.
        super.onDestroy();
        if (adapter != null)
            adapter.pauseAudio();
        if (giftView != null)
            giftView.release();
        giftView = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showFeedState(boolean isEmpty, int position) {
        // The empty view follows isEmpty, and the refresh footer state comes from whether the
        // presenter's current page is the last one.
        setVisibility(R.id.rl_empty, isEmpty);
        requestDataFinish(presenter.getFeedPageData().isLastPaged());
        if (adapter == null)
            return;
        // Positions -1 and -2 mean a full redraw and any other value redraws a single row. Only -2
        // also restarts autoplay.
        if (position == -1 || position == -2)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyItemChanged(position);
        if (position == -2 && recyclerView != null) {
            // The 50 ms delay gives the list time to lay out the new data first. Resetting
            // playingPosition to -1 means no row counts as already playing, so even the same row
            // is started again.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearPlayingPosition(CMMDynamicFragment.this, -1);
                    autoPlayVideo(CMMDynamicFragment.this, getListView(CMMDynamicFragment.this));
                }
            }, 50L);
        }
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only event 18 is handled: the presenter restores its local state and the row at its
        // pending index is redrawn, unless that index is -1.
        switch (event) {
            case 18:
                if (adapter == null)
                    return;
                presenter.restoreLocalState();
                if (presenter.getPendingIndex() == -1)
                    return;
                adapter.notifyItemChanged(presenter.getPendingIndex());
                break;
        }
    }

    @Override
    public void onFirstLoad() {
        // className is set before super.onFirstLoad, and getPresenter makes sure the presenter
        // exists before it is used below.
        className = "DynamicFragment";
        super.onFirstLoad();
        getPresenter();
        DynamicListP dynamicListP = null;
        if (tabMenu != null) {
            presenter.setListKey(tabMenu.getUrl());
            // A selected tab first tries the object cached under "dynamictab" and shows it as a
            // page without a network refresh; other tabs, or an empty cache, refresh from apiPath.
            if (tabMenu.isIs_select()) {
                dynamicListP = (DynamicListP) BaseApiProvider.getCoreApi().getCachedObject("dynamictab", true);
            }
        }
        // Topics are loaded here whether or not a cached page is used, unlike reloadTabData, which
        // loads them only on a network refresh.
        presenter.loadTopicSquares();
        if (dynamicListP != null) {
            presenter.appendFeedPage(dynamicListP);
        } else
            presenter.refreshFeeds(apiPath);
    }

    /**
     * Row holder that currently owns the shared video view; its position is kept in
     * playingPosition.
     */
    public ItemHolder playingHolder;

    /**
     * playPosition is a layout position, so a post at presenter index n plays at n + 1 because of
     * the header.
     */
    public final void playVideo(final RecyclerView recyList, final Dynamic playDynamic, final int playPosition) {
        MLog.d("tovan", "开始播放:" + playPosition);
        // Returns without doing anything unless the post is a video whose row is laid out and
        // carries an ItemHolder tag.
        if (playDynamic == null || !playDynamic.isVideo())
            return;

        View view = recyList.getLayoutManager().findViewByPosition(playPosition);
        if (view == null)
            return;
        final ItemHolder holder = (ItemHolder) view.getTag();
        if (holder == null)
            return;
        // The switch runs in a posted task, so playingPosition changes only when it runs. A second
        // call made before that compares against the old value.
        recyList.post(new Runnable() {
            @Override
            public void run() {
                // The single shared video view is released first, and the previous holder gets its
                // thumbnail back before the new holder takes over.
                releaseVideoView();
                if (playingHolder != null) {
                    PrepareView pv = (PrepareView) playingHolder.getView(R.id.prepare_view);
                    if (pv != null) {
                        pv.getThumbView().setVisibility(View.VISIBLE);
                    }
                }
                playingHolder = holder;
                if (playingHolder != null) {
                    playingHolder.setVisibility(R.id.iv_video, View.GONE);
                    PrepareView prepareView = (PrepareView) playingHolder.getView(R.id.prepare_view);
                    prepareView.getThumbView().setVisibility(View.VISIBLE);
                }
                // Sets the URL and controller, then moves the video view out of its old parent and
                // into index 0 of this row's prepare view, so it sits beneath that view's other
                // children.
                videoView.setUrl(playDynamic.getVideoForm().url);
                PrepareView prepareView = (PrepareView) playingHolder.getView(R.id.prepare_view);
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                removeFromParent(videoView);
                prepareView.addView(videoView, 0);
                // The video view is registered with the manager under the "list" tag.
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout container = (RelativeLayout) playingHolder.getView(R.id.player_container);
                // The container gets a 5 dp rounded outline so the video is clipped to rounded
                // corners.
                container.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.setPlayerContainer(container, false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                    @Override
                    public void onPlayStateChanged(IjkVideoView videoPlayer, int currentPlayState) {

                    }

                    @Override
                    public void onScreenStateChanged(IjkVideoView videoPlayer, int currentScreenState) {

                    }

                    @Override
                    public void onPlayCompleted() {
                        // When playback ends, the row's iv_video image is shown again; playVideo
                        // hid it when playback started.
                        ImageView iv_video = (ImageView) playingHolder.getView(R.id.iv_video);
                        iv_video.setVisibility(View.VISIBLE);
                    }
                });
                MLog.d("tovan", "111 开始播放:" + playPosition);
                videoView.start();
                // Recording the position lets playVisibleVideos skip this row while it keeps
                // playing.
                playingPosition = (playPosition);
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refreshFeeds(apiPath);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMoreFeeds(apiPath);
    }

    @Override
    public void showRingState(boolean success, int result) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            // result is a presenter index, so the row is looked up at result + 1 because the
            // header takes position 0; rows scrolled off screen are skipped.
            View view = recyclerView.getLayoutManager().findViewByPosition(result + 1);
            if (view != null) {
                SVGAImageView svgaImageView = (SVGAImageView) view.findViewById(R.id.svga_accost);
                AnsenTextView ivSvgaContainer = (AnsenTextView) view.findViewById(R.id.iv_svga_container);
                TextView tv = (TextView) view.findViewById(R.id.tv_see_num_text);
                if (!TextUtils.isEmpty(presenter.getDynamic(result).getSee_num_text()))
                    tv.setText(presenter.getDynamic(result).getSee_num_text());
                // The container is deselected while the one-loop animation runs and selected again
                // in onFinished, unless it is already selected.
                ivSvgaContainer.setSelected(false);
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        if (!ivSvgaContainer.isSelected()) {
                            ivSvgaContainer.setSelected(true);
                        }
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
                svgaImageView.setLoops(1);
                svgaImageView.playAsset("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void showLikeState(boolean success, int result) {
        if (recyclerView != null) {
            // Same header offset as showRingState: the post at presenter index 4 is found at
            // layout position 5.
            View view = recyclerView.getLayoutManager().findViewByPosition(result + 1);
            if (view != null) {
                SVGAImageView svgaImageView = (SVGAImageView) view.findViewById(R.id.svga_like);
                AnsenImageView iv_like = (AnsenImageView) view.findViewById(R.id.iv_like);
                AnsenTextView tv_like = (AnsenTextView) view.findViewById(R.id.tv_like);
                TextView tv = (TextView) view.findViewById(R.id.tv_see_num_text);
                if (!TextUtils.isEmpty(presenter.getDynamic(result).getSee_num_text()))
                    tv.setText(presenter.getDynamic(result).getSee_num_text());
                tv_like.setText(presenter.getDynamic(result).getLike_num());
                // The like icon is hidden and deselected while the animation plays, then shown as
                // selected when it finishes, and the count text is set at once.
                iv_like.setSelected(false);
                iv_like.setVisibility(View.INVISIBLE);
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        iv_like.setVisibility(View.VISIBLE);
                        iv_like.setSelected(true);
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
                svgaImageView.setLoops(1);
                svgaImageView.playAsset("svag_dynamic_like.svga");
            }
        }
    }

    /**
     * 显示观看总人数
     */
    @Override
    public void showSeeCount(int result, String see_num_text) {
        // Nothing happens for empty text; result is passed straight to findViewByPosition as a
        // layout position.
        if (recyclerView != null && recyclerView.getLayoutManager() != null && !TextUtils.isEmpty(see_num_text)) {
            View view = recyclerView.getLayoutManager().findViewByPosition(result);
            if (view != null) {
                TextView tv_see_num_text = (TextView) view.findViewById(R.id.tv_see_num_text);
                setText(tv_see_num_text, see_num_text);
            }
        }


    }

    @Override
    public void showDynamicMenu(Dynamic result) {
        // Kept so that categoryListener, which runs after the dialog closes, knows which post and
        // author to act on.
        currentDynamic = result;
        List<CategoryItem> listCategory = new ArrayList<>();

        // Follow and blacklist labels flip with the author's current state, and each entry's type
        // string is what categoryListener matches; the "cancle" entry has no branch there, so
        // choosing it does nothing.
        listCategory.add(new CategoryItem(getString(result.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        listCategory.add(new CategoryItem(getString(R.string.report), "report", -1));
        listCategory.add(new CategoryItem(getString(result.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        listCategory.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog selectCategoryDialog = new SelectCategoryDialog(getActivity(), listCategory);
        selectCategoryDialog.setCategoryListener(categoryListener);
        selectCategoryDialog.show();
    }

    // 举报,拉黑警示框
    public SelectCategoryDialog.CategoryListener categoryListener = new SelectCategoryDialog.CategoryListener() {
        @Override
        public void onCategorySelected(int position, CategoryItem category) {
            // Each branch reads the author from currentDynamic, so it acts on the post that opened
            // the menu.
            if (TextUtils.equals(category.getType(), "report")) {
                getPresenterOf(CMMDynamicFragment.this).reportSceneUser(getCurrentDynamic(CMMDynamicFragment.this).getId(), getCurrentDynamic(CMMDynamicFragment.this).getUser().getId() + "");
            } else if (TextUtils.equals(category.getType(), "change_black")) {//拉黑
                getPresenterOf(CMMDynamicFragment.this).toggleBlacklist(getCurrentDynamic(CMMDynamicFragment.this).getUser());
            } else if (TextUtils.equals(category.getType(), "change_follow")) {//关注
                getPresenterOf(CMMDynamicFragment.this).toggleFollow(getCurrentDynamic(CMMDynamicFragment.this).getUser());
            } else if (TextUtils.equals(category.getType(), "look_person_info")) {//查看个人资料
                getPresenterOf(CMMDynamicFragment.this).getCacheStore().registerPush(getCurrentDynamic(CMMDynamicFragment.this).getUser().getId());
            }
        }
    };


    @Override
    public BaseRequestPresenter getPresenter() {
        // Created once and then reused; later calls return the same presenter.
        if (presenter == null)
            presenter = new DynamicPresenter(this);
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the presenter push any item changes made while the fragment was not resumed.
        presenter.notifyDynamicChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio is stopped on pause; onDestroy pauses it as well.
        if (adapter != null)
            adapter.stopAudio();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // An expired feed, when the fragment becomes visible, is reloaded from the top: scroll to
        // position 0 if items exist, reapply the tab's list key, then refresh the feed and topics.
        if (presenter != null && presenter.isExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getDynamics().size() > 0)
                recyclerView.scrollToPosition(0);
            if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
                presenter.setListKey(tabMenu.getUrl());
            }
            presenter.refreshFeeds(apiPath);
            presenter.loadTopicSquares();
        } else {
            // Otherwise, hiding stops any playing audio. Showing the fragment again makes the
            // playing row's iv_video match its state, then restarts autoplay and asks the
            // presenter to push changes.
            if (adapter != null && !isVisible && adapter.isAudioPlaying())
                adapter.stopAudio();
            else if (isVisible && presenter != null) {
                // The image is hidden when a row above position 0 holds playback; otherwise it is
                // shown on the remembered holder.
                if (playingHolder != null && playingPosition > 0) {
                    playingHolder.setVisibility(R.id.iv_video, View.GONE);
                } else if (playingHolder != null) {
                    playingHolder.setVisibility(R.id.iv_video, View.VISIBLE);
                }
                playVisibleVideos(recyclerView);
                presenter.notifyDynamicChanged();
            }
        }
        if (!isVisible) {
            // Hiding the fragment also closes an open gift panel and sends bus code 24, the code
            // the other panel-closing paths send.
            if (giftView != null && giftView.getVisibility() == View.VISIBLE) {
                giftView.setVisibility(View.GONE);
                sendCustomBus(24);
            }
        }
    }

    @Override
    public void onScrollIdle() {
        super.onScrollIdle();
        // Picks a video to play each time scrolling comes to rest.
        playVisibleVideos(recyclerView);
    }

    public final void playVisibleVideos(RecyclerView rv) {
        if (rv == null) {
            return;
        }
        // The cast requires a LinearLayoutManager or subclass; a list with no layout manager is
        // skipped.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // 列表第一个可见视频item
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // 列表最后一个可见视频item
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // 列表第一个完全可见视频item
        int fullyVisibleFirstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // 列表最后一个完全可见视频item
        int fullyVisibleLastPosition = layoutManager.findLastCompletelyVisibleItemPosition();

        Dynamic fallbackDynamic = null;
        int fallbackPosition = -1;
        // i is a layout position, so the post for row i is presenter index i - 1, and row 0, the
        // header, is skipped.
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            if (i == 0)
                continue;
            // 获取上一个可见视频item
            Dynamic lastDynamic = presenter.getDynamic(i - 1);

            // 找出本次需要播放的item
            Dynamic playCurrentDynamic = null;
            int playPostion = 0;
            // The next row is tried first: when row i + 1 is fully visible and is a video, it
            // plays and the scan ends. For example, with rows 1 to 3 visible, rows 2 and 3 fully
            // visible and row 2 a video, i = 1 starts row 2.
            if (i + 1 >= fullyVisibleFirstPosition &&
                    i + 1 <= lastVisibleItemPosition && i + 1 <= fullyVisibleLastPosition) {
                playPostion = i + 1;
                playCurrentDynamic = presenter.getDynamic(i + 1 - 1);
                if ((playCurrentDynamic != null && playCurrentDynamic.isVideo())) {
                    if (playingPosition != playPostion) {
                        playVideo(rv, playCurrentDynamic, playPostion);
                    }
                    // Returns even when row i + 1 already holds playingPosition, so a video that
                    // is playing stops the scan without being restarted.
                    return;
                }
            }
            // A fully visible video row at i plays at once. A partly visible one is kept as the
            // fallback and plays only when no fully visible video is found. Neither is replayed
            // when it already holds playingPosition.
            if (lastDynamic != null && lastDynamic.isVideo() && playingPosition != i) {
                if (i >= fullyVisibleFirstPosition && i <= fullyVisibleLastPosition) {
                    playPostion = i;
                    playVideo(rv, lastDynamic, playPostion);
                    return;
                }
                if (fallbackDynamic == null) {
                    fallbackDynamic = lastDynamic;
                    fallbackPosition = i;
                }
            }
        }
        // Used only when the loop found no fully visible video; the first partly visible video row
        // wins.
        if (fallbackDynamic != null) {
            playVideo(rv, fallbackDynamic, fallbackPosition);
        }
    }

    /**
     * 显示标签
     *
     * @param dynamicTypes tabs
     */
    @Override
    public void showTabs(List dynamicTypes) {
        // Tab display is delegated to DynamicHelper with this fragment.
        DynamicHelper.showTabs(this, dynamicTypes);
    }

    @Override
    public void showTopicState(boolean isEmpty) {
        // The topics title and list are hidden together when empty; otherwise both are shown and
        // the topics adapter is redrawn.
        if (isEmpty) {
            setVisibility(R.id.ll_topics_title, View.GONE);
            setVisibility(R.id.topics_recyclerview, View.GONE);
        } else {
            setVisibility(R.id.ll_topics_title, View.VISIBLE);
            setVisibility(R.id.topics_recyclerview, View.VISIBLE);
            topicsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same selection logic as onFirstLoad, except that topics are loaded only when no cached page
     * is used.
     */
    public void reloadTabData() {
        DynamicListP dynamicListP = null;
        if (tabMenu != null) {
            presenter.setListKey(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                dynamicListP = (DynamicListP) BaseApiProvider.getCoreApi().getCachedObject("dynamictab", true);
            }
        }
        if (dynamicListP != null) {
            presenter.appendFeedPage(dynamicListP);
        } else {
            presenter.refreshFeeds(apiPath);
            presenter.loadTopicSquares();
        }
    }

    /**
     * 显示送礼面板
     *
     * @param result dynamic
     */
    @Override
    public void openDynamicDetail(Dynamic result) {
        // Despite the name, this opens the gift panel for the post's author. It stores
        // currentDynamic first, because onGiftSelected sends the combo to that author.
        currentDynamic = result;
        sendCustomBus(23);
        giftView.setUserId(result.getUser().getId());
        giftView.loadGifts();
        giftView.showPanel();
    }

    /**
     * 礼物
     */
    @Override
    public void onGiftSelected(Gift gift) {
        // Hides the panel, sends bus code 24, then shows the combo for the author of the post the
        // panel was opened for.
        giftView.setVisibility(View.GONE);
        sendCustomBus(24);
        giftComboView.showCombo(gift, null, null, currentDynamic.getUser().getId());
    }

    @Override
    public void onGiftPanelOpened() {
        // Panel open, close and send events are passed to GiftPanelHelper together with this
        // fragment.
        GiftPanelHelper.onGiftPanelOpened(this);
    }

    @Override
    public void onGiftPanelClosed() {
        GiftPanelHelper.onGiftPanelClosed(this);
    }

    @Override
    public void onGiftSent(Gift gift, String receiver) {
        GiftPanelHelper.onGiftSent(this, gift, receiver);
    }

    @Override
    public void hideGiftPanel() {
        // Sends bus code 24 only; the panel's own visibility is not changed here.
        sendCustomBus(24);
    }

    /**
     * 向父Fragment发送事件
     *
     * @param bus
     */
    @Override
    public void sendCustomBus(int bus) {
        final CustomBus customBus = new CustomBus(bus);
        // The event is handed to the parent fragment, which must be a BaseFragment for the cast;
        // with no parent it is only logged.
        if (getParentFragment() != null)
            ((BaseFragment) getParentFragment()).customBus(customBus);
        else
            MLog.d("pfr", "sendCustomBus getParentFragment() == null");
    }

    /**
     * These static accessors all return the same shared video view; like the other static helpers
     * below, they give callers outside an instance access to the fragment's fields.
     */
    public static IjkVideoView getVideoViewForPrepare(CMMDynamicFragment fragment) {
        return fragment.videoView;
    }

    public static IjkVideoView getVideoViewForManager(CMMDynamicFragment fragment) {
        return fragment.videoView;
    }

    public static IjkVideoView getVideoViewForContainer(CMMDynamicFragment fragment) {
        return fragment.videoView;
    }

    public static IjkVideoView getVideoViewForCallback(CMMDynamicFragment fragment) {
        return fragment.videoView;
    }

    public static IjkVideoView getVideoViewForUrl(CMMDynamicFragment fragment) {
        return fragment.videoView;
    }

    public static IjkVideoView getVideoViewToStart(CMMDynamicFragment fragment) {
        return fragment.videoView;
    }

    public static IjkVideoView getVideoViewForAttach(CMMDynamicFragment fragment) {
        return fragment.videoView;
    }

    /**
     * Runs the same visible-video scan as onScrollIdle on the given list.
     */
    public static void autoPlayVideo(CMMDynamicFragment fragment, RecyclerView view) {
        fragment.playVisibleVideos(view);
    }

    /**
     * Returns the value it stores; -1 matches no row, so the next scan starts a video even on a
     * row that was playing.
     */
    public static int clearPlayingPosition(CMMDynamicFragment fragment, int position) {
        return fragment.playingPosition = position;
    }

    public static ItemHolder getPlayingHolder(CMMDynamicFragment fragment) {
        return fragment.playingHolder;
    }

    public static DynamicPresenter getPresenterOf(CMMDynamicFragment fragment) {
        return fragment.presenter;
    }

    public static RecyclerView getListView(CMMDynamicFragment fragment) {
        return fragment.recyclerView;
    }

    public static StandardVideoController getVideoController(CMMDynamicFragment fragment) {
        return fragment.videoController;
    }

    /**
     * Stores and returns the holder; playVideo uses the stored one later to restore the thumbnail.
     */
    public static ItemHolder setPlayingHolder(CMMDynamicFragment fragment, ItemHolder holder) {
        return fragment.playingHolder = holder;
    }

    /**
     * Releases the shared video view via releaseVideoView, as playVideo does before each switch.
     */
    public static void resetPlayState(CMMDynamicFragment fragment) {
        fragment.releaseVideoView();
    }

    /**
     * Despite the name, this only detaches the view from its current parent.
     */
    public static void attachView(CMMDynamicFragment fragment, View view) {
        fragment.removeFromParent(view);
    }

    /**
     * Like clearPlayingPosition, it overwrites the recorded layout position, which
     * playVisibleVideos compares against to avoid restarting the current video.
     */
    public static int setPlayingPosition(CMMDynamicFragment fragment, int position) {
        return fragment.playingPosition = position;
    }

    /**
     * Used by categoryListener; it returns null until a menu or gift panel has been opened.
     */
    public static Dynamic getCurrentDynamic(CMMDynamicFragment fragment) {
        return fragment.currentDynamic;
    }
}
