/*
 * Binds feed entries from a DynamicListPresenter into list rows. Each row shows the author's
 * details, text, a topic tag, and either a video cover or an image grid with an optional audio
 * clip. One ClickListener per holder sends every tap to the presenter, using the position stored
 * on the holder during binding. All rows share one AudioPlayer. audioHolder and audioPosition mark
 * the row whose play animation is showing, so it can be reset when another clip starts or stopped
 * when that row is attached again. bindItem calls bindVideo and then bindImages, and each returns
 * early for the case the other handles.
 */
package app.dynamic2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.topic_square.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.GeneralDialog;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.FrameAvatarView;
import com.dorderix.view.SpanTextView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import audio.AudioPlayer;
import app.session.AppSession;
import app.album.PhotoListForm;
import app.api.ApiProvider;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;
import util.TimeFormatter;

/**
 * 话题广场 - Dynamic适配器
 */
public class DynamicAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Used to build the grid layout manager, the delete dialog and audio playback.
     */
    public Context context;
    public ImageLoader imageLoader;
    /**
     * Every lookup by position goes through this presenter, and getItemCount reads the size of its
     * list.
     */
    public DynamicListPresenter dataSource;
    public AudioPlayer audioPlayer;
    /**
     * The row whose audio visuals are active. It stays null until the first clip plays, and
     * resetAudioView does nothing while it is null.
     */
    public ItemHolder audioHolder;
    /**
     * -1 until a clip has played, so no row matches it in onViewAttachedToWindow.
     */
    public int audioPosition = -1;

    /**
     * One instance is shared by all rows. It passes each tapped link URL to onTextLinkClick.
     */
    public SpanTextView.OnLinkClickListener spanCallback = new SpanTextView.OnLinkClickListener() {
        @Override
        public void onLinkClick(View view, String linkUrl) {
            onTextLinkClick(linkUrl);
        }
    };

    public DynamicAdapter(Context context, DynamicListPresenter dataSource) {
        super();
        // 创建后未被使用的链接回调
        new SpanTextView.OnLinkClickListener() {

            @Override
            public void onLinkClick(View view, String string) {
                if(view.getTag() instanceof Dynamic) {
                    Dynamic dynamic = (Dynamic) view.getTag();
                    if (TextUtils.equals("app://topic/list", string)) {
                        DynamicAdapter.this.dataSource.refresh();
                    } else if (TextUtils.equals("app://feeds/detail", string)) {
                        DynamicAdapter.this.dataSource.getRouter().openDynamicDetail(dynamic.getId());
                    }
                }

            }
        };
        this.context = context;
        this.dataSource = dataSource;
        imageLoader = new ImageLoader(-1);
        // A single player serves every row, so starting a clip in one row replaces any clip
        // playing in another.
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_topic_square_details;
    }

    /**
     * Handles taps on all clickable children of a row, plus the row itself, and branches on the
     * view id.
     */
    public class ClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public ClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            int viewId = view.getId();
            // This uses holder.position set in bindItem, not getAdapterPosition. It is therefore
            // the position from the last bind.
            int position = holder.position;
            Dynamic dynamic = dataSource.getDynamicAt(position);
            User user = null;
            // Nothing happens if the presenter has no entry at that position.
            if (dynamic == null) return;
            user = dynamic.getUser();
            MLog.d("dev", "viewHolder.getAdapterPosition(): " + position);
            if (viewId == R.id.rl_like) { // 点赞动态
                dataSource.likeDynamicAt(position);
            } else if (viewId == R.id.view_video_cover) { // 看视频动态
                dynamic.setBanSliding(false);
                dataSource.getRouter().openVideo(dynamic.getVideoForm());
            } else if (viewId == R.id.rl_accost) { // 打招呼
                dataSource.greetDynamic(position);
            } else if (viewId == R.id.iv_avatar) { // 用户头像
                // Official entries do not open a user page.
                if(dynamic.isIs_official()) return;
                dataSource.getRouter().openUserDetail(user.getId());
            } else if(viewId == R.id.iv_dynamic_more){// 动态更多
                dataSource.showComments(position);
            } else if(viewId == R.id.tv_audio_container){// 动态语音
                // Audio is not downloaded or played while AppSession reports busy.
                if(AppSession.getInstance().isBusy()) return;
                DynamicAdapter.this.downloadAndPlay(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (viewId == R.id.tv_delete) { // 删除动态
                showDeleteDialog(position);
            } else if(viewId == R.id.tv_watch){ // 评论
                // A tap on the comment count passes true, while taps on the text or the row body
                // (the final branch) pass false.
                dataSource.updateDynamicState(position, true);
            } else if(viewId == R.id.tv_topic_tag){ // 打开话题广场列表
                dataSource.refresh();
            } else { // 单击动态
                dataSource.updateDynamicState(position, false);
            }
        }
    }

    @Override
    public void onViewHolderCreated(ItemHolder viewHolder) {
        // Listeners are attached once per holder, not on every bind. tv_content and the row itself
        // have no branch of their own and fall to the final else.
        super.onViewHolderCreated(viewHolder);
        DynamicAdapter.ClickListener clickListener = new ClickListener(viewHolder);
        viewHolder.setClickListener(R.id.rl_like, clickListener);
        viewHolder.setClickListener(R.id.view_video_cover, clickListener);
        viewHolder.setClickListener(R.id.rl_accost, clickListener);
        viewHolder.setClickListener(R.id.iv_avatar, clickListener);
        viewHolder.setClickListener(R.id.tv_audio_container, clickListener);
        viewHolder.setClickListener(R.id.iv_dynamic_more, clickListener);
        viewHolder.setClickListener(R.id.tv_delete, clickListener);
        viewHolder.setClickListener(R.id.tv_content, clickListener);
        viewHolder.setClickListener(R.id.tv_watch, clickListener);
        viewHolder.setClickListener(R.id.tv_topic_tag, clickListener);
        viewHolder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public void bindItem(ItemHolder viewHolder, int position) {
        // If the entry or its user is missing, the method returns before any view is touched, so
        // the row keeps whatever it showed before.
        final Dynamic dynamic = dataSource.getDynamicAt(position);
        if (dynamic == null) return;
        final User user = dataSource.getDynamicAt(position).getUser();
        if (user == null) {
            return;
        }
        AnsenTextView tvAgeSex = (AnsenTextView) viewHolder.getView(R.id.tv_age);
        viewHolder.setTextIfNotNull(R.id.tv_age, dynamic.getUser().getAge());
        tvAgeSex.setSelected(dynamic.getUser().isMan(), true);

        FrameAvatarView frameAvatarView = (FrameAvatarView) viewHolder.getView(R.id.iv_avatar);
        frameAvatarView.setAvatar(user.getAvatar_url(),
                BaseUtil.getDefaultAvatar(user.getSex()),
                user.getAvatar_frame_info());
        viewHolder.setTextIfNotNull(R.id.tv_nickname, dynamic.getUser().getNickname());
        viewHolder.setTextIfNotNull(R.id.tv_watch, dynamic.getComment_num());
        viewHolder.setTextIfNotNull(R.id.tv_time, dynamic.getShow_at_text());
        viewHolder.setTextOrGone(R.id.tv_see_num_text, dynamic.getSee_num_text());
        viewHolder.setTextIfNotNull(R.id.tv_like, dynamic.getLike_num());
        // Whether the new-user tag shows is decided by the user object, given the signed-in user's
        // id.
        viewHolder.setVisibility(R.id.iv_news_user, user.shouldShowNewUserTag(dataSource.getUser2().getId()) ? View.VISIBLE : View.GONE);
        // 是否点赞
        viewHolder.setSelected(R.id.iv_like, dynamic.isIs_like());
        // The more button is hidden for official entries and for the signed-in user's own entries.
        if (dynamic.isIs_official()) {
            viewHolder.setVisibility(R.id.iv_dynamic_more, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.iv_dynamic_more, user.getId() == dataSource.getUser2().getId() ? View.GONE : View.VISIBLE);
        }

        // INVISIBLE, unlike GONE, keeps the greeting button's space, so the row layout does not
        // shift for official entries.
        viewHolder.setVisibility(R.id.rl_accost,
                dynamic.isIs_official() ? View.INVISIBLE : View.VISIBLE);
        viewHolder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ?
                View.VISIBLE : View.GONE);
        viewHolder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        viewHolder.setSelected(R.id.iv_svga_container, dynamic.isIs_ringed());
        // The divider between location and time shows only when both texts are present.
        boolean isShow = !TextUtils.isEmpty(dynamic.getCity_name()) &&
                !TextUtils.isEmpty(dynamic.getShow_at_text());
        viewHolder.setVisible(R.id.v_time_line_location, isShow);
        String nobleIconUrl = user.getNoble_icon_url();
        if (TextUtils.isEmpty(nobleIconUrl)) {
            viewHolder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            // 加载贵族标识
            viewHolder.setVisibility(R.id.iv_noble, View.VISIBLE);
            viewHolder.loadImage(R.id.iv_noble, nobleIconUrl);
        }

        // The topic tag needs a talk with a non-empty name; otherwise it is removed from the
        // layout.
        if (dynamic.getTalk()!=null&&!TextUtils.isEmpty(dynamic.getTalk().getName())){
            viewHolder.setVisibility(R.id.tv_topic_tag, View.VISIBLE);
            viewHolder.setTextIfNotNull(R.id.tv_topic_tag, dynamic.getTalk().getName());
        }else{
            viewHolder.setVisibility(R.id.tv_topic_tag, View.GONE);
        }
        // The shared link callback is set before the HTML text so that links in the new text use
        // it.
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            viewHolder.setVisibility(R.id.tv_content, View.VISIBLE);
            SpanTextView spanTextView = (SpanTextView) viewHolder.getView(R.id.tv_content);
            spanTextView.setCallback(spanCallback);
            spanTextView.setHtmlText(dynamic.getContent());
        } else {
            viewHolder.setVisibility(R.id.tv_content, View.GONE);
        }
        viewHolder.position = position; // 记录当前位置, 方便在onClick()方法中使用
        // The holder is stored in the item view's tag.
        viewHolder.itemView.setTag(viewHolder);
        // Exactly one of these two binds does work for a given entry, because both check isVideo.
        bindVideo(viewHolder, position, dynamic);
        bindImages(viewHolder, position, dynamic);
    }

    /**
     * Non-video entries only have the player and cover hidden. Video entries hide the audio clip
     * and image grid and size the player by the preview's shape, defaulting to portrait 166×243dp.
     */
    public final void bindVideo(ItemHolder viewHolder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            viewHolder.setVisibility(R.id.player_container, View.GONE);
            viewHolder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }

        viewHolder.setVisibility(R.id.tv_audio_container, View.GONE);
        viewHolder.setVisibility(R.id.rv_image, View.GONE);
        viewHolder.setVisibility(R.id.player_container, View.VISIBLE);
        viewHolder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        int w = DisplayHelper.dp2px(166); // 视频宽
        int h = DisplayHelper.dp2px(243); // 视频高
        // The size comes from the preview URL. A null result keeps the portrait default. Example:
        // a 1280×720 preview takes the landscape branch, giving 262×174dp.
        Size previewSize = BaseUtil.getImageSizeByUrl(dynamic.getVideoPreviewUrl());
        if(previewSize != null){
            // 等宽
            if(previewSize.getWidth() == previewSize.getHeight()){
                w = DisplayHelper.dp2px(190); // 视频宽
                h = DisplayHelper.dp2px(190); // 视频高
            } else if(previewSize.getWidth() > previewSize.getHeight()){
                w = DisplayHelper.dp2px(262); // 视频宽
                h = DisplayHelper.dp2px(174); // 视频高
            } else {
                w = DisplayHelper.dp2px(166); // 视频宽
                h = DisplayHelper.dp2px(243); // 视频高
            }
        }
        // The same width and height go to the container, the prepare view, its thumbnail and the
        // tap cover, so the tap area matches the visible video.
        RelativeLayout playerContainer = (RelativeLayout) viewHolder.getView(R.id.player_container);
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        playerContainer.setLayoutParams(layoutParams);
        PrepareView prepareView = (PrepareView) viewHolder.getView(R.id.prepare_view);
        ViewGroup.LayoutParams playerParams = prepareView.getLayoutParams();
        playerParams.width = w;
        playerParams.height = h;
        prepareView.setLayoutParams(playerParams);
        ViewGroup.LayoutParams params = prepareView.getThumbView().getLayoutParams();
        params.width = w;
        params.height = h;
        prepareView.getThumbView().setLayoutParams(params);
        View videoBtn = viewHolder.getView(R.id.view_video_cover);
        params = videoBtn.getLayoutParams();
        params.width = w;
        params.height = h;
        videoBtn.setLayoutParams(params);
        imageLoader.displayImage(dynamic.getVideoPreviewUrl(),
                prepareView.getThumbView(), R.mipmap.icon_home_default);
    }

    /**
     * Binds the audio clip and the image grid for non-video entries. Each bind builds a new
     * AlbumAdapter from the preview URLs.
     */
    public final void bindImages(final ItemHolder viewHolder, final int position, final Dynamic dynamic) {
        if (dynamic.isVideo()) return;
        final User user = dynamic.getUser();
        // The clip shows only when both the URL and the duration are present. The duration must be
        // a decimal integer string, or parseInt throws NumberFormatException.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            viewHolder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            viewHolder.setTextIfNotNull(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            viewHolder.setVisibility(R.id.tv_audio_container, View.GONE);
        }
        String[] photos = dynamic.getPreview_urls();
        // A null array hides the grid. An empty array shows the grid with no cells.
        if (photos == null) {
            viewHolder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        viewHolder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.rv_image);
        List<Album> list = new ArrayList<>();
        for (String url : photos) {
            list.add(new Album(url));
        }
        int spanCount = list.size() % 3 == 0 ? 3 : 3;
        // Six spans, with every cell taking two, gives three columns. Five photos, for example,
        // fill one row of three and one row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 2;
            }
        });
        // Turning nested scrolling off keeps the inner grid from scrolling on its own inside the
        // outer list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        AlbumAdapter albumAdapter = new AlbumAdapter(list);
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.setListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int index) {
                // The grid shows preview_urls, but a click opens this dynamic's file_urls. Clicks
                // whose index falls outside file_urls are ignored.
                String[] photos = dynamic.getFile_urls();
                if (photos == null) return;
                // Official entries open a local preview. Other entries are first merged into the
                // presenter and have their view count recorded, and only then does the photo list
                // open at the tapped index.
                if (index <= photos.length - 1) {
                    if (dynamic.isIs_official()) {
                        previewImages(index, photos);
                    } else {
                        dataSource.mergeDynamic(dynamic);
                        dataSource.recordSeeNum(position, dynamic.getId());
                        PhotoListForm form = new PhotoListForm(user.getId(), dynamic.getId(),
                                "from_dynamic", dynamic.isIs_like(), position,
                                dynamic.getLike_num(), index, photos);
                        form.setNickname(user.getNickname());
                        form.setVisible(dynamic.isIs_ringed());
                        form.setSelectable(true);
                        dataSource.getRouter().openPhotoList(form);

                    }
                }
            }
        });
    }

    /**
     * Wraps each URL in a LocalMedia marked image/jpeg and opens the preview at the given index.
     */
    public final void previewImages(int position, String[] photos) {
        List<LocalMedia> localMedias = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setMimeType("image/jpeg");
            localMedia.setPath(photos[i]);
            localMedias.add(localMedia);
        }
        PictureSelectUtil.preview(position, localMedias);
    }

    /**
     * The position is captured when the dialog opens, and the entry is looked up again on confirm.
     * If no entry is at that position by then, nothing is deleted. Cancel does nothing.
     */
    public final void showDeleteDialog(final int position) {
        GeneralDialog welcomeDialog = new GeneralDialog(context, "确定删除此条动态吗？", "delete_dynamic", new GeneralDialog.GeneralDialogCallback() {
            @Override
            public void onConfirm(String key, String message) {
                Dynamic dynamic = dataSource.getDynamicAt(position);
                if (dynamic == null) return;
                dataSource.deleteDynamic(dynamic.getId(), position);
            }

            @Override
            public void onCancel(String key) {

            }

            @Override
            public void onDismiss(String key) {
                GeneralDialog.GeneralDialogCallback.super.onDismiss(key);
            }
        });
        welcomeDialog.show();
    }

    /**
     * Empty URLs are ignored. Any other URL is handed to the session API.
     */
    public void onTextLinkClick(String url) {
        if (TextUtils.isEmpty(url)) return;
        ApiProvider.getSessionApi().openUrl(url);
    }

    @Override
    public int getItemCount() {
        return dataSource.getDynamicList().size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getAdapterPosition() == audioPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
        }
    }

    /**
     * Only the player is stopped. The play animation and audioHolder are left as they are.
     */
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Stops the previous row's animation, shows its placeholder and deselects its audio icon. Null
     * views are skipped.
     */
    public void resetAudioView() {
        if (audioHolder == null) {
            return;
        }
        SVGAImageView svgaImageView = (SVGAImageView) audioHolder.getView(R.id.svga_audio_play);
        AnsenImageView ivAudio = (AnsenImageView) audioHolder.getView(R.id.iv_audio);
        if (svgaImageView != null) {
            svgaImageView.stopAnimation(true);
            svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
        }
        if (ivAudio != null) {
            ivAudio.setSelected(false);
        }
    }

    /**
     * Playback starts only after the download reports a non-empty local path, through
     * AudioDownloadCallback and AudioPlayRunnable.
     */
    public final void downloadAndPlay(@NonNull String url, @NonNull AudioPlayer audioPlayer, @NonNull ItemHolder holder) {
        DownloadUtil.load(url, new AudioDownloadCallback(this, holder, audioPlayer));
    }
}
