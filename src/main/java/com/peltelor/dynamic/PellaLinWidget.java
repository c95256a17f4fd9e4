/*
 * Runs a full-screen vertical video feed. The screen opens from a Dynamic passed as its parameter,
 * builds a ViewPager2 whose adapter and data come from PellaLinPresenter, and moves one shared
 * IjkVideoView into whichever page the presenter hands to showItemMenu. The page-change callback
 * and onPause measure how long the last page played and report it to the presenter. Presenter
 * results (likes, follows, greetings, counts) are drawn onto the page view last passed to
 * showItemMenu, mostly through one-shot SVGA animations. onCreateContent must finish setup before
 * presenter.refresh() fills the list through setEmpty, and onDestroy releases the player and
 * unregisters from EventBus.
 */
package com.peltelor.dynamic;

import app.api.ApiProvider;

import app.ui.BaseRequestPresenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.ui2.DialogCallback;
import com.opensource.svgaplayer.SVGACallback;
import app.video.cache.PreloadManager;
import app.album.ActionEvent;
import app.executor.ExecutorFacade;
import app.network.NetCallback;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.adapter.BaseAdsCenterAdapter;
import com.app.dialog.GeneralDialog;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;
import com.app.player.MyVideoController;
import com.app.player.MyVideoView;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.views.VideoPlayView;
import com.app.views.viewpager.Viewpager2Parent;
import com.dueeeke.videoplayer.player.VideoView;
import com.peltelor.dynamic.dialog.PellaLinComment;
import com.bravatro.kiwi.view.ChatView;

import pellalin.PellaLinPresenter;
import pellalin.PellaLinView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the presenter's view and as the comment dialog's input callback. One player instance
 * serves every page, so currentItemView, currentPosition and dynamic describe the page last
 * accepted by showItemMenu, not each bound page.
 */
public class PellaLinWidget extends BaseWidget implements PellaLinView, PellaLinComment.CommentInputCallback {

    private Dynamic dynamic; //当前的动态
    private PellaLinPresenter presenter;
    private SVGAImageView tipView;
    private View transBgView;
    private TextView moreView;
    private ImageView followIcon;
    /**
     * Stays -1 until showItemMenu accepts a page; onActivityResult ignores results while it is
     * negative.
     */
    private int currentPosition = -1;
    private PellaLinAdapter adapter;
    /**
     * Read from the opening Dynamic; when true the edge-swipe listener and the first-use tip are
     * installed, and each selected page is recorded through presenter.recordView.
     */
    private boolean banSliding; //是否禁止上下滑动
    private IjkVideoView videoView;
    private MyVideoController videoController; //用于显示视频内容
    private Viewpager2Parent viewPagerParent;
    /**
     * Turns a remote video URL into a cached path before playback; its pending work is cancelled
     * in onDestroy.
     */
    private PreloadManager proxyCacheServer;
    /**
     * Page whose play time is being measured; starting at 0 means the first selection of page 0
     * reports nothing.
     */
    private int beforePosition = 0; //记录滑动前的位置
    /**
     * Whole seconds from integer division, e.g. 2500 ms gives 2; a result of 0 is never reported.
     */
    private long watchSeconds;
    /**
     * Updated from the INPUT_COMMENT_DIALOG event; while true, onPause keeps the video playing
     * instead of pausing it.
     */
    private boolean commentDialogShowing = false;

    public PellaLinWidget(Context context) {
        super(context);
    }

    public PellaLinWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PellaLinWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //显示第一次弹窗
    public void showFirstTip() {
        // Shows the translucent overlay and plays the tip animation; clicking the overlay hides it
        // and calls presenter.markFirstShown().
        setVisibility(R.id.view_trans_bg, View.VISIBLE);
        tipView.playAsset("svga_dynamic_video_frist.svga");
    }

