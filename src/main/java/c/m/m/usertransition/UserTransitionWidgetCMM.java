/*
 * Shows a vertically paged feed of users from a stored list key, with the list looping through a
 * large virtual position range by reducing positions modulo the list size. onCreateContent loads
 * the cached users and starts the pages near the middle of that range. Each onPageSelected walks
 * the attached page holders, jumps a full list ahead when the pager is too near the start, and
 * moves the shared player onto the matching page. There it plays the cover video or shows the
 * cover image and sets up a timed guide animation. A first-run tip shows three seconds after
 * creation, and follow updates arrive over EventBus.
 */
package c.m.m.usertransition;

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

import com.app.model.CustomerCallback;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.player.MyVideoView;
import com.app.player.TikTokView;
import com.app.player.VideoViewWidget;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.StatusBarHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.module.usertransition.R;

import app.api.ApiProvider;
import com.opensource.svgaplayer.SVGAVideoEntity;
import userlist.UserListAdapter;
import userlist.UserListPresenter;
import userlist.UserListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.chat.holder.ItemHolder;

public class UserTransitionWidgetCMM extends VideoViewWidget implements UserListView {
    /**
     * Message code shared by the delayed tip post, the handler check and the removal in onDestroy.
     */
    private int messageWhat = 1;
    /**
     * Counts consecutive jumps ahead made from onPageSelected, and is reset to 0 once a holder
     * sits beyond the offscreen page limit.
     */
    private int pendingPreload;
    private UserListAdapter adapter;

    private UserListPresenter presenter;

    /**
     * guideView and followView belong to the page last handled in onPageSelected and are replaced
     * on each page change.
     */
    private SVGAImageView tipView, guideView, followView;

    private View transBgView;

    private ImageLoader imageLoader;

