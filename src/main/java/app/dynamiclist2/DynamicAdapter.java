/*
 * Binds feed items from DynamicFeedPresenter into RecyclerView rows and routes each row's clicks
 * back to that presenter or its router. bindItem fills the shared text views first. It then calls
 * bindVideo and bindAudioAndImages, and between them a row ends up showing either a sized video
 * cover or an audio bar with an image grid. Audio is downloaded first, and playback then starts on
 * the UI thread. One AudioPlayer is shared by all rows, and the fields playingHolder and
 * nowPlayPosition record which row started playing last. Those two fields are used to reset the
 * previous row's animation and to handle that row being re-attached.
 */
package app.dynamiclist2;

import audio.AudioPlayer;
import app.ui.ImageLoader;
import download.DownloadResponse;
import download.DownloadCallback;
import util.TimeFormatter;
import app.api.ApiProvider;
import app.album.PhotoListForm;

import app.dynamic3.AlbumAdapter;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.dorderix.view.SpanTextView;
import com.module.dynamiclist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表 Adapter
 */
public class DynamicAdapter extends BaseRecyclerAdapter<ItemHolder> {
    /**
     * Used only for video thumbnails in bindVideo.
     */
    public ImageLoader imageLoader;
    public Context context;
    public DynamicFeedPresenter dataProvider;
    /**
     * A single player for every row; starting audio on another row reuses it rather than creating
     * a new one.
     */
    public AudioPlayer audioPlayer;
    /**
     * Stays -1 until audio first starts; it is set only in AudioStartRunnable.run and is read in
     * onViewAttachedToWindow.
     */
    public int nowPlayPosition=-1;
    //对应上一次点击的holder
    public ItemHolder playingHolder;


    /**
     * The presenter supplies the item count and the items, and it handles every row action (like,
     * follow, delete, routing).
     */
    public DynamicAdapter(Context context, DynamicFeedPresenter listPresenter) {
        super();
        this.context = context;
        this.dataProvider = listPresenter;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cmm_item_mine_dynamic_all;
    }

    @Override
    public int getItemCount() {
        // The count is read from the presenter's list on each call, so rows reflect that list
        // directly.
        return dataProvider.getDynamicList().size();
    }