    @Override
    public void onRingSuccess(int position) {
        // The animation plays on currentItemView whatever position is given, so it shows on the
        // page currently on screen.
        setVisibility(moreView, View.GONE);
        if (null != currentItemView) {
            final SVGAImageView svga = currentItemView.findViewById(R.id.svga_dynamic_video_accost);
            final AnsenTextView chatUp = currentItemView.findViewById(R.id.tv_dynamic_video_chat_up);
            final TextView seeNumView = currentItemView.findViewById(R.id.tv_see_num);

            // The view count is replaced only by a non-empty text, so a blank value keeps the old
            // count.
            if (null != presenter.getDynamic(position)) {
                if (!TextUtils.isEmpty(presenter.getDynamic(position).getSee_num_text())) {
                    seeNumView.setText(presenter.getDynamic(position).getSee_num_text());
                }
            }

            // The callback is set before playback so the chat-up button becomes selected once the
            // single loop ends; the check keeps it from being selected twice.
            svga.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    if (!chatUp.isSelected()) {
                        chatUp.setSelected(true);
                    }
                }

                @Override
                public void onStep(int frame, double percent) {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onPause() {

                }
            });
            // One loop makes onFinished fire once per call.
            svga.setLoops(1);
            svga.playAsset("svga_dynamic_video_accost.svga");
        }
    }

    @Override
    public void notifyItemInserted(int position) {
        // Submits a form with scene "feed", the dynamic id as scene_id and the author id as
        // user_id; nothing is sent when the dynamic or its user is missing.
        if (null != presenter.getDynamic(position)) {
            if (presenter.getDynamic(position).getUser() != null) {
                Map<String, String> map = new HashMap<>();
                map.put("scene", "feed");
                map.put("scene_id", presenter.getDynamic(position).getId());
                map.put("user_id", presenter.getDynamic(position).getUser().getId() + "");
                UserForm form = new UserForm();
                form.setUserid(presenter.getDynamic(position).getUser().getId());
                form.setForm(map);
                presenter.getCacheStore().submitForm(form);
            }
        }
    }

    //判断当前是否需要请求更多数据
    public final void loadMoreIfNeeded(int currentPosition) {
        // Loads the next page when the position reaches the last index and the list data is not on
        // its last page, e.g. with 10 items position 9 loads and position 8 does not.
        if (presenter.getDynamicsList() != null && presenter.getListData() != null) {
            if (currentPosition >= presenter.getDynamicsList().size() - 1
                    && !presenter.getListData().isLastPaged()) {
                presenter.loadMore();
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void setEmpty(boolean failed) {

        // An empty or missing list closes the screen, whatever the failed flag says.
        if (presenter.getDynamicsList() == null
                || presenter.getDynamicsList().size() == 0) {
            finish();
            return;
        }

        // When sliding is allowed, the first item must have feed_auth 1 or belong to the current
        // user; otherwise a toast is shown and the screen closes.
        if (!banSliding && presenter.getDynamic(0) != null) {
            if (presenter.getDynamic(0).getUser() != null) {
                if (presenter.getDynamic(0).getFeed_auth() != 1 &&
                        presenter.getUser2().getId() !=
                                presenter.getDynamic(0).getUser().getId()) {
                    showToast("视频无法查看");
                    finish();
                    return;
                }
            }
        }

        // Resets the adapter in order: recycle hook, ad slot id, refresh(false), then the new feed
        // list, before one full data-set notification.
        if (null != adapter) {
            adapter.onHolderRecycled(new BaseAdsCenterAdapter.AdViewHolder() {
            });
            adapter.onContentChanged(presenter.getListData().getAd_top_on_slot_id());
            adapter.refresh(false);
            adapter.prepareFeeds(presenter.getDynamicsList());
            adapter.notifyDataSetChanged();
        }
    }

    //显示每个视频的内容
    private View currentItemView;

    /**
     * Runs when a page becomes current. Paging is checked and currentItemView is set before the
     * video URL check, so pages without a video still trigger loading more and still receive
     * animations.
     */
    @Override
    public void showItemMenu(final int position, View view) {
        if (view == null || null == presenter.getDynamic(position))
            return;
        this.currentItemView = view;
        loadMoreIfNeeded(position);
        currentPosition = position;
        dynamic = presenter.getDynamic(position);
        if (dynamic == null
                || null == presenter.getDynamic(position).getVideoForm()
                || TextUtils.isEmpty(presenter.getDynamic(position).getVideoForm().url))
            return;

        // The presenter's selected dynamic changes even when the player is no longer available.
        presenter.selectDynamic(dynamic);

        // These fields are nulled in onDestroy, so a late call after destruction returns here.
        if (null == videoView || null == videoController || null == proxyCacheServer)
            return;

        // Detaches the shared player from the previous page before it is attached to this page's
        // container.
        releaseVideo();

        //播放视频动画
        VideoPlayView videoPlayView = view.findViewById(R.id.video_play_view);
        if (videoPlayView != null) {
            // Plays from the preload cache path for the same URL instead of the raw address.
            String realUrl = proxyCacheServer.getCachedPath(presenter.getDynamic(position).getVideoForm().url);
            videoView.setUrl(realUrl);
            // Clearing components first leaves only this page's play view driven by the
            // controller.
            videoController.removeAllControlComponent();
            videoController.addControlComponent(videoPlayView, true);

            // 找到对应视频播放界面中的roomContainer
            RelativeLayout videoViewContainer = view.findViewById(R.id.container);

            // 在VideoView中设置callback
            videoView.setCallback(videoViewCallback);

            // roomContainer 添加到VideoView容器里面
            videoView.setRootView(videoViewContainer);

            // The listener hides the tip overlay once playback reaches play state 4.
            videoView.setOnStateChangeListener(stateChangeListener);

            // Single taps toggle the like through the presenter with true; a play toggle first
            // closes the more menu if it is open, and only otherwise pauses or resumes.
            videoPlayView.setOnClickListener(new ChatView(new ChatView.GestureListener() {
                @Override
                public void onSingleTap(View view) {
                    setVisibility(moreView, View.GONE);
                    presenter.onLikeToggle(position, true);
                }

                @Override
                public void onPlayToggle(View view) {
                    if (moreView.getVisibility() == View.VISIBLE) {
                        setVisibility(moreView, View.GONE);
                    } else {
                        if (null == videoView)
                            return;
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        } else {
                            videoView.resume();
                        }
                    }
                }
            }));
        }

        // Start is called only after URL, container and all callbacks are set.
        videoView.setStateChangedCallback(stateChangedCallback);
        videoView.start();

        // Keeps the first start time when showItemMenu runs again before the clock is stopped;
        // onPageSelected and onPause clear the flag.
        if (!timingStarted) {
            timingStarted = true;
            playStartTime = System.currentTimeMillis();
        }


        // Setup below reads dynamic.getUser() and several views; an exception is logged and skips
        // the rest of this block instead of breaking playback.
        try {
            followIcon = view.findViewById(R.id.iv_follow);
            // The follow icon is hidden for the viewer's own dynamic or an author already
            // followed.
            if (dynamic.getUser().getId() == presenter.getUser2().getId()) {
                setVisibility(followIcon, View.GONE);
            } else {
                if (dynamic.getUser().isFollowing()) {
                    setVisibility(followIcon, View.GONE);
                } else {
                    setVisibility(followIcon, View.VISIBLE);
                }
            }

            moreView = view.findViewById(R.id.tv_title_more_repo);
            setVisibility(moreView, View.GONE);

            SVGAImageView livingSvga = view.findViewById(R.id.svga_dynamic_video_living);
            ImageView livingAvatarIcon = view.findViewById(R.id.iv_avatar_living);
            AnsenImageView avatarView = view.findViewById(R.id.iv_avatar);
            // The avatar ring is 2 dp wide and takes a different color while the author is living.
            avatarView.setStrokeWidth(Util.dip2px(2));

            if (dynamic.getUser().isLiving()) {
                livingSvga.setVisibility(View.VISIBLE);
                livingSvga.playAsset("svga_dynamic_video_living.svga");

                avatarView.setStrokeColor(Color.parseColor("#E330F0"));
                livingAvatarIcon.setVisibility(View.VISIBLE);
            } else {
                avatarView.setStrokeColor(Color.parseColor("#ffffff"));
                livingAvatarIcon.setVisibility(View.GONE);

                livingSvga.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            String error = e.getMessage();
            MLog.e("PellaLinWidget", error);
        }
    }

    /**
     * Set by the comment input callback and cleared in onResume.
     */
    private boolean needRefresh = false;

    @Override
    public void onInputToggled(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void showDetail(int position) {
        if (null == presenter.getDynamic(position))
            return;
        setVisibility(moreView, View.GONE);
        ShareParam param = new ShareParam();
        param.setType("feed");
        param.setId(presenter.getDynamic(position).getId());
        param.setTitle("分享此动态给好友");
        presenter.getCacheStore().share(param);
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    /**
     * Dismisses the first-use overlay and has the presenter remember it was shown, so showFirstTip
     * is skipped next time.
     */
    private View.OnClickListener transBgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setVisibility(R.id.view_trans_bg, View.GONE);
            presenter.markFirstShown();
        }
    };

    //关闭视频并回收资源
    public void releaseVideo() {
        // Releases the player and then detaches it; a parent that is neither FrameLayout nor
        // RelativeLayout keeps the view attached.
        if (null == videoView)
            return;
        videoView.release();
        removeFromParent(videoView);
    }

    /**
     * Only FrameLayout and RelativeLayout parents are handled; a null view or any other parent
     * does nothing.
     */
    public static void removeFromParent(View view) {
        if (null == view)
            return;
        ViewParent parent = view.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(view);
        } else if (parent instanceof RelativeLayout) {
            ((RelativeLayout) parent).removeView(view);
        }
    }

    @Override
    public void notifyFollowChanged() {
        // Plays the follow animation once on the current page and hides the follow icon when it
        // finishes.
        if (null != currentItemView) {
            final SVGAImageView svga = currentItemView.findViewById(R.id.svga_follow);
            final ImageView followImage = currentItemView.findViewById(R.id.iv_follow);
            svga.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    followImage.setVisibility(View.GONE);
                }

                @Override
                public void onStep(int frame, double percent) {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onPause() {

                }
            });
            svga.setLoops(1);
            svga.playAsset("svga_dynamic_video_follow.svga");
        }
    }

    /**
     * Start and end of the current watch interval in wall-clock milliseconds.
     */
    private long playStartTime;
    private long playEndTime;
    boolean timingStarted = false; // 是否已经开始计时

    private Viewpager2Parent.OnScrollPageListener scrollPageListener = new Viewpager2Parent.OnScrollPageListener() {
        // Returning true blocks a swipe past either end of the list and shows a toast. This
        // listener is installed only when sliding is banned.
        @Override public boolean canInterceptNext() {
            // The end checks ask the pager parent, so the toast shows only while already on the
            // first or last page.
            if (viewPagerParent.isAtLastPage()) {
                showToast("没有更多视频啦");
                return true;
            }
            return false;
        }

        @Override public boolean canInterceptPrevious() {
            if (viewPagerParent.isAtFirstPage()) {
                showToast("没有更多视频啦");
                return true;
            }
            return false;
        }
    };

    /**
     * True until the first selection, so the initial page is not rebound by notifyItemChanged.
     */
    private boolean firstPageSelect = true;

    //监听底层的滑动回调
    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                MLog.d("FuckAdapter", "");
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The adapter learns the new position and shown item before any watch time is
            // reported.
            adapter.setCurrentPosition(position);
            adapter.onItemShown(position);
            //记录曝光
            if (banSliding) {
                presenter.recordView(position);
            }

            //除了第一次，只要滑动，视频状态就回归默认
            if (!firstPageSelect) {
                adapter.notifyItemChanged(position);
            }

            // Reports the time spent on the page being left, e.g. a start at 10000 ms and
            // selection at 14800 ms reports 4 s for beforePosition; under one second nothing is
            // sent.
            if (beforePosition != position && playStartTime > 0) {
                playEndTime = System.currentTimeMillis();
                watchSeconds = (playEndTime - playStartTime) / 1000;
                // Clearing the flag lets the next showItemMenu call restart the clock.
                timingStarted = false;
                if (watchSeconds > 0 && null != presenter.getDynamic(beforePosition)) {

                    presenter.reportWatchTime(presenter.getDynamic(beforePosition).getId(), watchSeconds);
                    MLog.d("watchTime", "需要上报的mBeforePos---" + beforePosition + "---正在播放的position---" + position + "---- " +
                            "上报的秒---" + watchSeconds);
                    watchSeconds = 0;
                }
            }
            // The new page becomes the one measured next.
            beforePosition = position;
            firstPageSelect = false;
        }
    };

    @Override
    public BaseRequestPresenter getPresenter() {
        // Creates the presenter on first request and returns the same instance afterwards.
        return null == presenter ? presenter = new PellaLinPresenter(this) : presenter;
    }

    /**
     * Created once and reused for every later comment opening.
     */
    private PellaLinComment commentDialog;

    //底部评论区域
    @Override
    public void openAvatar(int position) {
        // Opens the comment dialog for the given position, binding that dynamic before showing it.
        setVisibility(moreView, View.GONE);
        //底部评论区域
        if (null == presenter.getDynamic(position))
            return;
        if (null == commentDialog) {
            commentDialog = new PellaLinComment();
        }
        commentDialog.bindDynamic(getActivity(), presenter.getDynamic(position));
        // showNow shows the dialog at once; the input callback is attached right after.
        commentDialog.showNow(getActivity().getSupportFragmentManager(), "PellaLinComment");
        commentDialog.setInputCallback(this);
    }

    @Override
    public void onLikeResult(boolean isLike, final int position) {
        setVisibility(moreView, View.GONE);
        if (null != currentItemView) {
            if (isLike) {
                //播放点赞动画
                final SVGAImageView svga = currentItemView.findViewById(R.id.svga_fill_like);
                svga.setLoops(1);
                svga.playAsset("svga_dynamic_video_fill_like.svga");
            }


            final SVGAImageView svga = currentItemView.findViewById(R.id.svga_dynamic_video_like);
            final AnsenImageView likeIcon = currentItemView.findViewById(R.id.iv_dynamic_video_like);
            final TextView praiseText = currentItemView.findViewById(R.id.tv_dynamic_video_praise);
            final TextView seeNumView = currentItemView.findViewById(R.id.tv_see_num);

            if (null != presenter.getDynamic(position)) {
                if (!TextUtils.isEmpty(presenter.getDynamic(position).getSee_num_text())) {
                    seeNumView.setText(presenter.getDynamic(position).getSee_num_text());
                }
            }

            likeIcon.setVisibility(View.INVISIBLE);
            svga.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    if (null != presenter.getDynamic(position)) {
                        praiseText.setText(presenter.getDynamic(position).getLike_num());
                    }
                    likeIcon.setVisibility(View.VISIBLE);
                    likeIcon.setSelected(true);
                }

                @Override
                public void onStep(int frame, double percent) {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onPause() {

                }
            });
            svga.setLoops(1);
            svga.playAsset("svga_dynamic_video_like.svga");
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Opens the dynamic's click URL through the cache store when it has one, then closes the
        // more menu.
        if (null != presenter.getDynamic(position) &&
                !TextUtils.isEmpty(presenter.getDynamic(position).getClick_url())) {
            presenter.getCacheStore().openUrl(presenter.getDynamic(position).getClick_url());
        }
        setVisibility(moreView, View.GONE);
    }

    /**
     * Only onVideoStarted acts: it posts to the play icon's queue to make the icon visible on the
     * current page.
     */
    private IjkVideoView.StateChangedCallback stateChangedCallback =
            new IjkVideoView.StateChangedCallback() {
                @Override
                public void onStateChanged(IjkVideoView ijkVideoView, int playbackState) {}

                @Override
                public void onVideoStarted() {
                    if (null != currentItemView) {
                        final ImageView playIcon = currentItemView.findViewById(R.id.iv_play);
                        playIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                playIcon.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onProgressChanged(IjkVideoView ijkVideoView, int progress) {}
            };

    private VideoView.OnStateChangeListener stateChangeListener = new VideoView.OnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            // Play state 4 hides both the tip animation and the translucent overlay.
            if (playState == 4) {
                setVisibility(tipView, View.GONE);
                setVisibility(transBgView, View.GONE);
            }
        }
    };

    @Override
    public void onCallStarted() {
        // Pauses playback when a call starts; nothing happens after the player is released.
        if (null != videoView) {
            videoView.pause();
        }
    }

    private MyVideoView.VideoViewCallback videoViewCallback = new MyVideoView.VideoViewCallback() {
        @Override
        public boolean canPlay() {
            // Whether playback may begin is decided by the session API.
            return ApiProvider.getSessionApi().canPlayVideo();
        }
    };

    /**
     * Prevents a second network dialog while one is shown.
     */
    boolean netUnableShowing = false;

    @Override
    public synchronized void netUnable() {
        if (!Util.isMainThread()) {
            return;
        }

        // Guard so repeated network failures do not stack dialogs. It is set after the
        // connectivity check and cleared by the confirm button or the network callback.
        if (netUnableShowing) {
            return;
        }

        if (Util.isNetworkAvailable()) {
            return;
        }

        netUnableShowing = true;

        hideProgress();

        // Confirming clears the guard, dismisses the dialog and opens settings with request 999.
        final Dialog alertDialog = getActivity().showAlertDialog(com.app.core.R.string.dialog_title_err_net,
                com.app.core.R.string.net_unable_prompt, com.app.core.R.string.net_unable_open_netsetting, -1, new DialogCallback() {
                    @Override
                    public void confirm(Dialog dialog) {
                        netUnableShowing = false;
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        Util.openSetting(999);
                    }
                });
        // Registered under "net_unable"; when the network returns it closes the dialog, refreshes
        // if feeds are still missing, and clears the guard.
        RuntimeData.getInstance().registerNetCallback("net_unable", new NetCallback() {
            @Override
            public void netCallback() {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                //重试
                if (presenter.getListData() != null &&  presenter.getListData().getFeeds() == null) {
                    presenter.refresh();
                }
                hideProgress();
                netUnableShowing = false;
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when sliding is banned or no dynamic is set; single-item lists and the state
        // before the first page are ignored too.
        if (dynamic != null && !banSliding) {
            return;
        }
        if (null != presenter.getDynamicsList() && presenter.getDynamicsList().size() == 1) {
            return;
        }

        if (currentPosition < 0) {
            return;
        }

        // For request 34 an extra "str" of "false" moves to the next page, and any other non-empty
        // value removes the current item; a null intent throws and is logged.
        if (requestCode == 34) {
            try {
                String str = data.getStringExtra("str");
                if (!TextUtils.isEmpty(str)) {
                    if (TextUtils.equals(str, "false")) {
                        viewPagerParent.getVpMain().setCurrentItem(currentPosition + 1);
                    } else {
                        if (null != presenter.getDynamicsList() &&
                                presenter.getDynamicsList().size() > 0 && presenter.getDynamicsList().size() > currentPosition) {
                            presenter.getDynamicsList().remove(currentPosition);
                        }
                    }
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                MLog.e("PellaLinWidget", e.getMessage());
            }
        }
    }

    @Override
    public void onCreateContent() {
        // A parameter that is missing or not a Dynamic closes the screen before any listener is
        // registered.
        loadLayout(R.layout.dynamic_video);
        try {
            dynamic = (Dynamic) getParam();
            if (null == dynamic) {
                finish();
                return;
            }

            presenter.selectDynamic(dynamic);

            banSliding = dynamic.isBanSliding();

            if (null == dynamic) {
                finish();
                return;
            }
        } catch (Exception e) {
            MLog.e("PellaLinWidget", e.getMessage());
            finish();
            return;
        }

        // Registration happens only after the parameter passes, so early-exit paths never
        // register.
        EventBus.getDefault().register(this);

        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);

        tipView = (SVGAImageView) findViewById(R.id.iv_tip);
        transBgView = findViewById(R.id.view_trans_bg);
        viewPagerParent = (Viewpager2Parent) findViewById(R.id.view_pager2);
        // One player for all pages: no player cache, looping playback, no audio focus request,
        // scale type 0.
        videoView = new IjkVideoView(getContext());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setEnableAudioFocus(false);
        videoView.setScreenScaleType(0);
        proxyCacheServer = PreloadManager.getInstance(getContext());
        videoController = new MyVideoController(getContext());
        videoView.setVideoController(videoController);
        adapter = new PellaLinAdapter(presenter);
        adapter.setActivity(getActivity());

        findViewById(R.id.view_trans_bg).setOnClickListener(transBgClickListener);
        // Vertical paging keeps one page bound on each side; the item animator is removed.
        viewPagerParent.getVpMain().setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        viewPagerParent.getVpMain().setAdapter(adapter);
        viewPagerParent.getVpMain().setOffscreenPageLimit(1);
        viewPagerParent.getRvMain().setItemAnimator(null);
        viewPagerParent.getVpMain().registerOnPageChangeCallback(pageChangeListener);

        // Refresh runs after the adapter is attached, so setEmpty can fill it when data arrives.
        presenter.refresh();
        if (banSliding) {
            // Installed only when sliding is banned, which stops swipes past either end.
            viewPagerParent.setOnScrollPageListener(scrollPageListener);
        }

        //首次显示滑动提示
        if (banSliding && presenter.isFirstTime() && null != tipView) {
            showFirstTip();
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the player makes later showItemMenu calls and the delayed resume in onResume
        // return early.
        if (null != videoView) {
            videoView.release();
            videoView = null;
        }
        if (proxyCacheServer != null) {
            proxyCacheServer.cancelAll();
            proxyCacheServer = null;
        }
        if (null != videoController) {
            videoController.removeAllViews();
            videoController = null;
        }
        if (viewPagerParent != null) {
            viewPagerParent.clearListeners();
            viewPagerParent.removeAllViews();
            viewPagerParent = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(User user) {
        if (null == presenter.getDynamic(currentPosition) ||
                null == user) {
            return;
        }

        User currentUser = presenter.getDynamic(currentPosition).getUser();
        if (currentUser == null) {
            return;
        }

        if (user.getId() == currentUser.getId()) {
            presenter.cacheUser(user);
            presenter.getDynamic(currentPosition).getUser().setFollowing(user.isFollowing());
            if (presenter.getDynamic(currentPosition).getUser().isFollowing()) {
                setVisibility(followIcon, View.GONE);
            } else {
                setVisibility(followIcon, View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d("PellaLinWidget onPause " + !commentDialogShowing);
        try {
            if (null != videoView) {
                if (!commentDialogShowing) {
                    if (playStartTime > 0) {
                        playEndTime = System.currentTimeMillis();
                        watchSeconds = (playEndTime - playStartTime) / 1000;
                        timingStarted = false;
                        if (watchSeconds > 0 && null != presenter.getDynamic(beforePosition)) {
                            presenter.reportWatchTime(presenter.getDynamic(beforePosition).getId(), watchSeconds);
                            MLog.d("PellaLinWidget", "需要上报的position---" + beforePosition + "---正在播放的position---" + currentPosition + "---- " +
                                    "上报的秒---" + watchSeconds);
                            watchSeconds = 0;
                        }
                    }
                    videoView.pause();
                } else {
                    videoView.resume();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes after a 700 ms delay and restarts the clock; the runnable checks the player
        // again since it may be released meanwhile.
        if (null != videoView && !videoView.isPlaying()) {
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != videoView) {
                        videoView.resume();
                        playStartTime = System.currentTimeMillis();
                    }
                }
            }, 700);
        }

        if (needRefresh) {
            needRefresh = false;
        }
    }

    //更新视频的观看数、点赞数、评论数
    @Override
    public void refreshList() {
        if (currentItemView == null || presenter.getDynamic(currentPosition) == null)
            return;
        TextView seeNumView = currentItemView.findViewById(R.id.tv_see_num);
        if (seeNumView != null) {
            setText(seeNumView, presenter.getDynamic(currentPosition).getSee_num_text());
        }
        TextView likeNumView = currentItemView.findViewById(R.id.tv_dynamic_video_praise);
        if (likeNumView != null) {
            setText(likeNumView, presenter.getDynamic(currentPosition).getLike_num());
        }
        TextView commentNumView = currentItemView.findViewById(R.id.tv_dynamic_video_comments);
        if (commentNumView != null) {
            setText(commentNumView, presenter.getDynamic(currentPosition).getComment_num());
        }
    }

    @Override
    public void finishLoading() {
        new GeneralDialog(getActivity(), "确定删除此条动态吗？", "delete_dynamic", new GeneralDialog.GeneralDialogCallback() {
            @Override
            public void onConfirm(String tag, String message) {
                presenter.deleteDynamic();
            }

            @Override
            public void onCancel(String tag) {

            }
        }).show();
    }

    //设置观看人数
    @Override
    public void setSeeNumText(int position, String text) {
        // Writes to the current page's view count, whatever position is given, and only for
        // non-empty text.
        if (null != currentItemView && !TextUtils.isEmpty(text)) {
            final TextView seeNumView = currentItemView.findViewById(R.id.tv_see_num);
            setText(seeNumView, text);
        }
    }


    @Subscribe
    public void onEventMainThread(Integer integer) {
        // An event value of 18 makes the presenter merge its local state, only once the adapter
        // exists.
        if (integer == 18) {
            if (null != adapter) {
                presenter.mergeLocalState();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ActionEvent<Boolean> event) {
        // Only a Boolean.TRUE payload marks the dialog as showing; false or null clears the mark.
        if (event.getAction().equals("INPUT_COMMENT_DIALOG")) {
            commentDialogShowing = Boolean.TRUE.equals(event.getData());
        }
    }
}
