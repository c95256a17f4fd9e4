/*
 * Renders one user's profile screen and routes its actions: the UserForm parameter picks the user,
 * and UserDetailPresenter loads the data and calls back into this widget. The widget compares that
 * user with the signed-in account to set isSelf, which decides whether controls lead to editing
 * one's own profile or to chatting, following, gifting and reporting. onCreateContent binds the
 * views that onAfterCreate and the listeners later use, so it has to run first. onResume and
 * pull-to-refresh both reload the detail; updateUserInfo then fills the header, voice intro, album
 * pager with its dot indicators, and the info and hobby tag flows. The voice intro plays through a
 * lazily created AudioPlayer, which onPause and onDestroy release.
 */
package com.peltelor.at.userdetail;

import download.DownloadResponse;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.FlowTagAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Mount;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.peltelor.at.activity.EditInfoActivityAuthT;
import com.peltelor.at.dialog.AddUserNameRemarkDialogAuthT;
import com.peltelor.main.at.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.UidTagView;

import java.util.ArrayList;
import java.util.List;

import app.ui2.DialogCallback;
import app.ui2.DoubleClickListener;

import app.album.PhotoListForm;
import app.album.RingPopupForm;

import audio.AudioPlayer;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import category.CategoryItem;
import titlebar.TitleBarHelper;
import download.DownloadCallback;
import com.opensource.svgaplayer.SVGACallback;
import app.session.AppSession;
import audio.AudioHelper;
import util.ThreadUtils;
import util.TimeFormatter;
import gift.GiftPresenter;
import detail.UserDetailPresenter;
import detail.UserDetailView;

/**
 * As UserDetailView it receives the presenter's results, such as user detail, dynamics, follow and
 * remark changes, and liked voice. As GiftView.GiftCallback it hands gift-panel events to
 * GiftPresenter and reloads after a gift is sent.
 */
public class UserDetailWidgetAuthT extends BaseWidget implements UserDetailView, GiftView.GiftCallback {

    private RecyclerView dynamicList;
    private AnsenTextView ageText;
    private ViewPager bannerPager;
    private ImageView userBackground;
    private ViewGroup pageIndicator;
    private UserForm userForm;
    private UserDetailPresenter presenter;
    private ImageLoader emptyState;
    /**
     * Copied from the form in onAfterCreate and reused for every reload, gift and ring popup, so
     * it stays fixed for the widget's life.
     */
    private int userId;
    /**
     * True when the shown user is the signed-in account; set once in onAfterCreate and checked by
     * almost every click path to choose between edit and visitor actions.
     */
    private boolean isSelf;
    /**
     * Set only after updateUserInfo has filled the page; the own-profile edit button ignores
     * clicks until then.
     */
    private boolean dataLoaded = false;
    private AddUserNameRemarkDialogAuthT remarkDialog;
    /**
     * Scroll distance in pixels over which the title bar fades in; half of it is the point where
     * the bar becomes visible at all.
     */
    private int titleHeight = DisplayHelper.dp2px(240);
    private ImageView voiceStatusIcon;
    /**
     * Null until playVoice needs it; onPause, onDestroy and the stop click release it and set it
     * back to null, so every check for a live player is a null check.
     */
    private AudioPlayer audioPlayer;
    private AnsenTextView voiceLikeCount;
    private ImageView likeVoiceIcon;
    /**
     * Created in addViewAction with no albums; updateUserInfo fills it later with a copy of the
     * user's album list.
     */
    private AlbumPagerAdapter albumAdapter;
    private View titleTopBar;
    private GiftView giftView;
    /**
     * Built in onAfterCreate around the presenter and refreshed in onDynamicsLoaded.
     */
    private AlbumGridAdapter dynamicAdapter;
    private UsefulExpressionsLayout hobbiesTags;
    private UsefulExpressionsLayout infoTags;
    private AnsenTextView voiceDurationText;
    private RelativeLayout titleBar;
    private NestedScrollView scrollView;
    private ImageView moreIcon;
    private ImageView addDynamicIcon;

    public UserDetailWidgetAuthT(Context context) {
        super(context);
    }

    public UserDetailWidgetAuthT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDetailWidgetAuthT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the presenter on first call and returns the same instance afterwards; onAfterCreate
     * and every listener dereference presenter, so this must have run before any of them.
     */
    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        if (emptyState == null) {
            emptyState = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        try {
            // Any failure to cast the parameter to UserForm closes the screen instead of crashing;
            // a null form is handled the same way just below.
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        }
        if (userForm == null) {
            finish();
            return;
        }
        userId = userForm.userid;
        // Needs presenter.getCurrentUser() to be available already, because the result fixes
        // isSelf for the rest of the widget's life.
        isSelf = userForm.userid == presenter.getCurrentUser().getId();
        // On one's own profile the bottom bar and the title-bar more button are hidden and iv_more
        // turns into an edit button; for other users the bottom bar is shown.
        if (isSelf) {
            setImageResource(moreIcon, R.mipmap.icon_edit_profile_auth_t);
            setVisibility(R.id.ll_bottom, GONE);
            setVisibility(R.id.iv_title_more, GONE);

        } else {
            setImageResource(moreIcon, R.mipmap.icon_more_auth_t);
            setVisibility(R.id.ll_bottom, VISIBLE);
        }
        if (giftView != null) {
            // Binds the gift panel to the shown user so gifts sent from it go to userId.
            giftView.bindUser(RuntimeData.getInstance().getContext(), userId, null, false);
        }
        setText(R.id.tv_dynamic_title, isSelf ? "我的动态" : "TA的动态");
        // The dynamics strip scrolls sideways, which mOnScrollListener relies on when it reads the
        // last completely visible position to decide when to page.
        LinearLayoutManager linearLayoutManager = new WLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dynamicList.setLayoutManager(linearLayoutManager);
        dynamicAdapter = new AlbumGridAdapter(presenter);
        dynamicAdapter.setListener(dynamicItemListener);
        dynamicList.setAdapter(dynamicAdapter);
        dynamicList.addOnScrollListener(dynamicScrollListener);
    }

