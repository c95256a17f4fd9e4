/*
 * Binds each Dynamic from DynamicPresenter into one row: author details, text with tappable links,
 * and then either a video cover or a voice clip with an image grid. The presenter owns the list.
 * Rows and clicks look items up through getDynamic by position, and likes, deletes and navigation
 * are handed back to it or to its router. One AudioPlayer is shared by all rows. playAudio
 * downloads a clip; AudioDownloadCallback and PlayAudioRunnable then reset the previously playing
 * row and record the new one in currentHolder and playingPosition.
 */
package app.dynamic.ui;

import audio.AudioPlayer;

import app.ui.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.PhotoListForm;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.dynamic3.AlbumAdapter;
import app.ui2.DoubleClickListener;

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
import com.app.views.FrameAvatarView;
import com.dorderix.view.SpanTextView;
import com.peltelor.main.at.R;

import app.session.AppSession;

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class DynamicAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Used for the delete dialog, the image grid layout managers and, through PlayAudioRunnable,
     * audio playback.
     */
    public Context context3;
    public ImageLoader imageLoader;

    /**
     * Source of the list, the current user, the delete permission and the router; every bind and
     * click resolves its Dynamic through it.
     */
    public DynamicPresenter dataProvider;

    /**
     * Single player for every row, created in the constructor and passed to each
     * AudioDownloadCallback, so a new clip always reuses this instance.
     */
    public AudioPlayer audioPlayer;

    /**
     * 话题/详情链接点击处理; the tapped view's tag is its row's dynamic.
     */
    public SpanTextView.OnSpanClickListener spanClickListener;

    /**
     * The span listener is created before dataProvider is assigned, but it reads dataProvider only
     * when a link is tapped, after the constructor has finished.
     */
    public DynamicAdapter(Context context, DynamicPresenter dataProvider) {
        spanClickListener = new SpanTextView.OnSpanClickListener() {
            @Override
            public void onSpanClick(View view, String link) {
                if (view.getTag() instanceof Dynamic) {
                    Dynamic tag = (Dynamic) view.getTag();
                    // Links are matched exactly. A topic opens only when the dynamic has a talk
                    // whose can_click is set, and any other link does nothing.
                    if (TextUtils.equals("app://topic/list", link)) {
                        if (tag.getTalk() != null && tag.getTalk().isCan_click()) {
                            DynamicAdapter.this.dataProvider.getRouter().openTopic(tag.getTalk());
                        }
                    } else if (TextUtils.equals("app://feeds/detail", link)) {
                        DynamicAdapter.this.dataProvider.getRouter().openDynamicDetail(tag.getId());
                    }
                }
            }
        };
        this.context3 = context;
        this.dataProvider = dataProvider;

        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }


    /**
     * Row whose play animation was last started. It is null until the first clip plays;
     * PlayAudioRunnable sets it, and resetAudioViews clears its visuals before the next clip
     * starts.
     */
    public ItemHolder currentHolder;

    @Override
    public void onViewHolderCreated(ItemHolder itemHolder) {
        super.onViewHolderCreated(itemHolder);
        // One listener per holder. It reads the holder's position field at click time, so it stays
        // correct after the holder is rebound to another row.
        ItemClickListener listener = new ItemClickListener(itemHolder);
        itemHolder.setClickListener(R.id.rl_like, listener);
        itemHolder.setClickListener(R.id.view_video_cover, listener);
        itemHolder.setClickListener(R.id.tv_delete, listener);
        itemHolder.setClickListener(R.id.iv_avatar, listener);
        itemHolder.setClickListener(R.id.tv_audio_container, listener);
        itemHolder.setClickListener(R.id.iv_dynamic_more, listener);
        itemHolder.setClickListener(R.id.tv_watch, listener);
        itemHolder.setClickListener(R.id.tv_topic_tag, listener);
        // Taps on the row outside the listed ids reach the default branch of onNormalClick.
        itemHolder.itemView.setOnClickListener(listener);

    }

    /**
     * 播放语音
     * @param audioUrl 语音地址
     * @param audioPlayer 音频播放工具
     * @param holder ViewHolder
     */
    public final void playAudio(@NonNull String audioUrl, @NonNull AudioPlayer audioPlayer,
                           @NonNull ItemHolder holder){
        // 下载语音
        DownloadUtil.load(audioUrl, new AudioDownloadCallback(DynamicAdapter.this,holder,audioPlayer));
    }

    /**
     * 删除动态
     * @param position 动态位置
     */
    public final void showDeleteConfirm(final int position) {

        // The dynamic shown when the dialog opened is looked up again on confirm; if it is no
        // longer in the list, nothing is removed.
        final Dynamic target = dataProvider.getDynamic(position);
        // Only onConfirm acts; cancelling leaves the list untouched.
        new GeneralDialog(context3, "确定删除此条动态吗？", "delete_dynamic",
            new GeneralDialog.GeneralDialogCallback() {
                @Override
                public void onConfirm(String content, String obj) {
                    // indexOf compares with equals. The index found at confirm time is what goes
                    // to removeDynamic, so rows added or removed while the dialog was open don't
                    // shift the deletion onto a neighbour.
                    int index = dataProvider.getDynamics().indexOf(target);
                    if (target == null || index < 0) {
                        return;
                    }
                    dataProvider.removeDynamic(target.getId(), index);

                }

                @Override
                public void onCancel(String obj) {

                }
            }).show();
    }

    @Override
    public void bindItem(ItemHolder itemHolder, int position) {
        // A missing dynamic returns early, so a recycled row keeps the content from its previous
        // binding; a missing author hides the row.
        Dynamic item = dataProvider.getDynamic(position);
        if (item == null) {
            return;
        }
        final User user = dataProvider.getDynamic(position).getUser();
        if (user == null) {
            itemHolder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        itemHolder.itemView.setVisibility(View.VISIBLE);
        AnsenTextView tvAge = (AnsenTextView) itemHolder.getView(R.id.tv_age);
        // The age badge's selected state follows isMan, so its look changes with the author's sex.
        itemHolder.setTextIfNotNull(R.id.tv_age, item.getUser().getAge());
        tvAge.setSelected(item.getUser().isMan(), true);
        FrameAvatarView imageView = (FrameAvatarView) itemHolder.getView(R.id.iv_avatar);
        imageView.loadAvatar(user.getAvatar_url(),
                BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_info());

        itemHolder.setTextIfNotNull(R.id.tv_nickname, user.getNickname());
        itemHolder.setTextIfNotNull(R.id.tv_watch, item.getComment_num());
        itemHolder.setTextIfNotNull(R.id.tv_time, item.getShow_at_text());
        itemHolder.setTextIfNotNull(R.id.tv_like, item.getLike_num());
        // 显示新用户标签
        itemHolder.setVisibility(R.id.iv_news_user, user.shouldShowNewUserTag(dataProvider.getCurrentUser().getId()) ? View.VISIBLE : View.GONE);

        itemHolder.setSelected(R.id.iv_like, item.isIs_like());
        itemHolder.setVisibility(R.id.iv_dynamic_more, View.VISIBLE);
        itemHolder.setVisibility(R.id.rl_accost, View.GONE);
        // The verified icon shows only for real_person_status exactly 1; any other value hides it.
        itemHolder.setVisibility(R.id.iv_auth, user.getReal_person_status() == 1 ? View.VISIBLE : View.GONE);

        itemHolder.setTextOrGone(R.id.tv_location, item.getCity_name());

        itemHolder.setSelected(R.id.iv_svga_container, item.isIs_ringed());
        // The tag needs both a talk and a non-empty name. Otherwise it is hidden, so a recycled
        // row never keeps another dynamic's topic.
        if (item.getTalk() != null && !TextUtils.isEmpty(item.getTalk().getName())) {
            itemHolder.setVisibility(R.id.tv_topic_tag, View.VISIBLE);
            itemHolder.setTextIfNotNull(R.id.tv_topic_tag, item.getTalk().getName());
        } else {
            itemHolder.setVisibility(R.id.tv_topic_tag, View.GONE);
        }


        // 判断能否删除
        itemHolder.setVisible(R.id.tv_delete, dataProvider.canDelete());


        // 仅当地址和时间，两者同时才显示竖线
        itemHolder.setVisible(R.id.v_time_line_location, !(TextUtils.isEmpty(item.getCity_name()) || TextUtils.isEmpty(item.getShow_at_text())));

        // The content view is recycled, so its tag is reset on every bind. spanClickListener reads
        // that tag, and a stale one would route link taps to the previously bound dynamic.
        if (!TextUtils.isEmpty(item.getContent())) {
            itemHolder.setVisibility(R.id.tv_content, View.VISIBLE);
            SpanTextView contentView = itemHolder.getView(R.id.tv_content);
            contentView.setTag(item);
            contentView.setCallback(spanClickListener);
            contentView.setHtmlText(item.getContent());
        } else {
            itemHolder.setVisibility(R.id.tv_content, View.GONE);
        }

        // 记录条目位置
        itemHolder.position = position;

        itemHolder.itemView.setTag(itemHolder);

        // bindVideo runs first. For a video it hides the audio and image views, and bindImages
        // then returns at once, so they stay hidden.
        bindVideo(itemHolder, position, item);

        bindImages(itemHolder, position, item);
    }

    /**
     * 绑定视频数据
     */
    public final void bindVideo(@NonNull ItemHolder itemHolder, int position, @NonNull Dynamic item) {
        // Non-video rows hide only the player and cover; audio and image visibility is left to
        // bindImages.
        if (!item.isVideo()) {
            itemHolder.setVisibility(R.id.player_container, View.GONE);
            itemHolder.setVisibility(R.id.view_video_cover, View.GONE);
        } else {
            itemHolder.setVisibility(R.id.tv_audio_container, View.GONE);
            itemHolder.setVisibility(R.id.rv_image, View.GONE);

            itemHolder.setVisibility(R.id.player_container, View.VISIBLE);
            itemHolder.setVisibility(R.id.view_video_cover, View.VISIBLE);

            // The size is 296/375 and 221/375 of the screen width, less 15dp. On a 1080px-wide
            // screen, 296*1080/375 = 852 and 221*1080/375 = 636 with integer division, each then
            // minus dp2px(15).
            int width = (296 * DisplayHelper.getWidthPixels() / 375 - DisplayHelper.dp2px(15));
            int height = (221 * DisplayHelper.getWidthPixels() / 375 - DisplayHelper.dp2px(15));

            RelativeLayout relativeLayout = (RelativeLayout) itemHolder.getView(R.id.player_container);
            ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
            params.width = width;
            params.height = height;
            relativeLayout.setLayoutParams(params);

            PrepareView prepareView = (PrepareView) itemHolder.getView(R.id.prepare_view);
            ViewGroup.LayoutParams params2 = prepareView.getLayoutParams();

            params2.width = width;
            params2.height = height;

            prepareView.setLayoutParams(params2);

            View videoCover = itemHolder.getView(R.id.view_video_cover);

            ViewGroup.LayoutParams params3 = videoCover.getLayoutParams();
            params3.width = width;
            params3.height = height;

            videoCover.setLayoutParams(params3);

            // Binding loads only the preview image into the prepare view's thumbnail, not the
            // video itself.
            imageLoader.displayImage(item.getVideoPreviewUrl(), prepareView.getThumbView(),
                    R.mipmap.icon_home_default);
        }

    }




    /**
     * 绑定图片
     */
    public final void bindImages(@NonNull ItemHolder itemHolder, int position, @NonNull Dynamic item) {

        if (item.isVideo()) {
            return;
        }

        // Captured for the grid click lambda, which passes it on to sendDynamicVoice.
        final User author = item.getUser();

        // 语音动态
        if (TextUtils.isEmpty(item.getAudio_url()) || TextUtils.isEmpty(item.getDuration())) {
            // The clip row needs both a URL and a duration; missing either hides it.
            itemHolder.setVisibility(R.id.tv_audio_container, View.GONE);
        } else {
            itemHolder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            // The duration must be a plain integer string, or parseInt throws
            // NumberFormatException.
            itemHolder.setTextIfNotNull(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(item.getDuration())));
        }


        // A null array hides the grid. An empty array still shows it, with no cells.
        if (item.getPreview_urls() == null) {
            itemHolder.setVisibility(R.id.rv_image, View.GONE);
        } else {
            itemHolder.setVisibility(R.id.rv_image, View.VISIBLE);
            RecyclerView rvImage = (RecyclerView) itemHolder.getView(R.id.rv_image);


            String[] previewUrls = item.getPreview_urls();
            // 设置 rvImage 的数据
            List<Album> photos = new ArrayList<>();
            // Each preview URL becomes one Album in the same order, so a clicked index lines up
            // with the URL order.
            for (String pic_url : previewUrls) {
                Album album = new Album(pic_url);
                photos.add(album);
            }
            final int spanCount = 6;
            final int imageCount = photos.size();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context3, spanCount, RecyclerView.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every cell gets the same span. With 2 or 4 images each takes 3 of 6 spans,
                    // two per row, so 4 images form a 2x2 grid. Any other count gives 2 spans,
                    // three per row, so 5 images form rows of 3 and 2.
                    return imageCount == 4 || imageCount == 2 ? spanCount / 2 : spanCount / 3;
                }
            });

            // The inner grid does not take part in nested scrolling with the outer list.
            rvImage.setNestedScrollingEnabled(false);
            // A new layout manager and adapter are built on every bind; nothing is kept from this
            // row's previous binding.
            rvImage.setLayoutManager(gridLayoutManager);
            AlbumAdapter albumAdapter = new AlbumAdapter(photos);
            rvImage.setAdapter(albumAdapter);

            // position, item and author are captured at bind time, so a tap uses the values from
            // this binding.
            albumAdapter.setItemClickListener(imageIndex -> sendDynamicVoice(position, item, author, imageIndex));

        }

    }


    /**
     * The index is checked against the item's file URLs rather than the preview list that was
     * shown.
     */
    private void sendDynamicVoice(int position, @NonNull Dynamic item, @NonNull User author, int imageIndex) {
        // Marks the item through markAudioStarted, then opens the photo list at imageIndex with
        // the full file URL array, the like state and the row position.
        String[] previewUrls = item.getFile_urls();
        // For example, with 3 file URLs, index 3 fails 3 > 2 and nothing opens.
        if (previewUrls == null || imageIndex > previewUrls.length - 1) {
            return;
        }

        dataProvider.markAudioStarted(item);
        PhotoListForm photoListForm = new PhotoListForm(author.getId(), item.getId(), "from_dynamic", item.isIs_like(), position, item.getLike_num(), imageIndex, previewUrls);
        photoListForm.setNickname(author.getNickname());
        dataProvider.getRouter().openPhotoList(photoListForm);
    }

    /**
     * -1 until a clip starts; PlayAudioRunnable then sets it to that holder's adapter position.
     */
    public int playingPosition = -1;

    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        // When the row holding the playing clip is attached again while audio plays, the player is
        // paused and immediately resumed.
        if (holder.getAdapterPosition() == playingPosition &&
                audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            audioPlayer.resume();
        }
    }

    public boolean isAudioPlaying() {
        // False when there is no player at all, as well as when it is idle.
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Stops the previous row's animation, shows the static placeholder and deselects its icon.
     * Views that are null are skipped.
     */
    public void resetAudioViews() {
        if (currentHolder != null) {
            SVGAImageView svg = (SVGAImageView) currentHolder.getView(R.id.svga_audio_play);
            AnsenImageView img = (AnsenImageView) currentHolder.getView(R.id.iv_audio);
            if (svg != null) {
                svg.stopAnimation(true);
                svg.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (img != null) {
                img.setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The presenter's list size, so valid positions for getDynamic run from 0 to size - 1.
        return dataProvider.getDynamics().size();
    }

    public void stopAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    @Override
    public int getLayoutResId() {
        // Every row uses this one layout, so it must contain every view id used in bindItem and
        // ItemClickListener.
        return R.layout.item_dynamic_all_t;
    }

    /**
     * Turns taps on a row's views into presenter or router calls, chosen by view id.
     */
    public class ItemClickListener extends DoubleClickListener {
        public ItemHolder mHolder;

        public ItemClickListener(ItemHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onNormalClick(View v) {

            int id = v.getId();
            // Set in bindItem for whatever row this holder last bound; a missing dynamic ignores
            // the tap.
            int position = mHolder.position;
            Dynamic dynamic = dataProvider.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();
            if (id == R.id.rl_like) {
                dataProvider.toggleLike(position);
            } else if (id == R.id.view_video_cover) {
                dataProvider.getRouter().openVideo(dynamic.getVideoForm());
            } else if (id == R.id.iv_avatar) {
                dataProvider.getRouter().openUserDetail(user.getId());
            } else if (id == R.id.iv_dynamic_more) {
                dataProvider.showMore(position);
            } else if (id == R.id.tv_audio_container) {
                // Guests get no playback; the tap is ignored.
                if (AppSession.getInstance().isGuest()) {
                    return;
                }
                // Each tap starts a download, and playback begins only after the callback receives
                // a file path.
                playAudio(dynamic.getAudio_url(), audioPlayer, mHolder);

            } else if (id == R.id.tv_topic_tag) {
                dataProvider.getRouter().openTopic(dynamic.getTalk());
            } else if (id == R.id.tv_watch) {
                // The comment-count view passes true to onItemClick; the row and unlisted views
                // pass false.
                dataProvider.onItemClick(position, true);
            } else if (id == R.id.tv_delete) {
                // Permission is checked again at tap time, not only when the button was shown.
                if (dataProvider.canDelete()){
                    showDeleteConfirm(position);
                }
            } else {
                dataProvider.onItemClick(position, false);
            }
        }
    }

}