    /**
     * Guide animation cached after its first successful load and shared across all pages.
     */
    private SVGAVideoEntity guideEntity;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Records the tip as shown before displaying it and starting its animation.
            if (msg.what == messageWhat) {
                presenter.markFirstShown();
                setVisibility(tipView, View.VISIBLE);
                setVisibility(transBgView, View.VISIBLE);
                playGuideAnimation();
            }
        }
    };

    private VideoView.OnStateChangeListener stateChangeListener = new VideoView.OnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            // Any play state other than 4 leaves the tip and overlay visible.
            if (playState == 4) {
                setVisibility(tipView, View.GONE);
                setVisibility(transBgView, View.GONE);
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {

        }
    };

    public UserTransitionWidgetCMM(Context context) {
        super(context);
    }

    public UserTransitionWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserTransitionWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private MyVideoView.PlayCallback playCallback = new MyVideoView.PlayCallback() {
        @Override
        public boolean isInterrupted() {
            // Playback is interrupted while the session API reports busy.
            return ApiProvider.getSessionApi().isBusy();
        }
    };

    @Override
    public BaseRequestPresenter getPresenter() {
        // Presenter is created once, but a new image loader is built on every call.
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onWidgetStop() {
        super.onWidgetStop();
    }

    @Override
    public void addViewAction() {
    }

    /**
     * Adapter is built from the presenter, so the presenter must already exist when the pager is
     * set up.
     */
    @Override
    public void setupAdapter() {
        adapter = new UserListAdapter(presenter, getContext());
        this.viewPager.setAdapter(this.adapter);
    }

    private void loadMoreIfNeeded(int position) {
        // Reduces the virtual position to a list index before the check. For example, with 20
        // users, position 1073741835 gives index 15, which is not below 15, so the next page is
        // loaded.
        if (position % presenter.getUserItems().size() < presenter.getUserItems().size() - 5 || presenter.isLastPage()) {
            return;
        }
        presenter.loadMore();
    }

    @Override
    public void notifyDataChanged(boolean b) {
        // Only notifies once setupAdapter has created the adapter.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Base handling runs before the player is moved.
        super.onPageSelected(position);

        loadMoreIfNeeded(position);
        // The tip stays only on pages that map to list index 0.
        if (position % presenter.getUserItems().size() != 0) {
            setVisibility(tipView, View.GONE);
            setVisibility(transBgView, View.GONE);
        }

        int childCount = this.pageContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {

            // Each attached page's ItemHolder is stored as its view tag.
            ItemHolder holder = (ItemHolder) this.pageContainer.getChildAt(i).getTag();
            // A holder beyond the offscreen page limit means there is room behind, so the jump
            // counter is reset and the search continues.
            if (holder.getAdapterPosition() > getOffscreenPageLimit()) {
                pendingPreload = 0;

            } else {
                // Too close to the start of the looping range: jump ahead by one full list, at most a few times
                if (pendingPreload > 5) {
                    break;
                }
                pendingPreload++;
                scrollToItem(position + presenter.getUserItems().size());
                break;
            }
            // Only the holder at the selected position receives the player; other holders are
            // passed over.
            if (holder.getAdapterPosition() == position) {
                if (videoView == null) {
                    break;
                }
                // The shared player is released only while playing, and it is always detached from
                // its old parent before being reattached.
                if (videoView.isPlaying()) {
                    videoView.release();
                }
                VideoViewWidget.detachFromParent(videoView);
                User user = presenter.getUser(position);
                TikTokView tikTokView = (TikTokView) holder.getView(R.id.tiktok_view);
                if (user.isVideoCover()) {
                    // Plays from the cache server's path for the cover URL.
                    String url = cacheServer.getCachedPath(user.getCover_url());
                    videoView.setUrl(url);
                    videoController.removeAllControlComponent();
                    videoController.addControlComponent(tikTokView, true);
                    RelativeLayout container = (RelativeLayout) holder.getView(R.id.container);
                    videoView.setCallback(playCallback);
                    videoView.setRootView(container);
                    videoView.setOnStateChangeListener(stateChangeListener);
                    // When playback stops, the play icon is shown again through a post on the icon
                    // view.
                    videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                        @Override
                        public void onStateChanged(IjkVideoView ijkVideoView, int state) {

                        }

                        @Override
                        public void onInfo(IjkVideoView ijkVideoView, int state) {

                        }

                        @Override
                        public void onPlayStopped() {
                            if (holder != null) {
                                ImageView imageView = (ImageView) holder.getView(R.id.iv_play);
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    });
                    videoView.start();
                } else {
                    // Users without a video cover get a still image in the thumbnail view.
                    imageLoader.displayImage(user.getCover_url(), tikTokView.getThumbView());
                }
                // Stops the guide on the previous page before the reference is replaced.
                if (guideView != null) {
                    guideView.stopAnimation();
                }
                guideView = (SVGAImageView) holder.getView(R.id.svga_guide);
                followView = (SVGAImageView) holder.getView(R.id.iv_follow);
                showGuide(user, guideView);
                // Returns after the matching page so later children are not examined.
                return;
            }
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // tipView is only set in onCreateContent, so a missing tip view means no tip is scheduled.
        if (presenter.isFirstTime() && tipView != null) {
            handler.sendEmptyMessageDelayed(messageWhat, 3000);
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.user_transition_widget_cmm);
        EventBus.getDefault().register(this);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        String key = (String) ApiProvider.getCoreApi().loadStoredObject("user_list_key", true);
        // No stored list key means nothing to show; finish runs before the pager or tip views are
        // set up.
        if (TextUtils.isEmpty(key)) {
            finish();
            return;
        }
        presenter.loadCachedUsers(key);
        int position = presenter.getUserListData().getSelectIndex();
        // Start in the middle of a large virtual range so the list can loop in both directions
        position = 1073741823 / presenter.getUserItems().size() * presenter.getUserItems().size() + position;
        initPages(position, presenter.getUserItems().size());
        tipView = findViewById(R.id.iv_tip);
        transBgView = findViewById(R.id.view_trans_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending tip and unregisters from EventBus, matching onCreateContent.
        handler.removeMessages(messageWhat);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFollowUser(int pos) {
        // Called only to make sure the presenter exists before it is used.
        getPresenter();
        if (followView != null) {
            followView.playAsset("user_transition_follow.svga",
                    0, 1000);
        }
        // Marks the user as followed locally; the follow animation plays on the current page's
        // follow view.
        presenter.getUser(pos).setFollowing(true);
    }

    @Override
    public void onMessageUser(int position) {
        User user = presenter.getUser(position);
        // Messaging yourself is refused with a toast and no chat is opened.
        if (user.getId() == presenter.getUser2().getId()) {
            showToast("不能私信自己");
            return;
        }
        UserForm form = new UserForm();
        form.setUserid(user.getId());
        form.setAvatar_url(user.getAvatar_url());
        ApiProvider.getSessionApi().openChat(form);
    }

    @Override
    public void onCallUser(int position) {
        User user = presenter.getUser(position);
        presenter.call(user);
    }


    @Subscribe
    public void onEventMainThread(User event) {
        User temp = presenter.getUser(currentItem);
        if (event.getId() == temp.getId()) {
            temp.setFollowing(event.isFollowing());
            followView.setVisibility(temp.isFollowing() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the shared player on resume if it is not already playing.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    public void playGuideAnimation() {
        tipView.playAsset("usertransition_guide.svga");
    }


    private void showGuide(User user, SVGAImageView guide) {
        // The guide is hidden for users with no guide time (0) or users already marked selected.
        if (user.getCall_guide_time() == 0 || presenter.isSelected(user)) {
            setVisibility(guide, View.GONE);
        } else {
            if (guideEntity == null) {
                guide.loadAsset("invite_video_guide.svga", new CustomerCallback() {
                    @Override
                    public void customerCallback(int status) {
                        // Only status 0 caches and binds the entity; other results leave
                        // guideEntity null, so the load is tried again on a later page.
                        if (status == 0) {
                            guideEntity = guide.getVideoEntity();
                            bindGuide(user, guide, guideEntity);
                        }

                    }
                });
            } else {
                bindGuide(user, guide, guideEntity);
            }
        }
    }

    private void bindGuide(final User user, SVGAImageView guide, SVGAVideoEntity guideEntity) {
        // Nothing is bound unless guide, entity and user are all non-null.
        if (guide != null && guideEntity != null && user != null) {
            guide.setShowCallback(new CustomerCallback() {

                @Override
                public void customerCallback(int msg) {
                    // Marking the user selected when the guide shows keeps showGuide from showing
                    // it to them again; the presenter also receives the user's id.
                    presenter.addSelected(user);
                    presenter.onMessage(String.valueOf(user.getId()));
                }
            });
            // Seconds are converted to milliseconds; a delay of 1 and a time of 4 become 1000 and
            // 4000.
            guide.showDelayed(guideEntity,
                    user.getCall_guide_delay_time() * 1000,
                    user.getCall_guide_time() * 1000);
        }
    }

    /**
     * Null-tolerant, since the tip and overlay views may be missing from the layout.
     */
    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void requestDataFail(String message) {
        BaseView.requestDataFail(this, message);
    }

    @Override
    public void startRequestData() {
        BaseView.startRequestData(this);
    }
}
