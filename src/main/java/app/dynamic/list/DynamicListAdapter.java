/*
 * Shows a list of dynamics from a ChatView data source in a RecyclerView. bindItem fills the
 * shared text fields, then setupVideo and setupImages choose between a sized video cover, an audio
 * bubble and an image grid. One ItemClickListener per holder sends taps back to the data source,
 * reading the holder's current position at click time. An audio tap downloads the file, and
 * AudioLoadCallback posts AudioPlayRunnable to the view, which clears the previous row's audio
 * views and records the new row in the shared holder and playingPosition fields before playing.
 * Detaching the row at playingPosition stops and releases a playing clip.
 */
package app.dynamic.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import c.m.au.dynamiclist.R;

import download.DownloadResponse;
import audio.AudioPlayer;
import app.session.AppSession;
import download.DownloadCallback;
import app.dynamic3.AlbumAdapter;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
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
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * The row whose audio views were last handed to the player; it is set only in
     * AudioPlayRunnable.run and read by resetAudioView.
     */
    public ItemHolder holder;
    /**
     * Adapter position of the row that last started audio, or -1 before any audio has played;
     * onViewDetachedFromWindow compares against it.
     */
    public int playingPosition = -1;
    public ChatView dataSource;
    public Context context;
    public ImageLoader imageLoader;
    /**
     * One player instance is shared by every row and handed to each download callback.
     */
    public AudioPlayer audioPlayer;

    public DynamicListAdapter(Context context, ChatView dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    public void stopAudio() {
        if (null != audioPlayer) audioPlayer.stop();
    }

    /**
     * Clears the play animation and the selected icon of the row recorded in holder, so they can
     * be cleared even after a newer row starts. It does nothing before any audio has started,
     * because holder is still null.
     */
    public void resetAudioView() {
        if (holder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            AnsenImageView ivAudio = (AnsenImageView) holder.getView(R.id.iv_audio);
            //重置语音播放视图
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (ivAudio != null)
                ivAudio.setSelected(false);
        }
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setClickListener(R.id.rl_like, listener);
        holder.setClickListener(R.id.view_video_cover, listener);
        holder.setClickListener(R.id.rl_accost, listener);
        holder.setClickListener(R.id.iv_avatar, listener);
        holder.setClickListener(R.id.tv_audio_container, listener);
        holder.setClickListener(R.id.iv_dynamic_more, listener);
        holder.setClickListener(R.id.tv_watch, listener);
        holder.setClickListener(R.id.tv_content, listener);
        holder.setClickListener(R.id.iv_send_gift, listener);
        // Taps elsewhere on the item reach the final branch of onNormalClick, which calls
        // openDetail with false.
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public void bindItem(ItemHolder holder, final int position) {
        final Dynamic dynamic = dataSource.getDynamic(position);
        if (dynamic == null) return;
        if (dataSource.getDynamic(position).getUser() == null) return;
        holder.loadImageDefault(R.id.iv_avatar, dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()));
        holder.setTextIfNotNull(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setTextIfNotNull(R.id.tv_watch, dynamic.getComment_num());
        holder.setTextIfNotNull(R.id.tv_time, dynamic.getShow_at_text());
        holder.setTextIfNotNull(R.id.tv_like, dynamic.getLike_num());
        AnsenTextView tvAge = (AnsenTextView) holder.getView(R.id.tv_age);
        holder.setTextIfNotNull(R.id.tv_age, dynamic.getUser().getAge());
        tvAge.setSelected(dynamic.getUser().isMan(), true);
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        //定位城市
        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        // The separator between time and location is shown only when both the city and the time
        // text are non-empty.
        holder.setVisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));
        // An empty or null content hides the text view outright instead of showing blank text.
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            holder.setTextOrGone(R.id.tv_content, dynamic.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }
        //视频动态
        setupVideo(holder, position, dynamic);
        //图片动态
        setupImages(holder, position, dynamic);
        // The position stored here is what ItemClickListener uses to look up the dynamic, and the
        // item view's tag points back to the holder.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    /**
     * A video dynamic hides the audio bubble and the image grid and shows the player container
     * with its cover. Any other dynamic hides the player and leaves the image grid to setupImages.
     */
    public final void setupVideo(ItemHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.rv_image, View.GONE);
            holder.setVisibility(R.id.player_container, View.VISIBLE);
            holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
            RelativeLayout playerContainer = (RelativeLayout) holder.getView(R.id.player_container);
            ViewGroup.LayoutParams playerLp = playerContainer.getLayoutParams();
            // Width is two fifths of the screen width, and height is width pixels × 2 × 207 / 790,
            // multiplied before dividing. On a 1080 px screen that gives 432 × 565, since 447120 /
            // 790 truncates to 565.
            playerLp.width = DisplayHelper.getWidthPixels() * 2 / 5;
            playerLp.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            playerContainer.setLayoutParams(playerLp);
            PrepareView prepareView = (PrepareView) holder.getView(R.id.prepare_view);
            // The prepare view and the click cover get the same size as the container, so they
            // overlap it exactly.
            ViewGroup.LayoutParams lp = prepareView.getLayoutParams();
            lp.width = DisplayHelper.getWidthPixels() * 2 / 5;
            lp.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            prepareView.setLayoutParams(lp);
            View coverView = holder.getView(R.id.view_video_cover);
            ViewGroup.LayoutParams coverLp = coverView.getLayoutParams();
            coverLp.width = DisplayHelper.getWidthPixels() * 2 / 5;
            coverLp.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
            coverView.setLayoutParams(coverLp);
            // The preview image goes into the prepare view's thumbnail, with a default image as
            // placeholder.
            imageLoader.displayImage(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);
        } else {
            // The audio bubble appears only when the dynamic has a non-empty audio URL.
            holder.setVisibility(R.id.tv_audio_container, TextUtils.isEmpty(dynamic.getAudio_url()) ? View.GONE : View.VISIBLE);
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same source that bindItem reads with getDynamic(position).
        return dataSource.getDynamics().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cmm_item_dynamic_all_auth;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // When the view at the playing position is detached, a running clip is stopped and
        // the player released. Nothing happens if the clip is not playing.
        if (holder.getAdapterPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
            }
        }
    }

    /**
     * Stops the shared player without releasing it and without resetting any row's audio views.
     */
    public void stopPlayback() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Videos return at once because setupVideo has already hidden the grid. A null preview array
     * hides the grid, while an empty array shows it with no cells.
     */
    public final void setupImages(ItemHolder holder, final int position, final Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        User user = dynamic.getUser();
        String[] previewUrls = dynamic.getPreview_urls();
        if (previewUrls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView rvImage = (RecyclerView) holder.getView(R.id.rv_image);
        List<Album> albums = new ArrayList<>();
        for (String url : previewUrls) {
            albums.add(new Album(url));
        }
        int count = albums.size();
        // The grid has 6 spans. With 2 or 4 images each cell takes 3 spans, so 2 fit per row (4
        // images give 2 × 2). Any other count gives 2 spans, so 3 fit per row (5 images give a row
        // of 3, then a row of 2).
        GridLayoutManager manager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (count == 4 || count == 2) {
                    return 3;
                } else {
                    return 2;
                }
            }
        });
        // Turning off nested scrolling keeps the inner grid from scrolling on its own inside the
        // outer list.
        rvImage.setNestedScrollingEnabled(false);
        rvImage.setLayoutManager(manager);
        // A new layout manager and adapter are built on every bind, so the grid always reflects
        // the current dynamic.
        AlbumAdapter adapter = new AlbumAdapter(albums);
        rvImage.setAdapter(adapter);
        adapter.setItemClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The preview opens the full file URLs, not the preview URLs, and uses the tapped
                // grid index as the starting picture. Nothing opens when the file URLs are null.
                String[] fileUrls = dynamic.getFile_urls();
                if (fileUrls == null) {
                    return;
                }
                List<LocalMedia> pictures = new ArrayList<>();
                for (String url : fileUrls) {
                    LocalMedia pic = new LocalMedia();
                    // Each file is marked as a JPEG image for the picture previewer.
                    pic.setMimeType("image/jpeg");
                    pic.setPath(url);
                    pictures.add(pic);
                }
                PictureSelectUtil.preview(pos, pictures);
            }
        });
    }

    public class ItemClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public ItemClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        /**
         * Each view id maps to one data-source call with the current position. Ids that are not
         * listed fall to the last branch.
         */
        @Override
        public void onNormalClick(View view) {
            int vid = view.getId();
            int position = holder.position;
            Dynamic dynamic = dataSource.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();
            MLog.i("dev", "viewHolder.getAdapterPosition(): " + position);
            if (vid == R.id.rl_like) {//点赞
                dataSource.likeDynamic(position);
            } else if (vid == R.id.view_video_cover) {// 播放视频动态
                dataSource.getRouter().openVideo(dynamic.getVideoForm());
            } else if (vid == R.id.rl_accost) {// 打招呼
                dataSource.accost(position);
            } else if (vid == R.id.iv_avatar) {// 打开用户资料
                dataSource.getRouter().openUserDetail(user.getId());
            } else if (vid == R.id.iv_dynamic_more) {// 动态更多按钮
                dataSource.showMoreMenu(position);
            } else if (vid == R.id.tv_audio_container) {// 音频点击
                // Audio taps are ignored while AppSession reports busy.
                if (AppSession.getInstance().isBusy()) {
                    return;
                }
                // The shared player and this row's holder go with the download, so playback can
                // later update this row's views.
                downloadAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (vid == R.id.tv_watch) {//观看
                dataSource.openDetail(position, true);
            } else if (vid == R.id.iv_send_gift) {//礼物
                dataSource.sendGift(position);
            } else {//跳转至动态详情
                dataSource.openDetail(position, false);
            }
        }
    }

    /**
     * Downloads the audio and lets AudioLoadCallback start playback once the file is ready.
     */
    public final void downloadAudio(@NonNull String url, @NonNull AudioPlayer audioPlayer, @NonNull ItemHolder holder) {
        DownloadUtil.load(url, new AudioLoadCallback(this, holder, audioPlayer));
    }

    /**
     * A static class with explicit references to the adapter, holder and player, instead of an
     * implicit outer reference.
     */
    public static class AudioLoadCallback implements DownloadCallback {
        public final ItemHolder holder;
        public final AudioPlayer audioPlayer;
        public final DynamicListAdapter adapter;

        public AudioLoadCallback(DynamicListAdapter adapter, ItemHolder holder, AudioPlayer audioPlayer) {
            this.adapter = adapter;
            this.holder = holder;
            this.audioPlayer = audioPlayer;
        }

        @Override
        public void weexCallback(String url, DownloadResponse downloadResponse) {
            // An empty URL from the download means there is no file to play, so the row's views
            // stay unchanged.
            if (TextUtils.isEmpty(url)) return;
            final SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            final AnsenImageView ivAudio = (AnsenImageView) holder.getView(R.id.iv_audio);
            // Posting to the view runs playback on the UI thread, where the row's views may be
            // changed.
            svgaImageView.post(new AudioPlayRunnable(this, url, svgaImageView, ivAudio));
        }

        public static class AudioPlayRunnable implements Runnable {
            public final AudioLoadCallback audioLoadCallback;
            public final String url;
            public final SVGAImageView svgaImageView;
            public final AnsenImageView ivAudio;

            public AudioPlayRunnable(AudioLoadCallback audioLoadCallback,
                                     String url, SVGAImageView svgaImageView, AnsenImageView ivAudio) {
                this.audioLoadCallback = audioLoadCallback;
                this.url = url;
                this.svgaImageView = svgaImageView;
                this.ivAudio = ivAudio;
            }

            @Override
            public void run() {
                //重置上一条正在播放的动态语音播放状态
                audioLoadCallback.adapter.resetAudioView();

                audioLoadCallback.adapter.holder = audioLoadCallback.holder;
                // Recording the position lets onViewDetachedFromWindow stop this clip when its row
                // scrolls away.
                audioLoadCallback.adapter.playingPosition = audioLoadCallback.holder.getAdapterPosition();
                // The downloaded path is played as a file URI, with the named SVGA animation shown
                // on this row while it plays.
                audioLoadCallback.audioPlayer.play(audioLoadCallback.adapter.context, "file://" + url, svgaImageView, ivAudio, "dynamic_audio_play.svga");
            }
        }

    }

}