    @Override
    public void onCreateContent() {
        // Inflates the layout and looks up every view the rest of the class uses, so any id
        // renamed in the layout must be renamed here too.
        loadLayout(R.layout.widget_user_detail_auth_t);
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
        moreIcon = findViewById(R.id.iv_more);
        addDynamicIcon = findViewById(R.id.iv_add_dynamic);
        hobbiesTags = findViewById(R.id.tag_hobbies);
        infoTags = findViewById(R.id.tag_info);
        scrollView = findViewById(R.id.scrollview);
        titleBar = findViewById(R.id.rl_title);
        bannerPager = findViewById(R.id.vp_banner);
        ageText = findViewById(R.id.tv_age);
        userBackground = findViewById(R.id.iv_user_bg);
        pageIndicator = findViewById(R.id.ll_page);
        giftView = findViewById(R.id.giftview);
        giftView.setCallback(this);
        dynamicList = findViewById(R.id.rv_dynamic);
        voiceDurationText = findViewById(R.id.tv_voice_lenth_time);
        voiceLikeCount = findViewById(R.id.tv_voice_likenum);
        likeVoiceIcon = findViewById(R.id.iv_voice_like);
        voiceStatusIcon = findViewById(R.id.iv_voice_status);
        titleTopBar = findViewById(R.id.rl_title_top);
        // Pull-to-refresh is enabled and load-more disabled; the refresh calls onRefresh, and the
        // spinner is stopped in requestDataFinish.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        // Offsets the top bar by the status bar height, since the status bar was just made
        // transparent and the content draws under it.
        TitleBarHelper.getInstance().fitStatusBar(getActivity(), titleTopBar);
    }

    /**
     * Walks one index per album and gives the child at the selected index the selected dot and
     * every other child the normal dot; getChildAt returns null past the last child, so a row with
     * fewer dots than albums is skipped safely.
     */
    private void setImageBackground(int selectedPosition) {
        for (int i = 0; i < presenter.getUser().getAlbums().size(); i++) {
            ImageView imageView = (ImageView) pageIndicator.getChildAt(i);
            if (imageView != null) {
                imageView.setBackgroundDrawable(null);
                if (i == selectedPosition) {
                    imageView.setImageResource(R.mipmap.icon_page_select_auth_t);
                } else {
                    imageView.setImageResource(R.mipmap.icon_page_normal_auth_t);
                }
            }

        }
    }

