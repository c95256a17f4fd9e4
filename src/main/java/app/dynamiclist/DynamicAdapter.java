/*
 * Renders a feed of Dynamic posts in a RecyclerView, reading every item, the current user and the
 * router from a DynamicCallback instead of holding the list itself. bindItem fills the header,
 * counters and owner-only buttons, then hands off to bindVideo and bindPreviewImages. For video
 * posts these show a sized video cover; for other posts they show an audio tag and a nested image
 * grid. Each holder gets one ItemClickListener, which finds its row through getAdapterPosition at
 * click time and forwards to the callback or router. Audio is downloaded and then played through
 * one shared AudioPlayer, while playingHolder and playingPosition record which row owns the
 * playback animation.
 */
package app.dynamiclist;

import audio.AudioPlayer;

import app.album.PhotoListForm;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import app.session.AppSession;

import download.DownloadCallback;
import download.DownloadResponse;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.au.dynamiclist.R;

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

import java.util.ArrayList;
import java.util.List;

import app.dynamic3.AlbumAdapter;
import util.TimeFormatter;

public class DynamicAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Used for the nested grid's layout manager, the delete dialog and audio playback.
     */
    public Context context;
    /**
     * Owner of the post list, the current user and the router; every bind and click goes through
     * it.
     */
    public DynamicCallback callback;

    /**
     * Loads video thumbnails in bindVideo.
     */
    public ImageLoader imageLoader;

    /**
     * Holder whose audio views were last animated; null until the first playback, and cleared
     * visually by resetAudioViews before the next one starts.
     */
    public ItemHolder playingHolder;
    /**
     * A single player shared by every row, so starting audio in one row reuses the player of any
     * other.
     */
    public AudioPlayer audioPlayer;

    public DynamicAdapter(@NonNull Context context, @NonNull DynamicCallback callback) {
        this.context = context;
        this.callback = callback;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener instance serves all nine views of this holder and tells them apart by view
        // id.
        ItemClickListener clickListener = new ItemClickListener(holder);
        holder.setClickListener(R.id.rl_like, clickListener);
        holder.setClickListener(R.id.view_video_cover, clickListener);
        holder.setClickListener(R.id.rl_accost, clickListener);
        holder.setClickListener(R.id.iv_avatar, clickListener);
        holder.setClickListener(R.id.tv_audio_container, clickListener);
        holder.setClickListener(R.id.iv_dynamic_more, clickListener);
        holder.setClickListener(R.id.tv_delete, clickListener);
        holder.setClickListener(R.id.tv_watch, clickListener);
        holder.setClickListener(R.id.iv_send_gift, clickListener);
        // Each holder gets its own long-press listener, which reads the adapter position at press time.
        holder.setLongClickListener(R.id.tv_content, v -> {
            Dynamic dynamic = callback.getDynamic(holder.getAdapterPosition());
            if (dynamic != null) {
                callback.copyText(dynamic.getContent());
            }
            return true;
        });
    }

    /**
     * Copies the text of the callback's selected dynamic, not of the pressed row.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            callback.copyText(callback.getSelectedDynamic().getContent());
            return true;
        }
    };

    @Override
    public void bindItem(ItemHolder holder, int position) {
        Dynamic dynamic = callback.getDynamic(position);
        if (dynamic == null) {
            return;
        }
        User user = callback.getDynamic(position).getUser();
        if (user == null) {
            return;
        }
        // When the author's id equals the current user's id, accost and gift are hidden and delete
        // is shown; for anyone else's post it is the reverse.
        holder.setVisibility(R.id.rl_accost, (dynamic.getUser().getId() == callback.getCurrentUser().getId()) ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.tv_delete, (dynamic.getUser().getId() == callback.getCurrentUser().getId()) ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_send_gift, (dynamic.getUser().getId() == callback.getCurrentUser().getId()) ? View.GONE : View.VISIBLE);

        FrameAvatarView ivAvatar = (FrameAvatarView) holder.getView(R.id.iv_avatar);
        ivAvatar.setAvatar(dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()), dynamic.getUser().getAvatar_frame_url());
        holder.setTextIfNotNull(R.id.tv_nickname, dynamic.getUser().getNickname());
        AnsenTextView ansenTextView = (AnsenTextView) holder.getView(R.id.tv_age);
        holder.setTextIfNotNull(R.id.tv_age, dynamic.getUser().getAge());
        ansenTextView.setSelected(dynamic.getUser().isMan(), true);
        // Appending "" turns the comment count into a String for the text setter.
        holder.setTextIfNotNull(R.id.tv_watch, dynamic.getComment_num() + "");
        holder.setTextIfNotNull(R.id.tv_time, dynamic.getShow_at_text());
        holder.setTextIfNotNull(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        // The real-person badge shows only when the status equals 1; every other value hides it.
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, dynamic.isIs_ringed());
        // The separator between location and time is visible only when both texts are non-empty.
        holder.setVisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));
        holder.setTextOrGone(R.id.tv_content, dynamic.getContent());
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }

        // The order matters: bindVideo handles video rows and returns early for other rows, and
        // bindPreviewImages does the reverse, so each row's media views are configured by exactly
        // one of them.
        bindVideo(holder, position, dynamic);
        bindPreviewImages(holder, position, dynamic);
        // Tagging the item view with its holder lets code that only has the view get back to the
        // holder and its stored position.
        holder.position = position;//传递位置信息到holder中。
        holder.itemView.setTag(holder);
    }

    /**
     * 绑定视频视图
     */
    public final void bindVideo(ItemHolder holder, int position, Dynamic dynamic) {
        // Non-video rows hide the player and cover here; their audio and image views are set by
        // bindPreviewImages.
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        // Audio and image views are hidden because a recycled holder may still show them from a
        // previous non-video row.
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        RelativeLayout rlContainer = (RelativeLayout) holder.getView(R.id.player_container);

        ViewGroup.LayoutParams lparams = rlContainer.getLayoutParams();
        // The width is 2/5 of the screen and the height is width*2*207/790, using integer
        // division. On a 1080 px screen that is 432 x 565, a portrait box. The same size is
        // applied to all three views so that the cover and the prepare view line up with the
        // container.
        lparams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        lparams.height = (DisplayHelper.getWidthPixels() * 2) * 207 / 790;
        rlContainer.setLayoutParams(lparams);

        PrepareView prepareView = (PrepareView) holder.getView(R.id.prepare_view);
        ViewGroup.LayoutParams prepareViewlayoutParams = prepareView.getLayoutParams();
        prepareViewlayoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        prepareViewlayoutParams.height = (DisplayHelper.getWidthPixels() * 2) * 207 / 790;
        prepareView.setLayoutParams(prepareViewlayoutParams);

        View viewVideoCover = holder.getView(R.id.view_video_cover);
        ViewGroup.LayoutParams viewVideoLayoutParams = viewVideoCover.getLayoutParams();
        viewVideoLayoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        viewVideoLayoutParams.height = (DisplayHelper.getWidthPixels() * 2) * 207 / 790;
        viewVideoCover.setLayoutParams(viewVideoLayoutParams);

        // The thumbnail goes into the prepare view's thumb image, which fills the box sized above.
        imageLoader.loadImage(dynamic.getVideoPreviewUrl(), prepareView.getThumbView());
    }

    /**
     * Adapter position of the row whose audio was last started, and -1 before any playback.
     * onViewDetachedFromWindow compares against it.
     */
    public int playingPosition = -1;

    /**
     * 绑定音频与预览图（非视频）
     */
    public final void bindPreviewImages(ItemHolder holder, int position, Dynamic dynamic) {
        // Video rows return at once, keeping the audio and grid views that bindVideo hid.
        if (dynamic.isVideo()) {
            return;
        }

        final User user = dynamic.getUser();
        // The audio tag appears only when both the URL and the duration are non-empty. The
        // duration is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(dynamic.getDuration())));//显示音频总长度
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        String[] previewUrls = dynamic.getPreview_urls();
        // A null array hides the grid. An empty array keeps it visible with no items.
        if (previewUrls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        } else {
            holder.setVisibility(R.id.rv_image, View.VISIBLE);
        }

        RecyclerView rvImage = (RecyclerView) holder.getView(R.id.rv_image);
        List<Album> previewBeans = new ArrayList<>();

        for (String url : previewUrls) {
            previewBeans.add(new Album(url));
        }

        // Captured by the span lookup below, so it is fixed for this bind.
        int imageCount = previewBeans.size();
        // The grid has 6 columns. With exactly four images each takes 3 spans, giving a 2 x 2
        // grid. Any other count takes 2 spans each, giving three per row; for example, 5 images
        // make a row of three and then a row of two.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return imageCount == 4 ? 3 : 2;
            }
        });
        rvImage.setNestedScrollingEnabled(false);
        rvImage.setLayoutManager(layoutManager);

        // A new layout manager and adapter are built on every bind, so the grid always matches the
        // current dynamic's URLs.
        AlbumAdapter adapter = new AlbumAdapter(previewBeans);
        rvImage.setAdapter(adapter);
        // The lambda captures this bind's position and dynamic; previewImage opens that dynamic.
        adapter.setItemClickListener(imageIndex -> previewImage(position, dynamic, user, imageIndex));
    }

    /**
     * Opens the full file_urls list at the tapped index, not the preview list. A tap whose index
     * has no matching file is ignored: with 3 previews but 2 files, index 2 is greater than 1 and
     * returns. onPreviewStart is called before the router opens the photo list.
     */
    private void previewImage(int position, Dynamic dynamic, User user, int imageIndex) {
        String[] images = dynamic.getFile_urls();
        if (images == null || imageIndex > images.length - 1) {
            return;
        }
        callback.onPreviewStart(dynamic);
        callback.getRouter().openPhotoList(new PhotoListForm(
                user.getId(),
                dynamic.getId(),
                "from_dynamic",
                dynamic.isIs_like(),
                position,
                dynamic.getLike_num(),
                imageIndex,
                images));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // When the row at the playing position leaves the screen, playback stops.
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null) {
            // The player is stopped and released only while it is playing; an idle player is left
            // as it is.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
            }
        }
    }

    /**
     * item 持有点击事件
     */
    public class ItemClickListener extends DoubleClickListener {

        /**
         * The holder this listener was created for. Its adapter position is read on every click,
         * so the listener stays right after the holder is rebound to another row.
         */
        public ItemHolder holder;

        public ItemClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int clickId = v.getId();
            int position = holder.getAdapterPosition();
            // The position can be stale or -1 while rows change; a null dynamic ends the click
            // with nothing done.
            Dynamic dynamic = callback.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();
            if (clickId == R.id.rl_like) {
                callback.onLikeClick(position);
            } else if (clickId == R.id.view_video_cover) {
                callback.getRouter().openVideo(dynamic.getVideoForm());
            } else if (clickId == R.id.rl_accost) {    //搭讪
                callback.onAccostClick(position);
            } else if (clickId == R.id.iv_avatar) {  //头像
                callback.getRouter().openUserDetail(user.getId());
            } else if (clickId == R.id.tv_watch) {   //评论
                // Passes -1, not this row's position: onItemClick takes a comment index, and -1
                // comments on the dynamic itself.
                callback.onItemClick(-1);
            } else if (clickId == R.id.iv_send_gift) {   //送礼
                callback.onGiftClick(position);
            } else if (clickId == R.id.tv_delete) { //删除
                // Deleting needs confirmation. Only onConfirm calls deleteDynamic with the id of
                // the dynamic captured at click time, and cancel does nothing.
                GeneralDialog dialog = new GeneralDialog(context, "确定删除此条动态吗？", "delete_dynamic", new GeneralDialog.GeneralDialogCallback() {
                    @Override
                    public void onConfirm(String dialogTag, String data) {
                        callback.deleteDynamic(dynamic.getId());
                    }

                    @Override
                    public void onCancel(String dialogTag) {
                    }
                });
                dialog.show();
            }
        }


        @Override
        public void onClick(View v) {
            // Only the audio container is handled here, after the parent class's onClick; every
            // other view is handled in onNormalClick.
            super.onClick(v);
            int clickId = v.getId();
            int position = holder.getAdapterPosition();
            Dynamic dynamic = callback.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            if (clickId == R.id.tv_audio_container) { //播放录音
                // Guest sessions cannot play audio, so the click is ignored.
                if (AppSession.getInstance().isGuest()) {
                    return;
                }
                downloadAndPlayAudio(dynamic.getAudio_url(), audioPlayer, holder);
            }
        }

    }

    public final void downloadAndPlayAudio(@NonNull String audioPath, @NonNull AudioPlayer player, @NonNull ItemHolder holder) {
        DownloadUtil.load(audioPath, new DownloadCallback() {
            @Override
            public void weexCallback(String path, DownloadResponse response) {
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                SVGAImageView svgaAudioView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                AnsenImageView ivAudioView = (AnsenImageView) holder.getView(R.id.iv_audio);
                svgaAudioView.post(() -> {
                    resetAudioViews();//重置动画状态。
                    playingHolder = holder;
                    // The position is taken when playback starts, not when the row was tapped, so
                    // it reflects any row moves during the download.
                    playingPosition = holder.getAdapterPosition();
                    player.playWithAnimation(context, "file://" + path, svgaAudioView, ivAudioView, "dynamic_audio_play.svga");
                });
            }
        });
    }
    /**
     * 重置音频状态。
     * 请在播放动画前调用此方法。
     */
    public void resetAudioViews() {
        // Does nothing before the first playback. Otherwise it stops the last row's SVGA
        // animation, puts back the placeholder image and deselects its audio icon. The player
        // itself is not touched.
        if (playingHolder != null) {
            SVGAImageView svgaAudioView = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            ImageView ivAudioView = (AnsenImageView) playingHolder.getView(R.id.iv_audio);
            if (svgaAudioView != null) {
                svgaAudioView.stopAnimation(true);
                svgaAudioView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (ivAudioView != null) {
                ivAudioView.setSelected(false);
            }
        }
    }

    /**
     * Stops the shared player without releasing it and without resetting the row's animation
     * views.
     */
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }


    @Override
    public int getLayoutResId() {
        // All rows share this one layout; the bind methods switch views on or off for each row.
        return R.layout.cmm_item_dynamic_all_auth;
    }

    @Override
    public int getItemCount() {
        // The count always comes from the callback's current list, so the adapter keeps no copy
        // that could fall out of step.
        return callback.getDynamicList().size();
    }


}
