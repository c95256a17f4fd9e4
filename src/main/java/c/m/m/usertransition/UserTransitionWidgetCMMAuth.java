/*
 * A full-screen pager of users loaded from a stored list string. Each user's cover is either a
 * video, played in one shared player, or an image. The pager runs over a very large range of
 * positions, and every position maps back to a list item by modulo, so scrolling wraps in both
 * directions. Each page selection checks whether more users should be loaded, re-centres the pager
 * if the pages are not laid out yet, and then moves the player into the selected page or loads its
 * thumbnail. A guide animation is shown after a delay on first use, and follow-state events arrive
 * over EventBus while the widget is registered.
 */
package c.m.m.usertransition;

import app.api.ApiProvider;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import base.BaseView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.player.MyVideoView;
import com.app.player.TikTokView;
import com.app.player.VideoViewWidget;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.StatusBarHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.module.auth.usertransition.R;

import userlist.UserListAdapter;
import userlist.UserListPresenter;
import userlist.UserListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.chat.holder.ItemHolder;

public class UserTransitionWidgetCMMAuth extends VideoViewWidget implements UserListView {
    public UserListPresenter presenter;
    public UserListAdapter adapter;
    public ImageLoader imageLoader;
    public SVGAImageView tipView;
    public View transBgView;
    /**
     * Counts consecutive re-scroll attempts in onPageSelected. Retries continue while it is at
     * most 5, so there are up to six in a row, and it is reset to 0 once a properly placed page is
     * found.
     */
    public int loadCount;
    public SVGAImageView followTipView;
    /**
     * The Message.what used both to post the delayed guide and to cancel it in onDestroy.
     */
    public int guideMsgId = 1;

    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that creates the
     * widget. When the delayed message arrives, it records through the presenter that the guide
     * was shown, then reveals the overlays and starts the animation.
     */
    public Handler guideHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == guideMsgId) {
                presenter.markFirstShown();
                setVisibility(tipView, VISIBLE);
                setVisibility(transBgView, VISIBLE);
                showGuide();
            }
        }
    };

    public UserTransitionWidgetCMMAuth(Context context) {
        super(context);
    }

    public UserTransitionWidgetCMMAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserTransitionWidgetCMMAuth(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {

    }

    @Override
    public void setupAdapter() {
        // Reads presenter, so getPresenter must already have created it.
        adapter = new UserListAdapter(presenter, getContext());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void notifyDataChanged(boolean success) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        preloadMore(position);
        // The modulo turns the raw pager position into a list index. With 10 users, positions 20
        // and 30 both map to item 0 and leave the guide showing. Position 23 maps to item 3 and
        // hides it.
        if (position % presenter.getUserItems().size() != 0) {
            setVisibility(tipView, GONE);
            setVisibility(transBgView, GONE);
        }

        // Looks for the attached page whose holder matches the selected position; only that page
        // receives the player.
        int childCount = pageContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = pageContainer.getChildAt(i);
            ItemHolder holder = (ItemHolder) childView.getTag();
            // A holder at a low adapter position means the pager is not yet at its large starting
            // offset. Scrolling to position + size keeps the same user: with 10 users, position 3
            // becomes 13, which is still item 3.
            if (holder.getAdapterPosition() <= getOffscreenPageLimit()) {
                // pages not laid out at the expected positions yet: retry a few times
                if (loadCount <= 5) {
                    loadCount++;
                    scrollToItem(position + presenter.getUserItems().size());
                }
                break;
            } else {
                loadCount = 0;
                if (holder.getAdapterPosition() == position) {
                    followTipView = holder.getView(R.id.iv_follow);
                    if (videoView == null) {
                        return;
                    }
                    // The one player is released and removed from its old page before being
                    // attached to the new page's container.
                    videoView.release();
                    detachFromParent(videoView);
                    User user = presenter.getUser(position);
                    TikTokView tikTokView = holder.getView(R.id.tiktok_view);
                    if (user.isVideoCover()) {
                        // The player is given the path that cacheServer returns for the cover URL,
                        // not the URL itself.
                        String videoUrl = cacheServer.getCachedPath(user.getCover_url());
                        videoView.setUrl(videoUrl);
                        // Clearing the control components first means only this page's TikTokView
                        // drives the player.
                        videoController.removeAllControlComponent();
                        videoController.addControlComponent(tikTokView, true);
                        RelativeLayout relativeLayout = holder.getView(R.id.container);
                        videoView.setCallback(videoCallback);
                        videoView.setRootView(relativeLayout);
                        videoView.setOnStateChangeListener(stateChangeListener);
                        videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                            @Override
                            public void onStateChanged(IjkVideoView videoView, int state) {

                            }

                            @Override
                            public void onPlayerStateChanged(IjkVideoView videoView, int playerState) {

                            }

                            @Override
                            public void onPrepared() {
                                if (holder != null) {
                                    ImageView playIcon = holder.getView(R.id.iv_play);
                                    // Posting to the view runs the visibility change on the UI
                                    // thread, whichever thread calls onPrepared.
                                    playIcon.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            playIcon.setVisibility(VISIBLE);
                                        }
                                    });
                                }
                            }
                        });

                        videoView.start();
                    } else {
                        // Image covers do not use the player, which was already released above, so
                        // the previous page's video does not keep playing.
                        imageLoader.displayImage(user.getCover_url(), tikTokView.getThumbView());
                    }
                    break;
                }
            }
        }
    }

    public final void preloadMore(int position) {
        // Triggers loading when the list index is within the last five items. With 20 users,
        // indexes 15 to 19 load more unless the presenter reports the last page. With 5 or fewer
        // users, the threshold is 0 or below, so every position qualifies.
        if (position % presenter.getUserItems().size() >= presenter.getUserItems().size() - 5) {
            if (!presenter.isLastPage()) {
                presenter.loadMore();
            }
        }
    }

    public VideoView.OnStateChangeListener stateChangeListener = new VideoView.OnStateChangeListener() {

        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        @Override
        public void onPlayStateChanged(int playState) {
            if (playState == 4) {
                setVisibility(tipView, GONE);
                setVisibility(transBgView, GONE);
            }
        }
    };

    @Override
    public void onMessageUser(int position) {
        User user = presenter.getUser(position);
        // Compares ids with presenter.getUser2(). On a match, a toast is shown and no chat is
        // opened.
        if (user.getId() == presenter.getUser2().getId()) {
            showToast("不能私信自己");
            return;
        }

        // The chat is opened with only the user's id and avatar URL.
        UserForm userForm = new UserForm();
        userForm.setUserid(user.getId());
        userForm.setAvatar_url(user.getAvatar_url());
        presenter.getRouter().openChat(userForm);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (null == presenter) {
            presenter = new UserListPresenter(this);
        }
        // imageLoader is assigned on every call, not only when the presenter is first created.
        // onPageSelected relies on it being set.
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onFollowUser(int position) {
        User user = presenter.getUser(position);
        presenter.getRouter().openUserDetail(user.getId());
    }

    @Override
    public void onCallUser(int position) {
        presenter.call(presenter.getUser(position));
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Schedules the guide 3000 ms after creation. tipView stays null if onCreateContent
        // finished early, so in that case no guide is scheduled.
        if (presenter.isFirstTime() && null != tipView) {
            guideHandler.sendEmptyMessageDelayed(guideMsgId, 3000);
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.user_transition_widget_cmm_auth);
        EventBus.getDefault().register(this);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        // If the stored list is null or empty, the widget finishes before any pager setup, and
        // tipView and transBgView are never looked up.
        String userList = (String) ApiProvider.getCoreApi().loadStoredObject("user_list_key", true);
        if (TextUtils.isEmpty(userList)) {
            finish();
            return;
        }
        presenter.loadCachedUsers(userList);
        int currentItem = presenter.getUserListData().getSelectIndex();
        // start near the middle so the pager can scroll both ways
        initPages(Integer.MAX_VALUE / 2 / presenter.getUserItems().size() * presenter.getUserItems().size() + currentItem, presenter.getUserItems().size());
        tipView = (SVGAImageView) findViewById(R.id.iv_tip);
        transBgView = findViewById(R.id.view_trans_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending guide message keeps the handler from touching views after destroy.
        guideHandler.removeMessages(guideMsgId);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(User user) {
        // Only the user on the current page is updated. followTipView is the follow icon that
        // onPageSelected captured for that page.
        User selectUser = presenter.getUser(currentItem);
        if (user.getId() == selectUser.getId()) {
            selectUser.setFollowing(user.isFollowing());
            followTipView.setVisibility(selectUser.isFollowing() ? GONE : VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback only when the player exists and is not already playing.
        if (null != videoView) {
            if (!videoView.isPlaying()) {
                videoView.start();
            }
        }
    }

    public void showGuide() {
        tipView.playAsset("usertransition_guide.svga");
    }

    @Override
    public void startRequestData() {
        BaseView.startRequestData(this);

    }

    @Override
    public void requestDataFail(String message) {
        BaseView.requestDataFail(this, message);
    }

    public MyVideoView.VideoCallback videoCallback = new MyVideoView.VideoCallback() {
        // Lets the player query the session API's login state.
        @Override
        public boolean isLoggedIn() {
            return ApiProvider.getSessionApi().isLoggedIn();
        }
    };
}
