/*
 * Shows a vertical, looping, page-by-page feed of users loaded from a stored list key, with one
 * shared video player that moves to whichever page is selected. onCreateContent loads the cached
 * users and builds the pager, and each page change calls onPageSelected. That method plays the
 * user's cover video or shows the cover image, then sets up a timed guide animation for that user.
 * A first-run tip overlay is posted three seconds after creation and hidden again when the user
 * pages away or playback reaches state 4. Follow, message and call actions go through the shared
 * presenter, and follow changes posted on EventBus update the current page.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.model.CustomerCallback;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.player.MyVideoView;
import com.app.player.TikTokView;
import com.app.player.VideoWidget;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.StatusBarHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.module.usertransition.R;
import com.sh.commonviews.recyclerview.LoopPageLayoutManager;
import com.sh.commonviews.recyclerview.LoopPageRecyclerView;

import app.api.ApiProvider;
import com.opensource.svgaplayer.SVGAVideoEntity;
import userlist.UserListAdapter;
import userlist.UserListPresenter;
import userlist.UserListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserTransitionVideoWidget extends VideoWidget implements UserListView {

    /**
     * Message code for the delayed tip; onAfterCreate posts it, the handler matches it, and
     * onDestroy removes it.
     */
    private int messageWhat = 1;


    private LoopPageRecyclerView pageRecyclerView;
    private UserListAdapter adapter;

    private UserListPresenter presenter;

    private LoopPageLayoutManager layoutManager;


    /**
     * guideView and followView are taken from the page that is currently selected and are replaced
     * on every page change, while tipView comes from the widget's own layout.
     */
    private SVGAImageView tipView, guideView, followView;

    private View transBgView;

    private ImageLoader imageLoader;

    /**
     * Guide animation parsed once, on the first successful load, and then reused for every later
     * page.
     */
    private SVGAVideoEntity guideEntity;

    /**
     * Runs the first-run tip after the delay. markFirstShown is called before the tip becomes
     * visible, so the presenter records the tip as shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageWhat) {
                presenter.markFirstShown();
                setVisibility(tipView,View.VISIBLE);
                setVisibility(transBgView,View.VISIBLE);

                playGuideAnimation();
            }
        }
    };

    private VideoView.OnStateChangeListener stateChangeListener = new VideoView.OnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            // Any other play state leaves the tip and its backing overlay as they are.
            if (playState == 4) {
                setVisibility(tipView,View.GONE);
                setVisibility(transBgView,View.GONE);
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {

        }
    };

    public UserTransitionVideoWidget(Context context) {
        super(context);
    }

    public UserTransitionVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserTransitionVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private MyVideoView.PlayCallback playCallback = new MyVideoView.PlayCallback() {
        @Override
        public boolean isInterrupted() {
            // Playback counts as interrupted while the session API reports busy.
            return ApiProvider.getSessionApi().isBusy();
        }
    };

    /**
     * Creates the presenter lazily and keeps the same instance. The image loader, though, is
     * rebuilt on every call, including the call made from onFollowUser.
     */
    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    @Override
    public void onWidgetStop() {
        super.onWidgetStop();
    }

    @Override
    public void addViewAction() {
    }

    @Override
    public void onPageSelected(int position, View view) {
        loadMoreIfNeeded(position);
        // The tip is only kept on the first page, so any other position hides it and its overlay.
        if (position != 0) {
            setVisibility(tipView,View.GONE);
            setVisibility(transBgView,View.GONE);
        }
        if (myVideoView == null || view == null) {
            return;
        }
        // There is one player, so it is released and detached from the previous page before it is
        // attached to the new one.
        myVideoView.release();
        removeFromParent(myVideoView);
        TikTokView tikTokView = view.findViewById(R.id.tiktok_view);
        if (tikTokView == null) {
            return;
        }

        // The page's User is stored as a view tag keyed by the tiktok_view id. Pages without such
        // a tag keep the released player and get no guide.
        User tag = null;
        if (view.getTag(R.id.tiktok_view) instanceof User) {
            tag = (User) view.getTag(R.id.tiktok_view);
        }
        if (tag == null) {
            return;
        }
        if (tag.isVideoCover()) {
            // Plays from the proxy cache's path for the cover URL instead of the raw URL.
            String url = proxyCache.getCachedPath(tag.getCover_url());
            myVideoView.setUrl(url);
            tikTokController.removeAllControlComponent();
            tikTokController.addControlComponent(tikTokView, true);
            RelativeLayout container = view.findViewById(R.id.container);
            myVideoView.setCallback(playCallback);
            myVideoView.setRootView(container);
            myVideoView.setOnStateChangeListener(stateChangeListener);
            // When playback stops, the play icon is shown again; posting to the icon runs the
            // change on its UI thread.
            myVideoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                @Override
                public void onStateChanged(IjkVideoView videoView, int state) {

                }

                @Override
                public void onInfo(IjkVideoView videoView, int state) {

                }

                @Override
                public void onPlayStopped() {
                    if (view != null) {
                        ImageView imageView = view.findViewById(R.id.iv_play);
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setVisibility(View.VISIBLE);

                            }
                        });
                    }
                }
            });
            myVideoView.start();
        } else {
            imageLoader.displayImage(tag.getCover_url(), tikTokView.getThumbView());
        }
        // Stops the previous page's guide before the reference is swapped, so its animation does
        // not keep running off screen.
        if (guideView != null) {
            guideView.stopAnimation();
        }
        guideView = view.findViewById(R.id.svga_guide);
        followView = view.findViewById(R.id.iv_follow);
        showGuide(tag, guideView);


    }

    /**
     * Hides the guide when the user has no guide time (0) or has already been marked selected.
     * Otherwise it binds the cached animation, loading it from the asset first if needed.
     */
    private void showGuide(User user, SVGAImageView guide) {
        if (user.getCall_guide_time() == 0 || presenter.isSelected(user)) {
            setVisibility(guide,View.GONE);
        } else {
            if (guideEntity == null) {
                guide.loadAsset("invite_video_guide.svga", new CustomerCallback() {
                    @Override
                    public void customerCallback(int status) {
                        // Only status 0 stores and binds the entity; other statuses leave the
                        // guide unbound and guideEntity null, so the next page tries the load
                        // again.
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

    /**
     * Loads the next page once the position reaches the last five items. For example, with 20
     * items, positions 15 through 19 trigger loadMore, while position 14 returns because 14 < 15.
     */
    private void loadMoreIfNeeded(int position) {
        if (position < presenter.getUserItems().size() - 5 || presenter.isLastPage()) {
            return;
        }
        presenter.loadMore();
    }

    @Override
    public void notifyDataChanged(boolean firstBuild) {
        // Refresh can reset the pager, so a positive currentPosition is restored afterwards.
        if (pageRecyclerView != null) {

            pageRecyclerView.refresh();
            if (currentPosition > 0) {
                pageRecyclerView.setCurrentItem(currentPosition);
            }
        }
    }

    @Override
    public void onAfterCreate() {
        // tipView is only found in onCreateContent, so if that layout step never ran, no tip is
        // scheduled.
        if (presenter.isFirstTime() && tipView != null) {
            handler.sendEmptyMessageDelayed(messageWhat, 3000);
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.user_transition_widget_kiwi_new);
        EventBus.getDefault().register(this);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        String key = (String) ApiProvider.getCoreApi().loadStoredObject("user_list_key", true);
        // Without a stored list key there is nothing to show, so the activity is finished before
        // any view lookup or pager setup.
        if (TextUtils.isEmpty(key)) {
            getActivity().finish();
            return;
        }
        presenter.loadCachedUsers(key);
        // The index chosen before this screen opened becomes the starting page.
        int position = presenter.getUserListData().getSelectIndex();
        tipView = findViewById(R.id.iv_tip);
        transBgView = findViewById(R.id.view_trans_bg);
        pageRecyclerView = findViewById(R.id.lprv);
        bindRecyclerView(pageRecyclerView);
        adapter = new UserListAdapter(presenter, getContext());
        layoutManager = new LoopPageLayoutManager(getContext(), LinearLayout.VERTICAL, 25);
        pageRecyclerView.setLayoutManager(layoutManager);
        pageRecyclerView.setPageAdapter(adapter);
        pageRecyclerView.setCurrentItem(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tip so it cannot fire after the widget is destroyed, then
        // unregisters from EventBus to match the register in onCreateContent.
        handler.removeMessages(messageWhat);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFollowUser(int pos) {
        // Called only for its side effect of making sure the presenter exists before it is used
        // below.
        getPresenter();
        if (followView != null) {
            followView.playAsset("user_transition_follow.svga",
                    0, 1000);
        }
        // Marks the user as followed locally straight away; the animation above plays on the
        // current page's follow view.
        presenter.getUser(pos).setFollowing(true);
    }

    @Override
    public void onMessageUser(int position) {
        User user = presenter.getUser(position);
        // Messaging yourself is refused with a toast instead of opening a chat.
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


    /**
     * EventBus delivers User updates. Only the user on the current page is updated, and its follow
     * button is hidden once following.
     */
    @Subscribe
    public void onEventMainThread(User event) {
        User temp = presenter.getUser(currentPosition);
        if (event.getId() == temp.getId()) {
            temp.setFollowing(event.isFollowing());
            followView.setVisibility(temp.isFollowing() ? View.GONE : View.VISIBLE);
        }
    }

    public void playGuideAnimation() {
        tipView.playAsset("usertransition_guide.svga");
    }

    /**
     * Binds nothing unless guide, entity and user are all present. When the guide is shown, the
     * user is marked selected, so showGuide hides it for them from then on, and the presenter is
     * sent the user's id.
     */
    private void bindGuide(final User user, SVGAImageView guide, SVGAVideoEntity guideEntity) {
        if (guide != null && guideEntity != null && user != null) {
            guide.setShowCallback(new CustomerCallback() {

                @Override
                public void customerCallback(int msg) {
                    presenter.addSelected(user);
                    presenter.onMessage(String.valueOf(user.getId()));
                }
            });
            // Guide times are in seconds and are multiplied into milliseconds; a delay of 2 and a
            // time of 5 become 2000 and 5000.
            guide.showDelayed(guideEntity,
                    user.getCall_guide_delay_time() * 1000,
                    user.getCall_guide_time() * 1000);
        }

    }

    /**
     * Null-tolerant, because the tip and overlay views may be absent from the layout.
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
