/*
 * Binds each post from a DynamicDetailPresenter into a list row: the author header, the text or
 * monologue, the topic tag, and either a sized video preview or a voice bar with an image grid.
 * Row taps go to one DynamicClickListener per holder. That listener reads the adapter position at
 * click time and sends actions to the presenter and its navigator. Voice playback runs from a tap
 * through downloadAudio, AudioDownloadCallback and AudioPlayRunnable. These share audioHolder and
 * audioPosition with this adapter, so only the row that started most recently shows the play
 * animation, and detaching that row stops the shared player.
 */
package app.dynamic.list2;

import app.album.PhotoListForm;
import app.api.AppConfigRegistry;
import audio.AudioPlayer;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.dynamic3.AlbumAdapter;
import app.session.AppSession;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;
import util.TimeFormatter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.app.util.PictureSelectUtil;
import com.app.views.FrameAvatarView;
import com.dorderix.view.SpanTextView;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Supplies the post list, the viewing user and every action the rows trigger. getItemCount
     * reads its list size directly, so its list must be non-null whenever the adapter is asked for
     * a count.
     */
    public DynamicDetailPresenter dynamicSource;
    public ImageLoader imageLoader;
    public Context context;
    /**
     * The row that last started audio. AudioPlayRunnable sets it, and resetAudioPlayView reads it
     * to clear that row's animation.
     */
    public ItemHolder audioHolder;
    public AudioPlayer audioPlayer;
    /**
     * The adapter position of that row. It stays -1 until audio is first played, and
     * onViewDetachedFromWindow compares against it.
     */
    public int audioPosition = -1;

    public DynamicListAdapter(Context context, DynamicDetailPresenter dynamicSource) {
        this.context = context;
        this.dynamicSource = dynamicSource;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int getItemCount() {
        return dynamicSource.getDynamics().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cmm_item_dynamic_all;
    }

    /**
     * For video posts this hides the voice bar and image grid and shows the player at one of three
     * sizes. For other posts it hides the player views, so a recycled row never keeps the previous
     * post's video layout.
     */
    public final void bindVideoPreview(ItemHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }

        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);

        // The portrait size is the default, and it is also used when no size can be read from the
        // preview URL.
        int videoWidth = DisplayHelper.dp2px(166);
        int videoHeight = DisplayHelper.dp2px(243);
        Size size = BaseUtil.getImageSizeByUrl(dynamic.getVideoPreviewUrl());
        if (size != null) {
            // Example: a 1080x720 preview is wider than tall and gets 262x174 dp, while a 720x720
            // preview gets 190x190 dp.
            if (size.getWidth() == size.getHeight()) { // 方形
                videoWidth = DisplayHelper.dp2px(190);
                videoHeight = DisplayHelper.dp2px(190);
            } else if (size.getWidth() > size.getHeight()) { // 横向
                videoWidth = DisplayHelper.dp2px(262);
                videoHeight = DisplayHelper.dp2px(174);
            } else { // 纵向
                videoWidth = DisplayHelper.dp2px(166);
                videoHeight = DisplayHelper.dp2px(243);
            }
        }

        // The same width and height go to the container, the prepare view, its thumbnail and the
        // cover, so the tappable cover sits exactly over the thumbnail.
        final RelativeLayout container = (RelativeLayout) holder.getView(R.id.player_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = videoHeight;
        container.setLayoutParams(layoutParams);

        PrepareView prepareView = (PrepareView) holder.getView(R.id.prepare_view);
        ViewGroup.LayoutParams layoutParams1 = prepareView.getLayoutParams();
        layoutParams1.width = videoWidth;
        layoutParams1.height = videoHeight;
        prepareView.setLayoutParams(layoutParams1);
        ViewGroup.LayoutParams layoutParams2 = prepareView.getThumbView().getLayoutParams();
        layoutParams2.width = videoWidth;
        layoutParams2.height = videoHeight;
        prepareView.getThumbView().setLayoutParams(layoutParams2);

        View videoCoverContainer = holder.getView(R.id.view_video_cover);
        ViewGroup.LayoutParams layoutParams3 = videoCoverContainer.getLayoutParams();
        layoutParams3.width = videoWidth;
        layoutParams3.height = videoHeight;
        videoCoverContainer.setLayoutParams(layoutParams3);

        imageLoader.loadWithPlaceholder(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(),
                R.mipmap.icon_home_default);
    }

    /**
     * 预览图片
     *
     * @param position
     * @param dynamic
     */
    public final void bindPreviewImages(ItemHolder holder, int position, Dynamic dynamic) {

        // Video posts were already laid out by bindVideoPreview, which also hid this method's
        // views.
        if (dynamic.isVideo()) {
            return;
        }

        final User user = dynamic.getUser();

        //这里需要添加语音
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) &&
                !TextUtils.isEmpty(dynamic.getDuration())) {
            // The voice bar appears only when both the audio URL and the duration are present. The
            // duration string is parsed as a whole number before it is formatted.
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            int duration = Integer.parseInt(dynamic.getDuration());
            String durationText = TimeFormatter.formatDuration(duration);
            holder.setTextIfNotNull(R.id.tv_audio, durationText);
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        String[] previewUrls = dynamic.getPreview_urls();
        // Posts without preview URLs get no grid, but the voice bar set above stays as set.
        if (previewUrls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);

        RecyclerView rvImage = (RecyclerView) holder.getView(R.id.rv_image);
        List<Album> previewImages = new ArrayList<>();
        for (String url : previewUrls) {
            Album album = new Album(url);
            previewImages.add(album);
        }

        // Six spans with every cell taking two gives three images per row. For example, five
        // images fill one row of three and one of two.
        GridLayoutManager manager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        rvImage.setNestedScrollingEnabled(false);
        rvImage.setLayoutManager(manager);
        // A new AlbumAdapter and listener are built on every bind, so the click handler always
        // captures this row's post and position.
        AlbumAdapter previewAdapter = new AlbumAdapter(previewImages);
        previewAdapter.displayMode = AlbumAdapter.MODE_FULL;
        rvImage.setAdapter(previewAdapter);

        previewAdapter.setItemClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onItemClick(final int index) {
                // Taps use the full-size file URLs, matched to the preview by index. An index past
                // the last file, such as index 2 when there are two files, is ignored.
                String[] files = dynamic.getFile_urls();
                if (files == null) {
                    return;
                }
                if (index > files.length - 1) {
                    return;
                }
                // Official posts open the local image previewer. Other posts merge the post into
                // the presenter, report the view and open the photo list screen with the like and
                // ring state.
                if (dynamic.isIs_official()) {
                    previewImages(index, files);
                    return;
                }
                dynamicSource.mergeDynamic(dynamic);
                dynamicSource.recordSeeNum(position, dynamic.getId());

                PhotoListForm form = new PhotoListForm(user.getId(), dynamic.getId(), "from_dynamic",
                        dynamic.isIs_like(), position, dynamic.getLike_num(), index, files);
                form.setNickname(user.getNickname());
                form.setVisible(dynamic.isIs_ringed());
                dynamicSource.getNavigator().openPhotoList(form);
            }
        });
    }

    /**
     * 预览图片
     *
     * @param index
     * @param previewImages
     */
    public final void previewImages(int index, String[] previewImages) {
        // Each URL becomes a LocalMedia marked as JPEG, kept in the same order so that index
        // selects the tapped image.
        List<LocalMedia> selectList = new ArrayList<>();
        for (int i = 0; i < previewImages.length; i++) {
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            media.setPath(previewImages[i]);
            selectList.add(media);
        }
        PictureSelectUtil.preview(index, selectList);
    }

    @Override
    public void bindItem(ItemHolder holder, final int position) {

        // A row whose post or author is missing keeps whatever it showed from its last bind.
        Dynamic dynamic = dynamicSource.getDynamic(position);
        if (dynamic == null) return;

        User user = dynamicSource.getDynamic(position).getUser();
        if (user == null) return;

        if (dynamic.isIs_official()) {
            holder.setVisibility(R.id.iv_send_gift, View.GONE);
        } else {
            // The gift button is hidden on official posts and on the viewer's own posts. The
            // delete button shows only on the viewer's own posts.
            int visibility = user.getId() == dynamicSource.getUser2().getId() ? View.GONE : View.VISIBLE;
            holder.setVisibility(R.id.iv_send_gift, visibility);
        }

        // INVISIBLE rather than GONE keeps the accost button's space on official rows.
        holder.setVisibility(R.id.rl_accost, dynamic.isIs_official() ? View.INVISIBLE : View.VISIBLE);

        int visibility = dynamic.getUser().getId() == dynamicSource.getUser2().getId() ? View.VISIBLE : View.GONE;
        holder.setVisibility(R.id.tv_delete, visibility);

        int avatarResId = BaseUtil.getDefaultAvatar(dynamic.getUser().getSex());
        FrameAvatarView avatarView = (FrameAvatarView) holder.getView(R.id.iv_avatar);
        avatarView.setAvatar(dynamic.getUser().getAvatar_url(), avatarResId, "");

        holder.setTextIfNotNull(R.id.tv_nickname, dynamic.getUser().getNickname());
        AnsenTextView tvAge = (AnsenTextView) holder.getView(R.id.tv_age);
        holder.setTextIfNotNull(R.id.tv_age, dynamic.getUser().getAge());
        tvAge.setSelected(dynamic.getUser().isMan(), true);

        // Official posts show a tag image from its URL, or the built-in icon when no URL is given.
        if (dynamic.isIs_official()) {
            holder.setVisibility(R.id.iv_official, View.VISIBLE);
            if (!TextUtils.isEmpty(dynamic.getOfficial_tag_url())) {
                imageLoader.loadUrl(dynamic.getOfficial_tag_url(), holder.getImageView(R.id.iv_official));
            } else {
                holder.setImageResource(R.id.iv_official, R.mipmap.icon_dynamic_official);
            }
        } else {
            holder.setVisibility(R.id.iv_official, View.GONE);
        }

        holder.setTextIfNotNull(R.id.tv_watch, dynamic.getComment_num() + "");
        holder.setTextIfNotNull(R.id.tv_time, dynamic.getShow_at_text());
        holder.setTextOrGone(R.id.tv_see_num_text, dynamic.getSee_num_text());
        holder.setTextIfNotNull(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);

        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, dynamic.isIs_ringed());

        // The divider between time and city shows only when both texts are non-empty.
        boolean isTimeLineVisible = !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text());
        holder.setVisible(R.id.v_time_line_location, isTimeLineVisible);

        // Monologue posts show their content in the monologue block and hide the normal text view.
        // Other posts render their content as HTML, and span taps are routed to textClickCallback.
        if (dynamic.isIs_monologue()) {
            holder.setVisibility(R.id.rl_feed_monologue, View.VISIBLE);
            holder.setVisibility(R.id.tv_content, View.GONE);
            holder.setTextOrGone(R.id.tv_feed_monologue_time, Html.fromHtml(dynamic.getMonologue_at_text()));
            if (!TextUtils.isEmpty(dynamic.getContent())) {
                holder.setTextOrGone(R.id.tv_feed_monologue, dynamic.getContent());
            } else {
                holder.setVisibility(R.id.tv_feed_monologue, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.rl_feed_monologue, View.GONE);
            holder.setVisibility(R.id.tv_content, !TextUtils.isEmpty(dynamic.getContent()) ? View.VISIBLE : View.GONE);
            SpanTextView tvContent = (SpanTextView) holder.getView(R.id.tv_content);
            tvContent.setCallback(textClickCallback);
            tvContent.setHtmlText(dynamic.getContent());
        }

        holder.setVisible(R.id.iv_new_user, user.isIs_new_user());

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }

        if (dynamic.getTalk() == null || TextUtils.isEmpty(dynamic.getTalk().getName())) {
            holder.setVisibility(R.id.tv_topic_tag, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_topic_tag, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_topic_tag, dynamic.getTalk().getName());
        }

        // Both binders run for every row, and each hides the other's views in its own case. The
        // order between them does not change the result, but neither call can be skipped.
        bindVideoPreview(holder, position, dynamic);
        bindPreviewImages(holder, position, dynamic);

        // The holder is also stored as the row view's tag, so code holding only the view can reach
        // its holder and position.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    /**
     * Clears the play animation and the selected background on the row in audioHolder, checking
     * each view for null first. It does not stop the player and leaves audioHolder set.
     */
    public void resetAudioPlayView() {
        if (audioHolder != null) {
            SVGAImageView playerImage = (SVGAImageView) audioHolder.getView(R.id.svga_audio_play);
            AnsenImageView playBackgroundImage = (AnsenImageView) audioHolder.getView(R.id.iv_audio);

            if (playerImage != null) {
                playerImage.stopAnimation(true);
                playerImage.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (playBackgroundImage != null) {
                playBackgroundImage.setSelected(false);
            }
        }
    }

    /**
     * Stops the shared player without resetting it or clearing the row's animation.
     */
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Each call wires a fresh AudioDownloadCallback to this holder, so the animation appears on
     * the tapped row once the file is ready.
     */
    public final void downloadAudio(@NonNull String url, @NonNull AudioPlayer audioPlayer, @NonNull ItemHolder holder) {
        AudioDownloadCallback callback = new AudioDownloadCallback(this, holder, audioPlayer);
        DownloadUtil.load(url, callback);
    }

    /**
     * 拦截返回的url
     *
     * @param url
     */
    public void openUrl(String url) {
        // Empty span text is ignored; any other text goes to the app router as a URL.
        if (TextUtils.isEmpty(url)) return;
        AppConfigRegistry.getBaseApi().getRouter().openUrl(url);
    }

    public SpanTextView.Callback textClickCallback = new SpanTextView.Callback() {

        @Override
        public void onSpanClick(View widget, String spanText) {
            openUrl(spanText);
        }
    };

    /**
     * Shows the content of the presenter's current post, which is not necessarily the pressed
     * row's post. Returning true consumes the long press.
     */
    public View.OnLongClickListener contentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            dynamicSource.showMessage(dynamicSource.getCurrentDynamic().getContent());
            return true;
        }
    };

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener serves all the buttons in a holder and looks up the adapter position at
        // click time, so it stays correct after the holder is recycled for other posts.
        DynamicClickListener dynamicListener = new DynamicClickListener(holder);
        holder.setClickListener(R.id.rl_like, dynamicListener);
        holder.setClickListener(R.id.view_video_cover, dynamicListener);
        holder.setClickListener(R.id.rl_accost, dynamicListener);
        holder.setClickListener(R.id.iv_avatar, dynamicListener);
        holder.setClickListener(R.id.tv_audio_container, dynamicListener);
        holder.setClickListener(R.id.iv_dynamic_more, dynamicListener);
        holder.setClickListener(R.id.tv_delete, dynamicListener);
        holder.setClickListener(R.id.tv_watch, dynamicListener);
        holder.setClickListener(R.id.iv_send_gift, dynamicListener);
        holder.setClickListener(R.id.tv_topic_tag, dynamicListener);
        holder.setLongClickListener(R.id.tv_content, contentLongClickListener);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // audioPosition starts at -1, the same value as RecyclerView.NO_POSITION, so a holder
        // without a position also matches; the isPlaying check then decides.
        int position = holder.getAdapterPosition();
        // When the row that started audio leaves the screen, any playback still running is stopped.
        if (position == audioPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.reset();
            }
        }
    }

    /**
     * Handles row taps. onNormalClick runs most actions, while onClick handles the voice bar
     * itself after calling the DoubleClickListener parent.
     */
    public class DynamicClickListener extends DoubleClickListener {

        public ItemHolder viewHolder;

        public DynamicClickListener(ItemHolder holder) {
            super();
            this.viewHolder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int viewId = v.getId();
            int position = viewHolder.getAdapterPosition();
            // The presenter is told the tapped position before the null check, so it hears about
            // every tap even when no post exists there.
            dynamicSource.onRecordSeeNum(position);
            final Dynamic dynamic = dynamicSource.getDynamic(position);

            if (dynamic == null) {
                return;
            }

            final User user = dynamic.getUser();
            if (viewId == R.id.rl_like) {
                dynamicSource.likeDynamicAt(position);
            } else if (viewId == R.id.view_video_cover) {
                dynamicSource.recordSeeNum(position, dynamic.getId());
                // Clears the sliding ban on the post before opening its detail screen.
                dynamic.setBanSliding(false);
                dynamicSource.getNavigator().openDynamic(dynamic);
            } else if (viewId == R.id.rl_accost) {
                dynamicSource.startChat(position);
            } else if (viewId == R.id.iv_avatar) {
                // Official posts have no author profile to open.
                if (dynamic.isIs_official()) {
                    return;
                }
                dynamicSource.getNavigator().openUserDetail(user.getId());
            } else if (viewId == R.id.tv_watch) {
                dynamicSource.notifyPosition(-1);
            } else if (viewId == R.id.iv_dynamic_more) {
                dynamicSource.openDynamicMenu(position);
            } else if (viewId == R.id.tv_delete) {
                // The post is deleted through the presenter only after the user confirms;
                // cancelling does nothing.
                new GeneralDialog(DynamicListAdapter.this.context, "确定删除此条动态吗？", "delete_dynamic", new GeneralDialog.GeneralDialogCallback() {
                    @Override
                    public void onConfirm(String type, String tag) {
                        dynamicSource.deleteDynamic(dynamic.getId());
                    }

                    @Override
                    public void onCancel(String type) {

                    }
                }).show();
            } else if (viewId == R.id.tv_topic_tag) {
                // A topic opens only when the post has a talk that allows clicks.
                if (dynamic.getTalk() != null && dynamic.getTalk().isCan_click())
                    dynamicSource.getNavigator().openTopic(dynamic.getTalk());
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int viewId = v.getId();
            int position = viewHolder.getAdapterPosition();
            final Dynamic dynamic = dynamicSource.getDynamic(position);

            if (dynamic == null) {
                return;
            }

            // Guest sessions cannot play voice clips. For other users, the clip is downloaded and
            // played with the adapter's shared player.
            if (viewId == R.id.tv_audio_container) {
                if (AppSession.getInstance().isGuest()) return;
                downloadAudio(dynamic.getAudio_url(), audioPlayer, viewHolder);
            }
        }
    }

}
