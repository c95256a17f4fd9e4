/*
 * Renders a feed of posts held by a DataProvider. bindItem fills the user and post header, then
 * hands off to bindVideo or bindAudioAndImages depending on isVideo; each of these hides the
 * other's views. One DynamicClickListener per holder sends taps, by view id, to DataProvider
 * actions or its router. Voice clips share a single AudioPlayer. playingHolder and playingPosition
 * record the row whose animation is active: the previous row is reset before new playback starts,
 * and playback stops when that row scrolls off screen.
 */
package app.dynamic3;

import app.album.PhotoListForm;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import audio.AudioPlayer;
import util.TimeFormatter;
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
import com.app.views.FrameAvatarView;
import com.peltelor.main.at.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseRecyclerAdapter<ItemHolder> {



    public Context context;
    public DataProvider dataProvider;

    public ImageLoader imageLoader;

    public AudioPlayer audioPlayer;

    /**
     * -1 means no clip has been started yet, so no detached row matches it.
     */
    public int playingPosition = -1;

    /**
     * The holder whose play animation resetAudioView clears before another clip starts.
     */
    public ItemHolder playingHolder;

    public DynamicAdapter(Context context, DataProvider dataProvider) {
        this.context = context;
        this.dataProvider = dataProvider;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // When the row at playingPosition leaves the screen while audio still plays, playback
        // is stopped and reset.
        if (holder.getAdapterPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.reset();
            }
        }
    }

    /**
     * The same listener is set on each listed child and on the row itself. A tap anywhere else on
     * the row reaches the final branch of onNormalClick and opens the detail view.
     */
    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        DynamicClickListener clickListener = new DynamicClickListener(holder);
        holder.setClickListener(R.id.rl_like, clickListener);
        holder.setClickListener(R.id.view_video_cover, clickListener);
        holder.setClickListener(R.id.rl_accost, clickListener);
        holder.setClickListener(R.id.iv_avatar, clickListener);
        holder.setClickListener(R.id.tv_audio_container, clickListener);
        holder.setClickListener(R.id.iv_dynamic_more, clickListener);
        holder.setClickListener(R.id.tv_watch, clickListener);
        holder.setClickListener(R.id.tv_content, clickListener);
        holder.setClickListener(R.id.tv_topic_tag, clickListener);
        holder.itemView.setOnClickListener(clickListener);
    }

    public class DynamicClickListener extends DoubleClickListener {

        public ItemHolder holder;

        public DynamicClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // Uses the position stored by bindItem, not getAdapterPosition, so it is the position
            // from the holder's last bind.
            int position = holder.position;
            Dynamic data = dataProvider.getDynamic(position);
            // Stops here when the provider has nothing at that position, so no branch below sees a
            // null post.
            if(data == null){
                return;
            }
            User user = data.getUser();


            MLog.d("jdoe", "viewHolder.getAdapterPosition(): " + position);
            //点击喜欢
            if (id == R.id.rl_like) {
                dataProvider.like(position);
                return;
            }

            //视频封面控件
            if (id == R.id.view_video_cover) {
                dataProvider.getRouter().openVideo(data.getVideoForm());
                return;
            }
            //点击打招呼
            if (id == R.id.rl_accost) {
                dataProvider.accost(position);
                return;
            }
            //点击头像
            if (id == R.id.iv_avatar) {
                if (TextUtils.isEmpty(data.getClick_url())) {
                    return;
                }
                dataProvider.getRouter().openUrl(data.getClick_url());
                return;
            }
            //点击更多
            if (id == R.id.iv_dynamic_more) {
                dataProvider.showMore(position);
                return;
            }
            //播放语音
            if (id == R.id.tv_audio_container) {
                // Audio taps are ignored while AppSession reports busy.
                if(AppSession.getInstance().isBusy()) return;

                playAudio(data.getAudio_url(), audioPlayer, holder);
                return;
            }

            if (id == R.id.tv_topic_tag){
                if (data.getTalk() != null && data.getTalk().isCan_click()) {
                    dataProvider.getRouter().openTopic(data.getTalk());
                }
                return;
            }

            //点击时机的评论入口
            if (id == R.id.tv_watch) {
                dataProvider.openDetail(position, true);
            } else {  //点击动态文字，图，进入详情页
                dataProvider.openDetail(position, false);
            }
        }
    }


    public final void playAudio(@NonNull String audioUrl, @NonNull AudioPlayer audioPlayer, @NonNull ItemHolder holder) {

        DownloadUtil.load(audioUrl, new DownloadCallback() {
            @Override
            public void weexCallback(String data, DownloadResponse response) {
                if (!TextUtils.isEmpty(data)) {
                    SVGAImageView svgImageView = ((SVGAImageView) holder.getView(R.id.svga_audio_play));
                    AnsenImageView imageView = ((AnsenImageView) holder.getView(R.id.iv_audio));
                    svgImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Must run before playingHolder is reassigned, or the previous row's
                            // animation would stay on.
                            resetAudioView();
                            playingHolder = holder;
                            // Read when the Runnable runs, so it reflects the holder's position at
                            // playback time.
                            playingPosition = holder.getAdapterPosition();
                            audioPlayer.play(context, "file://" + data, svgImageView, imageView, "dynamic_audio_play_t.svga");
                        }
                    });
                }
            }
        });



    }


    /**
     * Only stops the shared player. Unlike the detach path it does not reset it, and it leaves
     * playingHolder and playingPosition as they were.
     */
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Same effect as stopAudio: stops without resetting or clearing playing state.
     */
    public void stopPlayback() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public boolean isAudioPlaying() {
        if (audioPlayer != null) {
            return audioPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 重置语音动画
     */
    public void resetAudioView() {
        // Stops the SVGA animation, restores the placeholder image and deselects the audio icon of
        // the last playing row. With no holder recorded it does nothing.
        if (playingHolder != null) {
            SVGAImageView audioView = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            ImageView imageView = (AnsenImageView) playingHolder.getView(R.id.iv_audio);
            if (audioView != null) {
                audioView.stopAnimation(true);
                audioView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (imageView != null) {
                imageView.setSelected(false);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the provider's list, which must not be null.
        return dataProvider.getDynamics().size();
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        Dynamic dynamic = dataProvider.getDynamic(position);
        // A missing post or user ends the bind early, leaving the recycled views as they were.
        if(dynamic == null)return;
        User user = dataProvider.getDynamic(position).getUser();
        if(user == null)return;
        AnsenTextView ansenTextView = (AnsenTextView) holder.getView(R.id.tv_age);
        holder.setTextIfNotNull(R.id.tv_age, dynamic.getUser().getAge());
        ansenTextView.setSelected(dynamic.getUser().isMan(), true);
        ((FrameAvatarView) holder.getView(R.id.iv_avatar)).setAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), "");

        holder.setTextIfNotNull(R.id.tv_nickname, user.getNickname());
        holder.setTextIfNotNull(R.id.tv_watch, dynamic.getComment_num());
        holder.setTextIfNotNull(R.id.tv_time,dynamic.getShow_at_text());
        holder.setTextIfNotNull(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());

        // 0 is View.VISIBLE, so the more button is shown on every bound row.
        holder.setVisibility(R.id.iv_dynamic_more, 0);
        holder.setVisibility(R.id.iv_auth, user.getReal_person_status() == 1 ? View.VISIBLE : View.GONE);

        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, dynamic.isIs_ringed());
        // The divider between time and location shows only when both texts are non-empty.
        holder.setVisible(R.id.v_time_line_location, !(TextUtils.isEmpty(dynamic.getCity_name()) || TextUtils.isEmpty(dynamic.getShow_at_text())));
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            holder.setTextOrGone(R.id.tv_content, dynamic.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }

        // Stores the position read by DynamicClickListener and tags the row with its holder.
        holder.position = position;
        holder.itemView.setTag(holder);
        // Each row is bound by both calls. bindVideo hides the audio and image views for a video,
        // and bindAudioAndImages returns at once for one.
        bindVideo(holder, position, dynamic);
        bindAudioAndImages(holder, position, dynamic);
    }

    /**
     * 绑定语音与图片
     */
    public final void bindAudioAndImages(ItemHolder viewHolder, final int position, Dynamic dynamic) {
        if (dynamic.isVideo()) return;
        final User user = dynamic.getUser();
        // Needs both a URL and a duration. The duration must be a decimal integer string, since
        // Integer.parseInt throws on anything else.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            viewHolder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            viewHolder.setTextIfNotNull(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            viewHolder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        // The grid shows preview_urls, while taps open file_urls in openImagePreview; the index is
        // checked there against the second array.
        String[] imgs = dynamic.getPreview_urls();
        if (imgs == null) {
            viewHolder.setVisibility(R.id.rv_image, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.rv_image, View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.rv_image);
            List<Album> list = new ArrayList<>();
            for (String img : imgs) {
                list.add(new Album(img));
            }
            final AlbumAdapter.OnAlbumClickListener itemClickListener = new AlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // position is the feed row captured from bindAudioAndImages; pos is the tapped
                    // image within that row's grid.
                    openImagePreview(position, dynamic, user, pos);
                }
            };
            final int albumCount = list.size();
            // Six spans per row. Two and four images get span 3 (two per row, so four form a 2x2
            // block); any other count gets span 2, three per row. For example, five images make a
            // row of three and a row of two.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (albumCount == 4 || albumCount == 2) {
                        return 3;
                    }
                    return 2;
                }
            });
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            // A fresh AlbumAdapter on each bind keeps the default MODE_FULL, so every preview URL
            // is shown.
            AlbumAdapter albumAdapter = new AlbumAdapter(list);
            recyclerView.setAdapter(albumAdapter);
            albumAdapter.setItemClickListener(itemClickListener);
        }
    }

    private void openImagePreview(int position, Dynamic dynamic, User user, int pos) {
        String[] file_urls = dynamic.getFile_urls();
        if (file_urls == null){
            return;
        }
        // Skips taps on an image index that file_urls does not cover, e.g. pos 3 when only three
        // file URLs exist.
        if (pos > file_urls.length - 1) {
            return;
        }

        // Records the post in the provider before the photo list opens.
        dataProvider.setCurrentDynamic(dynamic);

        PhotoListForm form = new PhotoListForm(user.getId(), dynamic.getId(), "from_dynamic", dynamic.isIs_like(),
                position, dynamic.getLike_num(), pos, file_urls);
        form.setNickname(user.getNickname());
        dataProvider.getRouter().openPhotoList(form);
    }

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

        // Same width formula as the album grid; height is 221/375 of screen width minus 15dp. At
        // 1080 px and density 3 that gives 807 by 636-45 = 591 px.
        int width = DisplayHelper.getWidthPixels() * 296 / 375 - DisplayHelper.dp2px(15);
        int height = DisplayHelper.getWidthPixels() * 221 / 375 - DisplayHelper.dp2px(15);


        // 设置视频区域大小
        RelativeLayout playerContainer = (RelativeLayout) viewHolder.getView(R.id.player_container);
        ViewGroup.LayoutParams containerParams = playerContainer.getLayoutParams();
        containerParams.width = width;
        containerParams.height = height;
        playerContainer.setLayoutParams(containerParams);

        // The container, prepare view and cover are all set to the same size so they overlap
        // exactly.
        PrepareView prepareView = (PrepareView) viewHolder.getView(R.id.prepare_view);

        // 设置视频区域大小
        ViewGroup.LayoutParams videoParams = prepareView.getLayoutParams();
        videoParams.width = width;
        videoParams.height = height;
        prepareView.setLayoutParams(videoParams);

        // 获取封面区域
        View videoCover = viewHolder.getView(R.id.view_video_cover);

        // 设置封面区域大小
        ViewGroup.LayoutParams coverParams = videoCover.getLayoutParams();
        coverParams.width = width;
        coverParams.height = height;
        videoCover.setLayoutParams(coverParams);

        // Loads the video thumbnail into the prepare view, with a default image as placeholder.
        imageLoader.displayImage(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);

    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_dynamic_all_t;
    }

}