    @Override
    public void onViewHolderCreated(final ItemHolder holder) {
        super.onViewHolderCreated(holder);

        // One listener is made per holder when the holder is created. It looks up the holder's
        // adapter position at click time, so a recycled holder acts on the item it currently
        // shows.
        ItemClickListener clickListener = new ItemClickListener(holder);
        holder.setClickListener(R.id.rl_like, clickListener);
        holder.setClickListener(R.id.view_video_cover, clickListener);
        holder.setClickListener(R.id.svga_accost, clickListener);
        holder.setClickListener(R.id.iv_avatar, clickListener);
        holder.setClickListener(R.id.tv_audio_container, clickListener);
        holder.setClickListener(R.id.tv_delete, clickListener);
        holder.setClickListener(R.id.tv_watch, clickListener);
        holder.setClickListener(R.id.tv_topic_tag, clickListener);
        // Clicks on the row outside the listed child views fall to the final else branch in
        // onNormalClick.
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public void bindItem(final ItemHolder holder, int position) {
        // A null item returns before anything is bound, so the recycled views keep whatever they
        // last showed.
        final Dynamic dynamic = dataProvider.getDynamic(position);
        if (dynamic == null) {
            return;
        }
        FrameAvatarView avatarView = holder.getView(R.id.iv_avatar);
        // When the avatar URL cannot be shown, a default avatar chosen by the user's sex is used.
        avatarView.setAvatar(dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()), "");
        holder.setTextIfNotNull(R.id.tv_nickname, dynamic.getUser().getNickname());
        AnsenTextView tvAge = (AnsenTextView) holder.getView(R.id.tv_age);
        // The age tag's selected state follows whether the user is male.
        tvAge.setSelected(dynamic.getUser().isMan(), true);
        holder.setTextIfNotNull(R.id.tv_age, dynamic.getUser().getAge());
        // Monologue items show their content in the monologue block and hide the normal content
        // view. Their time text is parsed as HTML.
        if (dynamic.isIs_monologue()) {
            holder.setVisibility(R.id.rl_feed_monologue, View.VISIBLE);
            holder.setVisibility(R.id.tv_content, View.GONE);
            holder.setTextOrGone(R.id.tv_feed_monologue_time, Html.fromHtml(dynamic.getMonologue_at_text()));
            if (!TextUtils.isEmpty(dynamic.getContent())) {
                holder.setTextOrGone(R.id.tv_feed_monologue, dynamic.getContent());
            } else {
                // An empty string is passed in place of empty or null content.
                holder.setTextOrGone(R.id.tv_feed_monologue, "");
            }
        } else {
            holder.setVisibility(R.id.rl_feed_monologue, View.GONE);
            holder.setVisibility(R.id.tv_content, !TextUtils.isEmpty(dynamic.getContent()) ? View.VISIBLE : View.GONE);
            SpanTextView tvContent = holder.getView(R.id.tv_content);
            // Link spans inside the content are sent to textCallback, which forwards them to
            // onTextLinkClick.
            tvContent.setCallback(textCallback);
            tvContent.setHtmlText(dynamic.getContent());
        }
        holder.setTextIfNotNull(R.id.tv_watch, dynamic.getComment_num());
        holder.setTextIfNotNull(R.id.tv_time, dynamic.getShow_at_text());
        holder.setTextOrGone(R.id.tv_see_num_text, dynamic.getSee_num_text());
        holder.setTextIfNotNull(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        // Only a real_person_status of 1 shows the verification badge.
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        // The separator between location and time shows only when both the city and the time text
        // are non-empty.
        holder.setVisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));
        // bindVideo must run in this order with bindAudioAndImages. For video items it hides the
        // audio and image views, and bindAudioAndImages then returns early. For other items
        // bindVideo hides the video views.
        bindVideo(holder, position, dynamic);
        bindAudioAndImages(holder, position, dynamic);
        holder.position = position;
        holder.itemView.setTag(holder);
    }
    /**
     * 停止上一条正在播放的音频动画
     */
    public void stopAudioAnimation(){
        // Resets the last-playing row to its placeholder image and an unselected play icon. It is
        // called before a new playback starts, so that only one row animates at a time.
        if(playingHolder!=null){
            SVGAImageView svgaImageView = playingHolder.getView(R.id.svga_audio_play);
            ImageView icon_play = playingHolder.getView(R.id.iv_audio);
            if(svgaImageView!=null){
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if(icon_play!=null){
                icon_play.setSelected(false);
            }
        }
    }
    public final void bindVideo(ItemHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            //不是视频动态的
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
        } else {
            //隐藏音频和图片
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.rv_image, View.GONE);

            holder.setVisibility(R.id.player_container, View.VISIBLE);
            holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
            // The portrait size of 166x243 dp is the default when no size can be read from the
            // preview URL.
            int width = DisplayHelper.dp2px(166);
            int height = DisplayHelper.dp2px(243);
            // The size is read from the preview URL. For example, 1080x1920 keeps 166x243 dp,
            // 1920x1080 gives 262x174 dp, and 800x800 gives 190x190 dp.
            Size size = BaseUtil.getImageSizeByUrl(dynamic.getVideoPreviewUrl());
            if (size != null) {
                if (size.getWidth() == size.getHeight()) {
                    width = DisplayHelper.dp2px(190);
                    height = DisplayHelper.dp2px(190);
                } else if (size.getWidth() > size.getHeight()) {
                    width = DisplayHelper.dp2px(262);
                    height = DisplayHelper.dp2px(174);
                } else {
                    width = DisplayHelper.dp2px(166);
                    height = DisplayHelper.dp2px(243);
                }
            }
            // The same width and height are applied to the container, the prepare view, its
            // thumbnail and the cover, so that all four overlap exactly.
            RelativeLayout playerContainer = holder.getView(R.id.player_container);
            ViewGroup.LayoutParams layoutParamss = playerContainer.getLayoutParams();
            layoutParamss.width = width;
            layoutParamss.height = height;
            playerContainer.setLayoutParams(layoutParamss);
            PrepareView prepareView = holder.getView(R.id.prepare_view);

            ViewGroup.LayoutParams layoutParams = prepareView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            prepareView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParamsiv = prepareView.getThumbView().getLayoutParams();
            layoutParamsiv.width = width;
            layoutParamsiv.height = height;
            prepareView.getThumbView().setLayoutParams(layoutParamsiv);

            View viewVideoCover = holder.getView(R.id.view_video_cover);
            ViewGroup.LayoutParams layoutParamsViewVideoCover = viewVideoCover.getLayoutParams();
            layoutParamsViewVideoCover.width = width;
            layoutParamsViewVideoCover.height = height;
            viewVideoCover.setLayoutParams(layoutParamsViewVideoCover);
            imageLoader.displayImage(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);
        }
    }

    public final void bindAudioAndImages(ItemHolder holder, int position, Dynamic dynamic) {
        // Video items were already laid out by bindVideo.
        if (dynamic.isVideo()) {
            return;
        }
        final User user = dynamic.getUser();
        // Audio shows only when both the URL and the duration are non-empty. The duration must be
        // a decimal integer string, because Integer.parseInt throws NumberFormatException on
        // anything else.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {

            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        // A null array hides the grid. An empty array still shows the grid, with no cells in it.
        String[] urls = dynamic.getPreview_urls();
        if (urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        } else {
            holder.setVisibility(R.id.rv_image, View.VISIBLE);
        }

        RecyclerView recyclerView = holder.getView(R.id.rv_image);

        List<Album> albums = new ArrayList<>();
        for (String url : urls) {
            albums.add(new Album(url));
        }

        // The grid has 6 spans and each cell takes 2 of them, so there are three images per row.
        // For example, 5 images lay out as one row of 3 and one row of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });

        // Nested scrolling is turned off so the inner grid does not scroll on its own inside the
        // feed.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // A new layout manager and a new AlbumAdapter are created on every bind.
        AlbumAdapter gridAdapter = new AlbumAdapter(albums);
        recyclerView.setAdapter(gridAdapter);

        gridAdapter.setItemClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onItemClick(int index) {
                // The position is read at click time. The full file_urls list, not the
                // preview_urls, goes to the photo viewer. A tapped index outside that list does
                // nothing: with 4 file URLs, index 4 is ignored.
                int currentPosition = holder.getAdapterPosition();
                Dynamic current = dataProvider.getDynamic(currentPosition);
                if (current == null) {
                    return;
                }
                String[] urls = current.getFile_urls();
                if (urls != null && index <= urls.length - 1) {
                    // The item is merged and its view count updated before the photo list opens.
                    dataProvider.mergeDynamic(current);
                    dataProvider.updateSeeNum(currentPosition, current.getId());
                    PhotoListForm form = new PhotoListForm(current.getUser().getId(), current.getId(), "from_dynamic",
                            current.isIs_like(), currentPosition, current.getLike_num(), index, urls);
                    form.setNickname(current.getUser().getNickname());
                    dataProvider.getRouter().openPhotoList(form);
                }
            }
        });
    }

    /**
     * 释放音频播放器
     */
    public void releaseAudio() {
        // Does nothing when there is no player.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    public boolean isAudioPlaying(){
        // Returns false when there is no player.
        return audioPlayer!=null && audioPlayer.isPlaying();
    }
    public void pauseAudio(){
        if(audioPlayer!=null){
            audioPlayer.pause();
        }
    }

    //当播放到下一个条目是需要注意，停止上一条正在播放的动画
    public final void downloadAndPlay(String audioUrl, AudioPlayer player, ItemHolder holder) {
        // Playback starts only after the download finishes, in AudioDownloadCallback. The player
        // passed in here is the one that will play the file.
        DownloadUtil.load(audioUrl, new AudioDownloadCallback(this,holder,player));
    }
    /**
     * 音频下载结束回调
     */
    public class AudioDownloadCallback implements DownloadCallback {
        /**
         * The callback holds the tapped row's holder, the adapter and the player until the
         * download completes.
         */
        private  final ItemHolder holder;
        private final DynamicAdapter adapter;
        private final AudioPlayer audioPlayer;
        public AudioDownloadCallback(DynamicAdapter adapter, ItemHolder holder, AudioPlayer audioPlayer1) {
            super();
            this.adapter = adapter;
            this.holder = holder;
            this.audioPlayer = audioPlayer1;

        }

        @Override
        public void weexCallback(String url, DownloadResponse response) {
            // An empty url skips playback. The response object is not read here.
            if (!TextUtils.isEmpty(url)) {
                SVGAImageView svgaImageView = holder.getView(R.id.svga_audio_play);
                AnsenImageView icon_play_view = holder.getView(R.id.iv_audio);
                // View.post runs the start code on the UI thread, using the SVGA view's message
                // queue.
                svgaImageView.post(new AudioStartRunnable(this,url,svgaImageView,icon_play_view));
            }
        }

        private class AudioStartRunnable implements  Runnable{
            private final String url;
            private final SVGAImageView svgaImageView;
            private final AudioDownloadCallback audioDownloadCallback;
            private final AnsenImageView imageView;
            public AudioStartRunnable(AudioDownloadCallback audioDownloadCallback, String url, SVGAImageView svgaImageView, AnsenImageView imageView){
                super();
                this.audioDownloadCallback=audioDownloadCallback;
                this.url=url;
                this.svgaImageView=svgaImageView;
                this.imageView=imageView;
            }

            @Override
            public void run() {
                // The order matters. The old row's animation is stopped before playingHolder is
                // replaced. If the order were swapped, the new row's views would be reset instead
                // of the old row's.
                adapter.stopAudioAnimation();
                setPlayingHolder(adapter, holder);
               // If the holder is no longer bound, this records RecyclerView.NO_POSITION (-1).
               adapter.nowPlayPosition=holder.getAdapterPosition();
                MLog.i("dyn","playAudioAndSvga:nowPlayPosition-->"+adapter.nowPlayPosition);
                audioPlayer.play(getContext(adapter),"file://" + url, svgaImageView, imageView, "dynamic_audio_play.svga");
            }
        }
    }

    /**
     * Static accessors that let the inner classes reach adapter state through an explicit adapter
     * argument.
     */
    public static AudioPlayer getAudioPlayer(DynamicAdapter adapter) {
        return adapter.audioPlayer;
    }

    public static DynamicFeedPresenter getDataProvider(DynamicAdapter adapter) {
        return adapter.dataProvider;
    }

    public static Context getContext(DynamicAdapter adapter) {
        return adapter.context;
    }

    public static void playAudio(DynamicAdapter dynamicAdapter, String audio_url, AudioPlayer audioPlayer, ItemHolder holder) {
        dynamicAdapter.downloadAndPlay(audio_url, audioPlayer, holder);
    }
    public static void confirmDelete(DynamicAdapter dynamicAdapter, int position) {
        dynamicAdapter.confirmDelete(position);
    }
    /**
     * Records the holder as the one now playing and returns that same holder.
     */
    public static ItemHolder setPlayingHolder(DynamicAdapter dynamicAdapter,ItemHolder holder){
        dynamicAdapter.playingHolder=holder;
        return  holder;
    }
    /**
     * Only onNormalClick is overridden here. Any double-click handling belongs to
     * DoubleClickListener.
     */
    public class ItemClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public ItemClickListener(ItemHolder holder) {
            super();
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int viewId = v.getId();
            int position = holder.getAdapterPosition();
            // A row that has no item at the current position ignores the click.
            Dynamic dynamic = getDataProvider(DynamicAdapter.this).getDynamic(position);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();

            if (viewId == R.id.rl_like) {  // like
                getDataProvider(DynamicAdapter.this).toggleLike(position);
            } else if (viewId == R.id.view_video_cover) { //播放视频
                // Sliding is re-enabled on the item before its video form is opened.
                dynamic.setBanSliding(false);
                getDataProvider(DynamicAdapter.this).getRouter().openVideo(dynamic.getVideoForm());
            } else if (viewId == R.id.svga_accost) {  //打招呼
                getDataProvider(DynamicAdapter.this).followUser(position);
            } else if (viewId == R.id.iv_avatar) {  // 进主页
                getDataProvider(DynamicAdapter.this).getRouter().openUserDetail(user.getId());
            } else if (viewId == R.id.tv_audio_container) {
                // This downloads and plays the file even while another row is playing. The
                // previous row's animation is stopped once the new download is done.
                playAudio(DynamicAdapter.this, dynamic.getAudio_url(), getAudioPlayer(DynamicAdapter.this), holder);
            } else if (viewId == R.id.tv_delete) {
                confirmDelete(DynamicAdapter.this, position);
            } else if (viewId == R.id.tv_watch) {
                // Tapping the comment count passes true here, while a tap on the row itself passes
                // false.
                getDataProvider(DynamicAdapter.this).setFollowState(position, true);
            } else if (viewId == R.id.tv_topic_tag) {
                getDataProvider(DynamicAdapter.this).getRouter().openTopic(dynamic.getTalk());
            } else {  // 点击条目
                getDataProvider(DynamicAdapter.this).setFollowState(position, false);
            }
        }
    }

    /**
     * 删除动态
     */
    public final void confirmDelete(final int position) {
        (new GeneralDialog(context, "确定删除此条动态吗？", "delete_dynamic", new GeneralDialog.GeneralDialogCallback() {
            @Override
            public void onConfirm(String str, String data) {
                // The item is looked up at the captured position when the user confirms, not when
                // the dialog was built.
                getDataProvider(DynamicAdapter.this).deleteDynamic(getDataProvider(DynamicAdapter.this).getDynamic(position).getId(), position);
            }
            // Cancelling runs no code here.
            @Override
            public void onCancel(String str) {
            }
        })).show();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The check compares the adapter position with nowPlayPosition, and it acts only while the
        // shared player reports that it is playing.
        int adapterPosition = holder.getAdapterPosition();
        // 当前播放条目重新挂载时，先暂停再恢复播放
        if (adapterPosition == nowPlayPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            audioPlayer.resume();
        }
        MLog.i("dyn", "onViewAttachedToWindow:adapterPosition-->" + holder.getAdapterPosition());
    }

    /**
     * One callback instance serves the content views of every row.
     */
    public SpanTextView.Callback textCallback = new SpanTextView.Callback() {
        @Override
        public void onSpanClick(View v, String url) {
            onTextLinkClick(url);
        }
    };

    public void onTextLinkClick(String url) {
        // Empty or null URLs are ignored. Any other URL goes to the session API to be opened.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ApiProvider.getSessionApi().openUrl(url);
    }
}
