/*
 * Displays a paged feed of dynamics in a refreshable list, loading pages through a
 * DynamicPresenter and auto-playing one inline video at a time. Pull-to-refresh and load-more call
 * loadFirstPage or loadNextPage with the feed type taken from the arguments. The presenter then
 * calls back onDataChanged, which finishes the refresh state, toggles the empty view and notifies
 * the adapter. Scrolling to rest and becoming visible both run autoPlayVisibleVideo, which hands a
 * chosen row to playVideoAt; the shared videoView is moved into that row, and itemHolder plus
 * playingPosition record which row owns it.
 */
package com.peltelor.at.dynamic;

import app.ui.BaseRequestPresenter;

import category.CategoryItem;

import tab.TabFragmentView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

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
import com.app.model.protocol.bean.Dynamic;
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
import com.bravatro.kiwi.view.RecyclerViewVideoFragment;
import com.bravatro.kiwi.view.RoundOutlineProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.chat.holder.ItemHolder;

import app.dynamic3.DynamicAdapter;
import feed.DynamicPresenter;
import feed.DynamicView;
import app.dynamic3.ListUtils;

import com.opensource.svgaplayer.SVGACallback;

public class DynamicFragmentT extends RecyclerViewVideoFragment implements DynamicView, TabFragmentView {

    public DynamicAdapter adapter;
    public DynamicPresenter presenter;
    public SmartRefreshLayout refreshLayout;
    public BaseFragment parentFragment;
    /**
     * Request path passed to the presenter; onCreateContent replaces it with the argument saved in
     * newInstance.
     */
    public String dynamicType = "/api/feeds";

    /**
     * Item whose More menu was opened last. categoryListener acts on it, so it must be set before
     * that dialog appears.
     */
    public Dynamic currentDynamic;