    /**
     * All clickable ids share one DoubleClickListener that dispatches on the view id; the scroll
     * view, refresh layout and banner pager get their own listeners here.
     */
    @Override
    public void addViewAction() {
        scrollView.setOnScrollChangeListener(scrollChangeListener);
        setViewOnClick(R.id.iv_title_back, clickListener);
        setViewOnClick(R.id.iv_more, clickListener);
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.iv_title_more, clickListener);
        setViewOnClick(R.id.rl_goto_chat, clickListener);
        setViewOnClick(R.id.rl_voice, clickListener);
        setViewOnClick(R.id.tv_voice_likenum, clickListener);
        setViewOnClick(R.id.tv_bottom_gift, clickListener);
        setViewOnClick(R.id.tv_bottom_follow, clickListener);
        setViewOnClick(R.id.iv_voice_status, clickListener);
        setViewOnClick(R.id.tv_follow_title, clickListener);
        setViewOnClick(R.id.tv_follow, clickListener);
        setViewOnClick(R.id.iv_add_dynamic, clickListener);
        setViewOnClick(R.id.ll_dynamic, clickListener);
        setViewOnClick(R.id.rl_hobbies, clickListener);
        setViewOnClick(R.id.rl_info, clickListener);
        setViewOnClick(R.id.rl_gift, clickListener);
        setViewOnClick(R.id.iv_mount_svga, clickListener);
        smartRefreshLayout.setOnRefreshListener(this);
        bannerPager.addOnPageChangeListener(pageChangeListener);
        albumAdapter = new AlbumPagerAdapter(mActivity, null);
        albumAdapter.setListener(albumSelectListener);
        // Keeps up to three album pages alive on each side of the current one.
        bannerPager.setOffscreenPageLimit(3);
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        bannerPager.setAdapter(albumAdapter);
    }


    /**
     * Passes isLocalVoiceState both to the in-call check and to the player; a manual tap passes
     * true, while the automatic first play passes false.
     */
    private void playVoice(boolean isLocalVoiceState) {
        int hintResId = R.string.video_audio_using;
        boolean isFromLive = false;
        if (userForm != null) {
            isFromLive = TextUtils.equals(userForm.from, "fromlive");
        }
        // A hint resource is only supplied when the screen was opened with from set to fromlive;
        // otherwise zero is passed.
        if (!isFromLive) {
            hintResId = 0;
        }
        // When isInCall reports true, nothing is downloaded and the icon is left unchanged.
        if (AppSession.getInstance().isInCall(isLocalVoiceState, hintResId)) {
            return;
        }
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(audioPlayerListener);
        }
        // Downloads the audio url to a local file first and plays it from the file path in the
        // callback.
        DownloadUtil.load(presenter.getUser().getAudio_url(), new DownloadCallback() {
            @Override
            public void weexCallback(final String path, DownloadResponse downloadResponse) {
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // The player may have been released by onPause or a stop tap while the download
                // ran; in that case the file is ignored.
                if (audioPlayer == null || voiceStatusIcon == null) {
                    return;
                }
                // Playback is posted onto the icon's view queue so it starts on the UI thread, and
                // the player is checked again because it can be released between posting and
                // running.
                voiceStatusIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        if (audioPlayer != null) {
                            audioPlayer.play(getContext(), "file://" + path, null, false, false, isLocalVoiceState);
                        }
                    }
                });
            }
        });
        // The icon switches to the playing image as soon as the download starts, not when sound
        // begins; onComplete, onPause and the stop tap switch it back.
        if (voiceStatusIcon != null) {
            voiceStatusIcon.setImageResource(R.mipmap.icon_userdetail_voice_start_auth_t);
        }
    }


    // Adds at most the first two entries of the tag group.
    public void addTagItems(List<String> tags, UserTag personalTags) {
        // A group with a null list adds nothing.
        if (personalTags.getList() != null) {
            for (int i = 0; i < personalTags.getList().size(); i++) {
                // Stops once index 2 is reached, so a group of five entries contributes only
                // indexes 0 and 1.
                if (i > 1) {
                    break;
                }
                tags.add(personalTags.getList().get(i));
            }
        }
    }

    /**
     * 设置个人标签
     */
    private void setPersonalTags(final User user) {
        // Groups are taken in this fixed order, up to two entries each, so at most fourteen tags
        // appear, with personal tags first.
        List<String> tags = new ArrayList<>();
        addTagItems(tags, user.getPersonal_tags());
        addTagItems(tags, user.getSports());
        addTagItems(tags, user.getMusics());
        addTagItems(tags, user.getFoots());
        addTagItems(tags, user.getMovies());
        addTagItems(tags, user.getBooks());
        addTagItems(tags, user.getTours());
        // With no entries in any group the hobbies row is hidden and the adapter is left as it
        // was.
        if (!tags.isEmpty()) {
            hobbiesTags.setAdapter(new FlowTagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    LinearLayout itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_user_detail_info_tags_auth_t, hobbiesTags, false);
                    TextView tv_value = itemView.findViewById(R.id.tv_value);
                    tv_value.setText(o);
                    return itemView;
                }
            });
            hobbiesTags.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (presenter.getUser() == null) {
                        return false;
                    }
                    // Tapping a tag on one's own profile opens the edit screen with request code
                    // 26, which onActivityResult answers by redrawing from the current user; for
                    // others it stores AutoScroolPosition and opens their info page.
                    if (isSelf) {
                        presenter.getRouter().
                                openActivityForResult(EditInfoActivityAuthT.class, 26);
                    } else {
                        presenter.getDataStore().putData("AutoScroolPosition", true);
                        presenter.getRouter().openUserInfo(presenter.getUser());
                    }
                    return true;
                }
            });
            setVisibility(R.id.rl_hobbies, VISIBLE);
        } else {
            setVisibility(R.id.rl_hobbies, GONE);
        }
    }

    /**
     * Builds label and value pairs for the info tag flow in a fixed order and skips each optional
     * field that is empty.
     */
    private void setUserInfo(User user) {
        if (user == null) {
            return;
        }
        List<TagInfo> tagInfos = new ArrayList<>();
        // The age entry is added unconditionally, so the list is never empty at the check below
        // and rl_info is shown whenever a user is passed.
        tagInfos.add(new TagInfo("年龄", user.getAge_text()));
        // Hometown joins province and city with a space: P and C give P C, a province alone gives
        // P with a trailing space, and a city alone gives C.
        String home = "";
        if (!TextUtils.isEmpty(user.getHome_province_name())) {
            home = user.getHome_province_name() + " ";
        }
        if (!TextUtils.isEmpty(user.getHome_city_name())) {
            home += user.getHome_city_name();
        }
        if (!TextUtils.isEmpty(user.getCity_name())) {
            tagInfos.add(new TagInfo("所在地", user.getCity_name()));
        }
        if (!TextUtils.isEmpty(home)) {
            tagInfos.add(new TagInfo("家乡", home));
        }
        if (!TextUtils.isEmpty(user.getOccupation())) {
            tagInfos.add(new TagInfo("职业", user.getOccupation()));
        }
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            tagInfos.add(new TagInfo("身高", user.getHeight_text()));
        }
        if (!TextUtils.isEmpty(user.getWeight_text())) {
            tagInfos.add(new TagInfo("体重", user.getWeight_text()));
        }
        if (!TextUtils.isEmpty(user.getPhysique())) {
            tagInfos.add(new TagInfo("体型", user.getPhysique()));
        }
        if (!TextUtils.isEmpty(user.getAttractive_part())) {
            tagInfos.add(new TagInfo("魅力部位", user.getAttractive_part()));
        }
        if (!TextUtils.isEmpty(user.getIncome())) {
            tagInfos.add(new TagInfo("年收入", user.getIncome()));
        }
        if (!tagInfos.isEmpty()) {
            infoTags.setAdapter(new FlowTagAdapter<TagInfo>(tagInfos) {
                @Override
                public View getView(FlowLayout parent, int position, TagInfo tag) {
                    LinearLayout itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_user_detail_info_tags_auth_t, hobbiesTags, false);
                    TextView tv_value = itemView.findViewById(R.id.tv_value);
                    String title = tag.getTagtitle() + " ";
                    // Draws the label in grey and the value in dark text, both at size 12, within
                    // one text view.
                    tv_value.setText(AudioHelper.formatColorText(title, tag.getTagvalue(), "#9C9C9C", "#333333", 12, 12));
                    return itemView;
                }
            });
            infoTags.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (presenter.getUser() == null) {
                        return false;
                    }
                    if (isSelf) {
                        presenter.getRouter().
                                openActivityForResult(EditInfoActivityAuthT.class, 26);
                    } else {
                        presenter.getDataStore().putData("AutoScroolPosition", true);
                        presenter.getRouter().openUserInfo(presenter.getUser());
                    }
                    return true;
                }
            });
            setVisibility(R.id.rl_info, VISIBLE);
        } else {
            setVisibility(R.id.rl_info, GONE);
        }
    }

    @Override
    public void updateUserInfo(final User user) {
        // Skips all drawing once the host activity is no longer usable, so a late reply cannot
        // touch views of a closing screen.
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }
        // The like-count row is shown only when the server sent a non-empty count.
        if (!TextUtils.isEmpty(user.getPraise_num())) {
            setText(R.id.tv_like_num, AudioHelper.formatColorText("获赞数：", user.getPraise_num(), "#999999", "#333333", 13, 13));
            setVisibility(R.id.tv_like_num, VISIBLE);
        } else {
            setVisibility(R.id.tv_like_num, GONE);
        }
        setVisibility(R.id.rl_user_info, VISIBLE);
        setName(user);
        // The bottom follow button is shown only while the visitor does not follow the user;
        // onFollowChanged keeps it in step after toggling.
        setVisibility(R.id.tv_bottom_follow, !user.isFollowing());
        setVisibility(R.id.tv_bottom_gift, !isSelf);
        ageText.setText(user.getAge());
        // Selected state marks sex value 1, which lets the age badge pick its styling from the
        // selected state.
        ageText.setSelected(user.getSex() == 1, true);
        ageText.setVisibility(VISIBLE);
        setVisibility(R.id.iv_real_name, user.isAuthIdCard());
        setVisibility(R.id.iv_auth, user.isRealAuthPerson());

        int tv_location = R.id.tv_location;
        // Gives City·extra when both parts exist, City alone when only the city exists, and empty
        // text when the city is missing.
        String location = TextUtils.isEmpty(user.getCity_name()) ? "" : user.getCity_name() + (TextUtils.isEmpty(user.getLocation_text()) ? "" : "·" + user.getLocation_text());
        setText(tv_location, location);
        if (TextUtils.isEmpty(user.getCity_name()) && TextUtils.isEmpty(user.getLocation_text())) {
            setVisibility(tv_location, GONE);
        } else {
            setVisibility(tv_location, VISIBLE);
        }

        // The id tag is set to super-number-only display with a copy action and then filled from
        // the user.
        UidTagView uid_tag_view = findViewById(R.id.uid_tag_view);
        uid_tag_view.setSuperNumberOnly(true);
        uid_tag_view.setShowCopy(true);
        uid_tag_view.update(user);

        // A non-empty audio url shows the voice row with duration, like state and like count, and
        // resets the icon to the stopped image.
        if (!TextUtils.isEmpty(user.getAudio_url())) {

            setText(R.id.tv_voice_lenth_time, TimeFormatter.formatSeconds(user.getAudio_duration()));
            likeVoiceIcon.setSelected(user.isIs_like_audio());
            voiceStatusIcon.setImageResource(R.mipmap.icon_userdetail_voice_stop_auth_t);
            setVisibility(R.id.tv_voice_likenum, VISIBLE);
            setVisibility(R.id.rl_voice_like, VISIBLE);
            setVisibility(R.id.rl_voice, VISIBLE);
            setVisibility(R.id.view_voice_line, VISIBLE);
            voiceLikeCount.setText(String.valueOf(user.getAudio_like_num()));
            // Only visitors get automatic playback, and autoPlayVoiceOnce limits it to the first
            // load.
            if (!isSelf) {
                autoPlayVoiceOnce();
            }
        }

        // On one's own profile any audio status other than 1 overrides the voice row: the like
        // parts are hidden and the duration text carries a status message.
        if (isSelf && user.getAudio_status() != 1) {
            setVisibility(R.id.rl_voice, VISIBLE);
            // Status 0 shows the server's status text; statuses -1 and 2 show the record icon and
            // label, and the same two values make voice taps open the recorder.
            if (user.getAudio_status() == 0) {
                setText(voiceDurationText, user.getAudio_status_text());
            } else if (user.getAudio_status() == -1 || user.getAudio_status() == 2) {
                voiceStatusIcon.setImageResource(R.mipmap.icon_userdetail_voice_record_auth_t);
                setText(voiceDurationText, "录制");
            }
            setVisibility(voiceDurationText, VISIBLE);
            setVisibility(R.id.tv_voice_likenum, GONE);
            setVisibility(R.id.view_voice_line, GONE);
            setVisibility(R.id.rl_voice_like, GONE);
        }

        // With at least one album the pager replaces the plain background image; with none the
        // pager and dots are hidden and the background is shown.
        if (user.getAlbums() != null && user.getAlbums().size() > 0) {
            bannerPager.setVisibility(VISIBLE);
            userBackground.setVisibility(View.INVISIBLE);
            if (albumAdapter != null) {
                // Passes a copy so later changes to the user's list cannot reach the adapter.
                List<Album> albums = new ArrayList<>(user.getAlbums());
                albumAdapter.setAlbums(albums);
                // Dots are rebuilt from scratch on every update so their count always equals the
                // album count, with the first dot selected to match page 0.
                pageIndicator.removeAllViews();
                for (int i = 0; i < albums.size(); i++) {
                    ImageView indicator = new ImageView(mActivity);
                    if (i == 0) {
                        indicator.setImageResource(R.mipmap.icon_page_select_auth_t);
                    } else {
                        indicator.setImageResource(R.mipmap.icon_page_normal_auth_t);
                    }
                    indicator.setLayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(6), DisplayHelper.dp2px(6)));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(6), DisplayHelper.dp2px(6)));
                    // These margins are raw pixels, unlike the 6dp dot size, so dot spacing does
                    // not scale with screen density.
                    params.leftMargin = 6;
                    params.rightMargin = 6;
                    pageIndicator.addView(indicator, params);
                }
            }
            // One album shows no dots; for example two albums give two visible dots.
            int visibility = user.getAlbums().size() > 1 ? VISIBLE : GONE;
            pageIndicator.setVisibility(visibility);
        } else {
            bannerPager.setVisibility(INVISIBLE);
            pageIndicator.setVisibility(INVISIBLE);
            userBackground.setVisibility(VISIBLE);
        }
        // Set after the main fields are drawn and before the dialog check, which unlocks the
        // own-profile edit button.
        dataLoaded = true;

        // For a sealed account a confirm dialog shows the status text, and confirming it closes
        // the screen through sealDialogListener.
        if (user.isSealAccount()) {
            CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(getContext(), user.getStatus_text());
            customConfirmDialog.setConfirmText(getString(R.string.got_it));
            customConfirmDialog.setCallback(sealDialogListener);
            customConfirmDialog.show();
        }

        if (!TextUtils.isEmpty(user.getMonologue())) {
            setText(R.id.tv_monologue, user.getMonologue());
            setVisibility(R.id.tv_monologue, VISIBLE);
        } else {
            setVisibility(R.id.tv_monologue, GONE);
        }

        // Tag flows are rebuilt last, on every update, so edited fields appear after returning
        // from the edit screen.
        setUserInfo(user);
        setPersonalTags(user);
    }

    @Override
    public void finish() {
        // Lets the presenter finish its own work before the widget closes; the back key and
        // several click paths come through here.
        presenter.onFinish();
        super.finish();
    }

    @Override
    public void requestDataFinish() {
        // Stops the pull-to-refresh spinner once any request ends, whether it came from a pull or
        // from onResume.
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Confirming the remark dialog sends the new remark to the presenter, which answers through
     * onRemarkUpdated.
     */
    private AddUserNameRemarkDialogAuthT.RemarkCallback remarkListener = new AddUserNameRemarkDialogAuthT.RemarkCallback() {
        @Override
        public void onConfirm(String remark) {
            presenter.updateRemark(remark);
        }

        @Override
        public void cancel() {
        }
    };

    /**
     * A pull always reloads the whole detail for userId.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadUserDetail(userId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground shows progress and reloads the detail, so data edited
        // elsewhere appears without a manual refresh.
        showProgress();
        presenter.loadUserDetail(userId);
        if (albumAdapter != null) {
            // Redraws the album pages, which the adapter may have dropped while the screen was
            // away.
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the icon image to stop and releases the player, so playback stops
        // whenever the screen leaves the foreground. playVoice creates a new player on demand.
        voiceStatusIcon.setImageResource(R.mipmap.icon_userdetail_voice_stop_auth_t);
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter, gift view and audio player are each released once and the references
        // cleared, so later callbacks find null instead of released objects.
        presenter.release();
        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes through finish so presenter.onFinish runs, and the event still goes
        // on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only accounts with noble level 8 or above ask the server for the user's feed status, and the
     * reply arrives in onFeedStatus; everyone else gets the menu at once with -1, which adds no
     * feed item.
     */
    public void getUserFeedSealStatus() {
        if (presenter.getCurrentUser().getNoble_level() >= 8) {
            presenter.getFeedStatus();
        } else {
            showMoreMenu(-1);
        }
    }

    @Override
    public void onFeedStatus(int feed_status) {
        showMoreMenu(feed_status);
    }

    @Override
    public void onFollowChanged(User user) {
        // Shows the bottom follow button again once the user is no longer followed, and hides it
        // once they are.
        setVisibility(R.id.tv_bottom_follow, !user.isFollowing());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 26) {
            // Edit results redraw from the signed-in account rather than reloading, which fits
            // since the edit screen is only opened from one's own profile.
            updateUserInfo(presenter.getCurrentUser());
        } else if (requestCode == 16) {
            // Request code 16 triggers a full reload of the shown user.
            presenter.loadUserDetail(userId);
        }
    }

    private DialogCallback sealDialogListener = new DialogCallback() {

        @Override
        public void confirm(Dialog dialog) {
            // Leaving the profile is the only action offered for a sealed account.
            finish();
        }

    };

    // Auto-plays the voice intro only on the first load, if the user has not turned it off.
    private void autoPlayVoiceOnce() {
        if (autoPlayPending) {
            // Cleared before the preference is read, so even with auto-play switched off a later
            // reload never tries again.
            autoPlayPending = false;
            // The preference defaults to true and is rewritten by the visitor's own play and stop
            // taps on the voice icon.
            if (SPManager.getInstance().getBoolean("user_voice_auto_play", true)) {
                playVoice(false);
            }
        }
    }

    private DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(final View v) {
            // All three back controls set the activity result before closing, so a caller waiting
            // for a result is answered.
            if (v.getId() == R.id.iv_back || v.getId() == R.id.view_top_left || v.getId() == R.id.iv_title_back) {
                if (getActivity() != null) {
                    getActivity().setResult();
                }
                finish();
            } else if (v.getId() == R.id.rl_goto_chat) {
                if (presenter.getUser() != null) {
                    UserForm userForm = new UserForm();
                    userForm.setUserid(presenter.getUser().getId());
                    userForm.setAvatar_url(presenter.getUser().getAvatar_url());
                    presenter.getRouter().openChat(userForm);
                }
            } else if (v.getId() == R.id.tv_bottom_gift) {
                if (presenter.getUser() == null) {
                    return;
                }
                if (giftView != null) {
                    // An empty source tag opens the ordinary gift panel, unlike showGuardGift,
                    // which passes guard.
                    giftView.setFr("");
                    giftView.loadGifts();
                    giftView.showPanel();
                }
            } else if (v.getId() == R.id.tv_bottom_follow) {
                if (presenter.getUser() == null) {
                    return;
                }
                presenter.toggleFollow();
            } else if (v.getId() == R.id.iv_more) {
                // The edit path waits for the first load to finish; visitors go through the
                // feed-status check before the more menu appears.
                if (isSelf) {
                    if (!dataLoaded) {
                        return;
                    }
                    presenter.getRouter().openActivityForResult(EditInfoActivityAuthT.class, 26);
                } else {
                    getUserFeedSealStatus();
                }
            } else if (v.getId() == R.id.iv_title_more) {
                getUserFeedSealStatus();
            } else if (v.getId() == R.id.iv_voice_status) {
                // On one's own profile, audio status -1 or 2 sends the icon tap to the recorder
                // instead of the player.
                if (isSelf && presenter.getUser() != null && (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2)) {
                    presenter.getRouter().openAudio();
                } else {
                    // A tap while playing stops and releases the player; for visitors it also
                    // switches auto-play off, and a later play tap switches it back on.
                    if (voiceStatusIcon != null && audioPlayer != null && audioPlayer.isPlaying()) {
                        voiceStatusIcon.setImageResource(R.mipmap.icon_userdetail_voice_stop_auth_t);
                        audioPlayer.release();
                        audioPlayer = null;
                        if (!isSelf) {
                            SPManager.getInstance().putBoolean("user_voice_auto_play", false);
                        }
                    } else {
                        playVoice(true);
                        if (!isSelf) {
                            SPManager.getInstance().putBoolean("user_voice_auto_play", true);
                        }
                    }
                }
            } else if (v.getId() == R.id.rl_voice || v.getId() == R.id.tv_voice_likenum || v.getId() == R.id.tv_voice_lenth_time) {
                // Taps on the voice row or its count like the voice, except status 0, which does
                // nothing; own-profile statuses -1 and 2 open the recorder.
                if (isSelf && presenter.getUser() != null && (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2)) {
                    presenter.getRouter().openAudio();
                } else {
                    if (presenter.getUser() != null && presenter.getUser().getAudio_status() == 0) {
                        return;
                    }
                    presenter.likeVoice();
                }

            } else if (v.getId() == R.id.iv_mount_svga) {
                if (presenter.getUser() == null) {
                    return;
                }
                Mount mount = presenter.getUser().getMount_info();
                if (mount == null) {
                    return;
                }
                // The mount opens its link only when a non-empty click url is present.
                if (!TextUtils.isEmpty(mount.getClick_url())) {
                    presenter.getRouter().
                            openUrl(mount.getClick_url());
                }
            } else if (v.getId() == R.id.iv_add_dynamic) {
                presenter.getRouter().openCreateDynamic();
            } else if (v.getId() == R.id.ll_dynamic) {
                // Own dynamics open the full list; for others the ring popup is shown, as in
                // dynamicItemListener.
                if (isSelf) {
                    presenter.getRouter().openMyDynamics();
                } else {
                    showRingPopup();
                }
            } else if (v.getId() == R.id.rl_hobbies) {
                if (presenter.getUser() == null) {
                    return;
                }
                if (isSelf) {
                    presenter.getRouter().openActivityForResult(EditInfoActivityAuthT.class, 26);
                } else {
                    presenter.getDataStore().putData("AutoScroolPosition", true);
                    presenter.getRouter().openUserInfo(presenter.getUser());
                }
            } else if (v.getId() == R.id.rl_info) {
                // Unlike rl_hobbies, the own-profile path here opens the edit screen before the
                // user has loaded, and only the visitor path checks for a user.
                if (isSelf) {
                    presenter.getRouter().openActivityForResult(EditInfoActivityAuthT.class, 26);
                } else {
                    if (presenter.getUser() != null) {
                        presenter.getRouter().
                                openUserInfo(presenter.getUser());
                    }
                }
            }
        }
    };


    /**
     * Requests the next page when the strip settles near its end, comparing the presenter's
     * dynamics count with the last fully visible position.
     */
    private class mOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // With 10 dynamics and position 9 fully visible, 10 - 9 = 1 triggers a load once
            // scrolling stops; when nothing is fully visible the position is -1, which also passes
            // for an empty list.
            if (presenter.getDynamics().size() - lastVisibleItemPosition <= 1) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    presenter.loadMoreDynamics();
                }

            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }

    }


    private RecyclerView.OnScrollListener dynamicScrollListener = new mOnScrollListener();

    /**
     * The adapter is refreshed first on every call, whatever list was passed in.
     */
    @Override
    public void onDynamicsLoaded(List<Dynamic> dynamics, int tab) {
        if (dynamicAdapter != null) {
            dynamicAdapter.notifyDataSetChanged();
        }
        // Visitors seeing a user with no dynamics keep the section hidden; one's own empty section
        // is still shown so the add button stays reachable.
        if (dynamics == null || dynamics.size() == 0) {
            if (!isSelf) {
                return;
            }
            dynamics = new ArrayList<>();
        }
        if (isSelf) {
            ViewGroup.LayoutParams layoutParams = addDynamicIcon.getLayoutParams();
            // The add button is made square at one sixth of the screen width minus 75dp; at 1080px
            // width and 3x density that is (1080 - 225) / 6 = 142px.
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(75)) / 6;
            layoutParams.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(75)) / 6;
            addDynamicIcon.setLayoutParams(layoutParams);
            setVisibility(R.id.iv_add_dynamic, VISIBLE);
        } else {
            setVisibility(R.id.iv_add_dynamic, GONE);
        }
        setVisibility(R.id.ll_dynamic, VISIBLE);
    }

    private AlbumGridAdapter.OnItemClickListener dynamicItemListener = new AlbumGridAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (isSelf) {
                presenter.getRouter().openMyDynamics();
            } else {
                showRingPopup();
            }
        }
    };

    /**
     * Dispatches on each menu item's type string; the cancel item matches no branch and so does
     * nothing.
     */
    private SelectCategoryDialog.OnCategorySelectListener moreMenuListener = new SelectCategoryDialog.OnCategorySelectListener() {
        @Override
        public void onCategorySelected(int position, CategoryItem item) {
            if (TextUtils.equals(item.getType(), "report")) {
                presenter.getRouter().
                        openReport(presenter.getUser().getId());
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                presenter.toggleBlack();
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                presenter.toggleFollow();
            } else if (TextUtils.equals("video", item.getType())) {
                // When the presenter has a dialog button with a tip popup for this call type, its
                // error code is set to -2 and the presenter handles it instead of placing the
                // call.
                DialogButton dialogButton = presenter.getDialogButton("video");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.handleDialogButton(dialogButton, false);
                    return;
                }
                callMedia("video");
            } else if (TextUtils.equals("audio", item.getType())) {
                DialogButton dialogButton = presenter.getDialogButton("audio");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.handleDialogButton(dialogButton, false);
                    return;
                }
                callMedia("audio");
            } else if (TextUtils.equals("add_remark", item.getType())) {
                if (presenter.getUser() == null) {
                    return;
                }
                remarkDialog = new AddUserNameRemarkDialogAuthT(getActivity(), presenter.getUser());
                remarkDialog.setListener(remarkListener);
                remarkDialog.show();
            } else if (TextUtils.equals("feed_forbidden", item.getType())) {
                // Reads back the status stored with the item and sends its opposite: status 1
                // sends 0 and status 0 sends 1.
                int feed_status = (Integer) item.getData();
                int current = feed_status == 1 ? 0 : 1;
                presenter.setFeedForbidden(current);
            }
        }
    };

    private void callMedia(String type) {
        presenter.call(type);
    }

    /**
     * Builds the visitor menu in a fixed order: remark, an optional feed item, report, block
     * toggle, follow toggle and cancel. Does nothing until the user has loaded.
     */
    private void showMoreMenu(int feed_status) {
        if (presenter.getUser() == null) {
            return;
        }
        List<CategoryItem> menuItems = new ArrayList<>();
        menuItems.add(new CategoryItem(getString(R.string.add_remark), "add_remark", -1));
        // Status 1 offers forbid and 0 offers unforbid; -1 or any other value adds no feed entry.
        if (feed_status == 1) {
            menuItems.add(new CategoryItem(getString(R.string.feed_forbidden), "feed_forbidden", -1, feed_status));
        } else if (feed_status == 0) {
            menuItems.add(new CategoryItem(getString(R.string.feed_unforbidden), "feed_forbidden", -1, feed_status));
        }
        menuItems.add(new CategoryItem(getString(R.string.report), "report", -1));
        // Block and follow labels reflect the current user state, so the same type strings toggle
        // in either direction.
        menuItems.add(new CategoryItem(getString(presenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        menuItems.add(new CategoryItem(getString(presenter.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        menuItems.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(mActivity, menuItems);
        dialog.setOnCategorySelectListener(moreMenuListener);
        dialog.show();
    }

    private boolean autoPlayPending = true;

    @Override
    public void onGiftSent(Gift gift) {
        // Hides the gift panel, reloads the detail so updated counts appear, and passes the gift
        // on with the receiver's id.
        if (giftView != null) {
            giftView.setVisibility(GONE);
        }
        presenter.loadUserDetail(userId);
        ThreadUtils.sendGift(gift, null, null, userId);
    }

    @Override
    public void onRemarkUpdated(User user) {
        // Redraws the names and closes the remark dialog once the presenter confirms the change.
        setName(user);
        if (remarkDialog != null) {
            remarkDialog.dismiss();
            remarkDialog = null;
        }
    }

    @Override
    public void onGiftViewShow() {
        // Each gift-panel event is passed to the matching GiftPresenter method with this widget.
        GiftPresenter.onGiftViewShow(this);
    }

    @Override
    public void onGiftViewDismiss() {
        GiftPresenter.onGiftViewDismiss(this);
    }

    @Override
    public void onGiftViewRefresh() {
        GiftPresenter.onGiftViewRefresh(this);
    }

    @Override
    public void onGiftClick(Gift gift, String source) {
        GiftPresenter.onGiftClick(this, gift, source);
    }

    @Override
    public void onVoiceLiked(String callbackEvent) {
        // Exits quietly if the layout has no animation view; otherwise it writes the count from
        // the reply, hides the like icon and plays the animation once.
        SVGAImageView svga_like = (SVGAImageView) findViewById(R.id.svga_like);
        if (svga_like == null) {
            return;
        }
        voiceLikeCount.setText(callbackEvent + "");
        likeVoiceIcon.setVisibility(INVISIBLE);
        SVGACallback svgaCallback = new SVGACallback() {
            @Override
            public void onFinished() {
                // The icon comes back selected only when the single loop ends.
                likeVoiceIcon.setVisibility(VISIBLE);
                likeVoiceIcon.setSelected(true);
            }

            @Override
            public void onRepeat() {
                //Do nothing
            }

            @Override
            public void onStep(int frame, double percentage) {
                //Do nothing
            }

            @Override
            public void onPause() {
                //Do nothing
            }
        };
        svga_like.setCallback(svgaCallback);
        svga_like.setLoops(1);
        svga_like.playAsset("svag_dynamic_like.svga");
    }

    @Override
    public void showGuardGift() {
        if (giftView != null) {
            // Opens the gift panel with the guard source instead of the ordinary empty one.
            giftView.setFr("guard");
            giftView.loadGifts();
            giftView.showPanel();
        }
    }

    /**
     * Dereferences presenter.getUser() several times without a check, so it must only run after
     * the user has loaded.
     */
    public void showRingPopup() {
        RingPopupForm ringPopupForm = new RingPopupForm();
        ringPopupForm.setUserid(userId);
        ringPopupForm.setNickName(presenter.getUser().getNickname());
        ringPopupForm.setAvatar_url(presenter.getUser().getAvatar_url());
        ringPopupForm.showRingPopup(presenter.getUser().getRing_popup_info());
        presenter.getRouter().openRingPopup(ringPopupForm);
    }

    /**
     * The display name fills three title and header views; when a remark exists, a second line
     * shows the original nickname under it.
     */
    public void setName(User user) {
        setText(R.id.tv_title_nickname_one, user.getShowName());
        setText(R.id.tv_title_nickname, user.getShowName());
        setText(R.id.tv_nickname, user.getShowName());
        if (TextUtils.isEmpty(user.getRemark())) {
            setVisibility(R.id.tv_sub_nickname, GONE);
        } else {
            int tv_sub_nickname = R.id.tv_sub_nickname;
            setVisibility(tv_sub_nickname, VISIBLE);
            setText(tv_sub_nickname, "昵称：" + user.getNickname());
        }
    }

    // Fades the title bar in over the first titleHeight pixels of scrolling.
    private NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // With titleHeight at 720px, a scroll of 200 keeps the bar gone, 540 shows it at alpha
            // 0.75, and anything over 720 shows it fully opaque.
            int scrollValue = Math.abs(scrollY);
            if (scrollValue <= titleHeight / 2) {
                titleBar.setVisibility(GONE);
            } else {
                titleBar.setVisibility(VISIBLE);
            }
            if (scrollValue <= titleHeight) {
                float alpha = (float) scrollValue / titleHeight;
                titleBar.setAlpha(alpha);
            } else {
                titleBar.setAlpha(1);
            }
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the selected dot to match the album page the pager settled on.
            setImageBackground(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 媒体播放结果的回调
     */
    private AudioPlayer.PlayerCallback audioPlayerListener = new AudioPlayer.PlayerCallback() {

        @Override
        public void onProgress(int second) {
        }

        @Override
        public void onComplete() {
            // Finished playback resets the icon to the stopped image but leaves the player in
            // place for the next play.
            voiceStatusIcon.setImageResource(R.mipmap.icon_userdetail_voice_stop_auth_t);
        }

        @Override
        public void onError(String s) {

        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onPause() {
        }
    };
    private AlbumPagerAdapter.OnAlbumClickListener albumSelectListener = new AlbumPagerAdapter.OnAlbumClickListener() {
        @Override
        public void onAlbumClick(int position) {
            // Opens the preview at the tapped position with the full album list and the user's id
            // and nickname; it expects the user to be loaded.
            List<Album> albums = presenter.getUser().getAlbums();
            List<LocalMedia> mediaList = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setMimeType("image/jpeg");
                localMedia.setPath(albums.get(i).getFile_url());
                mediaList.add(localMedia);
            }
            PhotoListForm photoListForm = new PhotoListForm(presenter.getUser().getId(), "from_album", position, albums);
            photoListForm.setNickname(presenter.getUser().getNickname());
            presenter.getRouter().openPhotoPreview(photoListForm);
        }
    };
}