    public static DynamicFragmentT newInstance(String type) {
        DynamicFragmentT fragment = new DynamicFragmentT();
        Bundle args = new Bundle();
        args.putString("dynamic_type_key", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Looked up only once, and only when the parent is a BaseFragment.
        if (parentFragment == null && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        // The layout is set before super.onCreateContent, which then works on rootView;
        // refreshLayout can only be found after that call.
        setContentView(R.layout.fragment_dynamic_t);
        setShowAd(false);
        super.onCreateContent(savedInstanceState);
        // Falls back to /api/feeds only when there are no arguments at all; with arguments that
        // lack the key, the value becomes null.
        dynamicType = getArguments() == null ? "/api/feeds" : getArguments().getString("dynamic_type_key");
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // This registration is paired with the unregister in onDestroy, where audio is also
        // stopped and the video view released.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.stopAudio();
        releaseVideoView();
        EventBus.getDefault().unregister(this);
    }

    public SelectCategoryDialog.CategoryCallback categoryListener = new SelectCategoryDialog.CategoryCallback() {
        // Dispatches on the item's type tag. The cancel entry carries the tag cancle, which
        // matches no branch, so choosing it does nothing here.
        @Override
        public void onSelect(int index, CategoryItem item) {
            if (TextUtils.equals(item.getType(), "report")) {

                presenter.report(currentDynamic.getId(),currentDynamic.getUser().getId()+"");
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                presenter.changeBlack(currentDynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                presenter.changeFollow(currentDynamic.getUser());
            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                presenter.getCacheStore().openUserDetail(currentDynamic.getUser().getId());
            }
        }
    };

    @Override
    public void addViewAction() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onScrollIdle() {
        super.onScrollIdle();
        autoPlayVisibleVideo(recyclerView);
    }

    @Override
    public void onFirstLoad() {
        className = "DynamicFragment";
        super.onFirstLoad();
        getPresenter();
        presenter.loadFirstPage(dynamicType);
    }


    @Override
    public void onDataChanged(boolean showEmpty, int changeIndex) {
        // Paging state comes from the presenter's list protocol, so the footer switches to
        // no-more-data once the last page has loaded.
        requestDataFinish(this.presenter.getListProtocol().isLastPaged());

        setVisibility(R.id.rl_empty, showEmpty);
        if (adapter == null) {
            return;
        }
        // -1 and -2 request a full redraw; any other value is a single adapter position. With -2
        // the playing row is also forgotten, and 50 ms later, after layout settles, playback is
        // chosen again. Without the reset, playingPosition could still match the same row and
        // block a restart.
        if (changeIndex == -1 || changeIndex == -2) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(changeIndex);
        }

        if (changeIndex == -2 && recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingPosition = -1;
                    autoPlayVisibleVideo(recyclerView);
                }
            },50);
        }
    }

    @Override
    public void showMoreMenu(Dynamic dynamic) {
        currentDynamic = dynamic;
        // The follow and block labels flip according to the user's current state. The type strings
        // are what categoryListener matches on.
        List<CategoryItem> categoryList = new ArrayList<>();
        categoryList.add(new CategoryItem(getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        categoryList.add(new CategoryItem(getString(R.string.report), "report", -1));
        categoryList.add(new CategoryItem(getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        categoryList.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), categoryList);
        dialog.setCallback(categoryListener);
        dialog.show();
    }

    // Plays the first visible video item, preferring the next item when it is fully visible.
    public final void autoPlayVisibleVideo(RecyclerView recyclerView) {
        // Adapter position i maps to presenter index i - 1, and position 0 is skipped. For each
        // visible row the next row is checked first, and it counts only if it is fully visible.
        // Example: rows 1 to 3 are visible and only row 2 is fully visible. At i = 1, next = 2
        // passes all three bounds, so a video in row 2 plays, or the method returns if row 2
        // already plays. Otherwise row 1 plays when it is a video that is not already playing.
        if (recyclerView == null) {
            return;
        }

         LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            if (i == 0) {
                continue;
            }
            Dynamic item = presenter.getDynamic(i - 1);
            Dynamic itemNext = null;
            int next = i + 1;
            if (next >= firstCompletelyVisibleItemPosition && next <= lastVisibleItemPosition && next <= lastCompletelyVisibleItemPosition) {
                itemNext = presenter.getDynamic(next - 1);
            }
            if (itemNext != null && itemNext.isVideo()) {//全部可见的
                if(playingPosition==next)
                    return;
                playVideoAt(recyclerView, itemNext, next);
                break;
            }

            if (item != null && item.isVideo() && playingPosition != i) {
                playVideoAt(recyclerView, item, i);
                break;
            }
        }
    }

    @Override
    public void initRecyclerView() {
        // Item animations are off and the grid has a single column, so rows behave as a vertical
        // list. autoPlayVisibleVideo casts this manager to LinearLayoutManager.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        adapter = new DynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
    }

    /**
     * Starts a new refresh rather than ending one: autoRefresh shows the header and triggers
     * onRefresh, which reloads the first page.
     */
    public void refreshFinish() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadFirstPage(dynamicType);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadNextPage(dynamicType);
    }

    public ItemHolder itemHolder;

    public final void playVideoAt(RecyclerView recyclerView, Dynamic itemData, int position) {
        MLog.d("ansen", "开始播放:" + position);
        // These checks run on the calling thread, while the swap itself is posted to run after the
        // current layout pass. The row's ItemHolder is taken from the item view's tag, so a row
        // without a tag cannot play.
        if (itemData == null || !itemData.isVideo()) {
            return;
        }
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }

        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);//得到可见视图
        if (itemView == null) {
            return;
        }
        ItemHolder holder = (ItemHolder) itemView.getTag();
        if (holder == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The shared video view is released and the previous row's thumbnail shown again
                // before the new row takes over itemHolder.
                releaseVideoView();
                if(itemHolder!=null){
                    PrepareView prepareView=(PrepareView)itemHolder.getView(R.id.prepare_view);
                    if(prepareView!=null)
                        prepareView.getThumbView().setVisibility(View.VISIBLE);
                }
                DynamicFragmentT.this.itemHolder = holder;
                if(itemHolder!=null){
                    itemHolder.setVisibility(R.id.iv_video,View.GONE);
                    PrepareView prepareView=(PrepareView)itemHolder.getView(R.id.prepare_view);
                    prepareView.getThumbView().setVisibility(View.VISIBLE);
                  }
                // The prepare view becomes a controller component and hosts the video view at
                // index 0, beneath its own children. The video view is first removed from any
                // earlier parent, because a view can have only one parent.
                videoView.setUrl(itemData.getVideoForm().url);
                PrepareView prepareView=(PrepareView)itemHolder.getView(R.id.prepare_view);//设置封面
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                removeFromParent(videoView);
                prepareView.addView(videoView, 0);
                // Registered under the list tag with the player's view manager, then clipped to 5
                // dp rounded corners in the row's container.
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout container = (RelativeLayout) itemHolder.getView(R.id.player_container);
                container.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.attachToContainer(container, false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback(){

                    @Override
                    public void onPlayStateChanged(IjkVideoView videoView, int currentState) {

                    }

                    @Override
                    public void onPlayerStateChanged(IjkVideoView videoView, int mode) {

                    }

                    @Override
                    public void onPlayComplete() {
                        // Shows the row's still image again when the clip ends.
                        ImageView thumbView=(ImageView) itemHolder.getView(R.id.iv_video);
                        thumbView.setVisibility(View.VISIBLE);
                      }
                });
                MLog.d("ansen", "111 开始播放:" + position);
                videoView.start();
                // Recorded only after start, so that autoPlayVisibleVideo and the visibility
                // handling treat this row as playing.
                playingPosition = position;
             }
        });
    }

    @Override
    public void onFragmentVisibleChange(boolean show) {
        super.onFragmentVisibleChange(show);
        // Hiding always pauses first. The branches below then reload an expired feed on show, stop
        // adapter audio on hide, or, on a plain show, restore the row's still-image state and
        // resume autoplay.
        if (!show) {//不可见的时候暂停播放/不一定，转场的时候这个时候会执行
            pauseVideo();
        }
        // An expired feed is scrolled to the top before reloading, but only when it still has
        // items.
        if (this.presenter != null && this.presenter.isExpired() && show) {
            if (this.recyclerView != null && adapter != null && this.presenter.getDynamics().size() > 0) {
                this.recyclerView.scrollToPosition(0);
            }
            this.presenter.loadFirstPage(dynamicType);
        } else if (this.adapter != null && !show && this.adapter.isAudioPlaying()) {
            this.adapter.stopPlayback();
        } else if (show) {
                // A playingPosition above zero means a row owns playback, so its still image stays
                // hidden; otherwise the image is shown.
                if(itemHolder!=null && playingPosition>0){
                 //判读是否正在播放，如果播放设置为隐藏。
                    itemHolder.setVisibility(R.id.iv_video,View.GONE);
                }else if(itemHolder!=null){
                    itemHolder.setVisibility(R.id.iv_video,View.VISIBLE);
                }
                autoPlayVisibleVideo(recyclerView);
                if (this.presenter != null) {
                    this.presenter.notifyDynamicChanged();
                }
        }
    }
    @Subscribe
    public void onEventMainThread(Integer integer) {
        // Only the value 18 is handled; any other posted Integer is ignored.
        if (integer == 18 && adapter != null) {
            presenter.updateData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            return presenter = new DynamicPresenter(this);
        }
        return this.presenter;
    }

    @Override
    public void onListLoaded(List list) {
        ListUtils.process(this, list);
    }


    @Override
    public void requestDataFinish(boolean finish) {
        // The refresh header always ends at once. The footer either locks with no more data or is
        // reset so that load-more can fire again.
        super.requestDataFinish();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(0);
            if (finish) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
                refreshLayout.setNoMoreData(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.notifyDynamicChanged();
    }
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }



    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        activity.registerActivityResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.d("zyc", "onActivityResult");

        // Only request code 25 with result 200 is handled. The extras carry the adapter position,
        // like count and like state, which are written back to that item before a single-row
        // redraw.
        if (25 == requestCode && resultCode == 200) {
            if(null != data.getExtras()){
                int position = data.getExtras().getInt("ADAPTER_POSITION");
                String LIKE_NUM = data.getExtras().getString("LIKE_NUM");
                boolean likeState = data.getExtras().getBoolean("IS_LIKE");

                if (presenter.getDynamic(position) == null) {
                    return;
                }
                presenter.getDynamic(position).setIs_like(likeState);
                presenter.getDynamic(position).setLike_num(LIKE_NUM);
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public void onLikeResult(boolean liked, int position) {
        // Updates only a row that is currently laid out; rows off screen are left untouched. The
        // count text is set from the presenter, the heart is deselected and hidden, and the like
        // SVGA animation plays once. When the animation finishes, the heart reappears in its
        // selected state.
        if(recyclerView!=null){
            View itemRootView= recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemRootView != null) {
                SVGAImageView svgImageView =itemRootView.findViewById(R.id.svga_like);
                final AnsenImageView likeIcon=itemRootView.findViewById(R.id.iv_like);
                 AnsenTextView tvLike=itemRootView.findViewById(R.id.tv_like);
                tvLike.setText(presenter.getDynamic(position).getLike_num());
                likeIcon.setSelected(false);
                likeIcon.setVisibility(View.INVISIBLE);
                svgImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onFinished() {
                        likeIcon.setVisibility(View.VISIBLE);
                        likeIcon.setSelected(true);
                     }
                });
                svgImageView.setLoops(1);
                svgImageView.playAsset("svag_dynamic_like.svga");
             }
        }
    }


}
