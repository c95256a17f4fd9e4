/*
 * Binds each feed entry from the presenter into one shared row layout, and switches each row
 * between a video frame, an audio button and a preview image grid. onViewHolderCreated attaches
 * one click listener per holder to many child views. That listener routes taps to the presenter
 * using the position that bindItem stores on the holder. Audio goes from a tap through
 * playAudioAsync, a download callback and a runnable posted to the view, which resets the old
 * row's animation, records the new holder and position, and starts playback. The fields
 * playingHolder and playingPosition link that playback path to onViewDetachedFromWindow, which
 * stops audio when the recorded row scrolls away.
 */
package app.dynamic;

import app.ui.ImageLoader;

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
import com.module.dynamiclist.R;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.api.ApiProvider;
import app.album.PhotoListForm;
import app.ui2.DoubleClickListener;
import audio.AudioPlayer;
import download.DownloadResponse;
import download.DownloadCallback;
import util.TimeFormatter;
import app.session.AppSession;
import app.dynamic3.AlbumAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from dataProvider.getDynamics(), and every row inflates the same layout. Each bind
 * shows or hides sections because recycled holders keep the visibility set by their previous row.
 */
public class DynamicFeedAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Used to build each row's image grid layout manager and passed to the audio player when
     * playback starts.
     */
    public Context context;
    /**
     * One player shared by all rows, so starting audio in one row replaces what another row was
     * playing.
     */
    public AudioPlayer audioPlayer;
    public ImageLoader imageLoader;
    public DynamicPresenter dataProvider;

    /**
     * Stays -1 until audio first starts. AudioPlayRunnable sets it and onViewDetachedFromWindow
     * compares against it.
     */
    public int playingPosition = -1;
    /**
     * Holder whose play animation was last started; resetPlayingHolder clears its animation before
     * another row takes over.
     */
    public ItemHolder playingHolder;

    public DynamicFeedAdapter(Context context, DynamicPresenter dataProvider) {

        this.context = context;
        this.dataProvider = dataProvider;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();

    }

    /**
     * Has the same effect as stopAudio. Neither one resets the player or changes playingHolder or
     * playingPosition.
     */
    public void pauseAudio() {
        if(audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Returns false when there is no player.
     */
    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    public void stopAudio() {

        if(audioPlayer != null) {
            audioPlayer.stop();
        }

    }

    /**
     * For a non-video row this only hides the video views and leaves the audio and image sections
     * to bindAudioAndImages. For a video row it hides those sections itself, because
     * bindAudioAndImages returns early for video and would leave a recycled row's old audio or
     * grid showing.
     */
    public final void bindVideoLayout(ItemHolder holder, int position, Dynamic dynamic) {
        if(!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }

        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);

        // Portrait size used when no size can be read from the preview URL.
        int defaultWidth = DisplayHelper.dp2px(166);
        int defaultHeight = DisplayHelper.dp2px(243);

        // Only the aspect of the preview decides the frame, not its real pixels. For example, a
        // 1280x720 preview is wider than tall and gets 262x174 dp, an equal size gets 190x190 dp,
        // and a taller one keeps 166x243 dp.
        Size size = BaseUtil.getImageSizeByUrl(dynamic.getVideoPreviewUrl());
        if (size != null) {
            if (size.getWidth() == size.getHeight()) {
                defaultWidth = DisplayHelper.dp2px(190);
                defaultHeight = DisplayHelper.dp2px(190);
            } else if (size.getWidth() > size.getHeight()) {
                defaultWidth = DisplayHelper.dp2px(262);
                defaultHeight = DisplayHelper.dp2px(174);
            } else {
                defaultWidth = DisplayHelper.dp2px(166);
                defaultHeight = DisplayHelper.dp2px(243);
            }
        }

        // The same width and height go to the container, the prepare view, its thumbnail and the
        // cover, so the tappable cover exactly overlays the video frame.
        RelativeLayout playerContainer = (RelativeLayout) holder.getView(R.id.player_container);
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        layoutParams.width = defaultWidth;
        layoutParams.height = defaultHeight;

        playerContainer.setLayoutParams(layoutParams);

        PrepareView view = (PrepareView) holder.getView(R.id.prepare_view);
        layoutParams = view.getLayoutParams();
        layoutParams.width = defaultWidth;
        layoutParams.height = defaultHeight;
        view.setLayoutParams(layoutParams);

        layoutParams = view.getThumbView().getLayoutParams();
        layoutParams.width = defaultWidth;
        layoutParams.height = defaultHeight;
        view.getThumbView().setLayoutParams(layoutParams);

        View videoCover = holder.getView(R.id.view_video_cover);
        layoutParams = videoCover.getLayoutParams();
        layoutParams.width = defaultWidth;
        layoutParams.height = defaultHeight;
        videoCover.setLayoutParams(layoutParams);

        // The thumbnail is loaded after sizing, so it is drawn into the final frame size.
        imageLoader.loadWithPlaceholder(dynamic.getVideoPreviewUrl(), view.getThumbView(), R.mipmap.icon_home_default);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // When the holder recorded as playing leaves the screen while audio is still running,
        // playback is stopped and the player reset.
        if (holder.getAdapterPosition() == this.playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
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
        holder.setClickListener(R.id.tv_topic_tag, listener);
        holder.itemView.setOnClickListener(listener);
    }

    public class ItemClickListener extends DoubleClickListener {

        public ItemHolder holder;
        public ItemClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {

            int vId = v.getId();
            // Reads the position that bindItem writes last, not the live adapter position.
            int adapterPosition = holder.position;

            // The pending index is recorded before the null check, so the presenter receives it
            // even when no entry exists at that index.
            dataProvider.setPendingIndex(adapterPosition);

            Dynamic dynamic = dataProvider.getDynamic(adapterPosition);
            if(dynamic == null) {
                return;
            }

            User user = dynamic.getUser();

            MLog.i("zyc", "viewHolder.getAdapterPosition(): " + adapterPosition);

            // Dispatches by view id. An avatar tap is ignored for official entries, an audio tap
            // is ignored while the session reports audio busy, and a topic tap only opens when the
            // topic is marked clickable.
            if (vId == R.id.rl_like) {           //点赞
                dataProvider.likeDynamicAt(adapterPosition);
            } else if (vId == R.id.view_video_cover) {
                // The flag is taken from the presenter's busy state just before the video opens
                // with this entry's video form.
                dynamic.setBanSliding(dataProvider.isBusy());
                dataProvider.getRouter().openVideo(dynamic.getVideoForm());
            } else if (vId == R.id.rl_accost) {
                dataProvider.ringDynamicUser(adapterPosition);
            } else if (vId == R.id.iv_avatar) {
                if (dynamic.isIs_official()) {
                    return;
                }
                dataProvider.getRouter().openUserDetail(user.getId());
            } else if (vId == R.id.iv_dynamic_more) {
                dataProvider.reportDynamic(adapterPosition);
            } else if (vId == R.id.tv_audio_container) {

                if(AppSession.getInstance().isAudioBusy()) {
                    return;
                }

                // Playback uses the adapter's shared player, so a tap here replaces whatever
                // another row is playing once its download finishes.
                playAudioAsync(dynamic.getAudio_url(), audioPlayer, holder);

            } else if (vId == R.id.tv_watch) {
                dataProvider.setUserFollow(adapterPosition, true);
            } else if (vId == R.id.iv_send_gift) {
                dataProvider.openDynamic(adapterPosition);
            } else if (vId == R.id.tv_topic_tag) {
                if(dynamic.getTalk() != null && dynamic.getTalk().isCan_click()) {
                    dataProvider.getRouter().openTopic(dynamic.getTalk());
                }
            } else {
                // Taps on the item view, and on tv_content when the span view does not consume
                // them, end up here with false. tv_watch passes true.
                dataProvider.setUserFollow(adapterPosition, false);
            }

        }
    }

    @Override
    public void bindItem(final ItemHolder holder, int position) {

        Dynamic dynamic = dataProvider.getDynamic(position);

        if(dynamic == null) {
            return;
        }

        // Same user as dynamic.getUser(); fetched again from the presenter.
        User user = dataProvider.getDynamic(position).getUser();

        if (user == null){
            return;
        }

        // Official entries hide tags and age and show a badge from the entry's tag URL, falling
        // back to the bundled icon when that URL is empty.
        if (dynamic.isIs_official()) {
            holder.setVisibility(R.id.tv_tags, View.GONE);
            holder.setVisibility(R.id.iv_official, View.VISIBLE);
            holder.setVisibility(R.id.tv_age, View.GONE);
            if(!TextUtils.isEmpty(dynamic.getOfficial_tag_url())) {
                imageLoader.load(dynamic.getOfficial_tag_url(), holder.getImageView(R.id.iv_official));
            } else {
                holder.setImageResource(R.id.iv_official, R.mipmap.icon_dynamic_official);
            }

        } else {
            holder.setVisibility(R.id.iv_official, View.GONE);
        }


        FrameAvatarView mAvatar = (FrameAvatarView) holder.getView(R.id.iv_avatar);
        mAvatar.loadAvatar(dynamic.getUser().getAvatar_url(),
                BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()), "");

        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setTextOrGone(R.id.tv_see_num_text, dynamic.getSee_num_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());

        AnsenTextView ageView = (AnsenTextView) holder.getView(R.id.tv_age);
        holder.setText(R.id.tv_age, dynamic.getUser().getAge());

        ageView.setSelected(dynamic.getUser().isMan(), true);

        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        // The verification badge shows only when the status equals exactly 1.
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1
                ? View.VISIBLE : View.GONE);

        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, dynamic.isIs_ringed());

        // The report and gift buttons are hidden for official entries and for posts whose author
        // id equals getUser2's id.
        if (dynamic.isIs_official()) {
            holder.setVisibility(R.id.iv_dynamic_more, View.GONE);
            holder.setVisibility(R.id.iv_send_gift, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_dynamic_more, user.getId() == dataProvider.getUser2().getId()
                    ? View.GONE : View.VISIBLE);

            holder.setVisibility(R.id.iv_send_gift, user.getId() == dataProvider.getUser2().getId()
                    ? View.GONE : View.VISIBLE);

        }
        // INVISIBLE keeps the accost button's space, so official rows keep the same layout width
        // as other rows.
        holder.setVisibility(R.id.rl_accost, dynamic.isIs_official()
                ? View.INVISIBLE : View.VISIBLE);
        // The separator between location and time shows only when both texts are non-empty.
        holder.setVisible (R.id.v_time_line_location,
                TextUtils.isEmpty(dynamic.getCity_name())
                        || TextUtils.isEmpty(dynamic.getShow_at_text())
                ? false : true);

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
        }

        holder.setVisible(R.id.iv_new_user, user.isIs_new_user());

        // Monologue entries show their content inside the monologue block and hide tv_content, and
        // their time text is parsed as HTML. Empty content sets blank text instead of hiding the
        // view.
        if (dynamic.isIs_monologue()) {
            holder.setVisibility(R.id.rl_feed_monologue, View.VISIBLE);
            holder.setVisibility(R.id.tv_content, View.GONE);
            holder.setTextOrGone(R.id.tv_feed_monologue_time, Html.fromHtml(dynamic.getMonologue_at_text()));
            if (!TextUtils.isEmpty(dynamic.getContent())) {
                holder.setTextOrGone(R.id.tv_feed_monologue, dynamic.getContent());
            } else {
                holder.setText(R.id.tv_feed_monologue, "");
            }
        } else {
            holder.setVisibility(R.id.rl_feed_monologue, View.GONE);
            holder.setVisibility(R.id.tv_content,
                    TextUtils.isEmpty(dynamic.getContent()) ? View.GONE : View.VISIBLE);
            // Links in the content go to contentClickCallback and then to handleLinkClick.
            SpanTextView spanTextView = (SpanTextView) holder.getView(R.id.tv_content);
            spanTextView.setCallback(contentClickCallback);
            spanTextView.setHtmlText(dynamic.getContent());
        }
        if (dynamic.getTalk() == null || TextUtils.isEmpty(dynamic.getTalk().getName())) {
            holder.setVisibility(R.id.tv_topic_tag, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_topic_tag, View.VISIBLE);
            holder.setText(R.id.tv_topic_tag, dynamic.getTalk().getName());
        }
        // The video step runs first, and bindAudioAndImages returns at once for video entries, so
        // the two steps never both show their sections.
        bindVideoLayout(holder, position, dynamic);
        bindAudioAndImages(holder, position, dynamic);

        // Written last, so the click listener only sees the new position after the rest of the row
        // has been bound.
        holder.position = position;
        holder.itemView.setTag(holder);
    }

    /**
     * Wraps each URL as a JPEG LocalMedia in array order and opens the picture preview at the
     * given index. An empty array gives an empty list.
     */
    public final void previewImages(int position, String[] file_urls) {
        List<LocalMedia> selectList = new ArrayList<>();
        for(int i = 0; i < file_urls.length; ++i) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setMimeType("image/jpeg");
            localMedia.setPath(file_urls[i]);
            selectList.add(localMedia);
        }
        PictureSelectUtil.preview(position, selectList);
    }

    /**
     * The audio row appears only when both the URL and the duration are non-empty. The duration
     * must be an integer string, because Integer.parseInt throws on anything else.
     */
    public final void bindAudioAndImages(ItemHolder holder, int position, Dynamic dynamic) {

        if(dynamic.isVideo()) {
            return;
        }

        User user = dynamic.getUser();

        if(!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        // A null array hides the grid. An empty array still shows it, with no cells.
        final String[] preview_urls = dynamic.getPreview_urls();
        if(preview_urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_image);
        List<Album> albums = new ArrayList<>();
        for(String url : preview_urls) {
            albums.add(new Album(url));
        }

        // Six spans with every cell taking two gives three cells per row. For example, five
        // previews give a row of three and a row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        // Turning off nested scrolling lets the outer feed handle scroll gestures made over the
        // grid.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // A new album adapter and layout manager are created on every bind, so the grid never
        // holds cells from a recycled row.
        AlbumAdapter myGridLayoutAdapter = new AlbumAdapter(albums);
        recyclerView.setAdapter(myGridLayoutAdapter);

        myGridLayoutAdapter.setItemClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onItemClick(int i) {

                // This row's file URLs are matched by index to the preview grid. A tap beyond the
                // end of file_urls, or on a row with no file_urls, does nothing.
                String[] file_urls = dynamic.getFile_urls();
                if (file_urls == null || i > file_urls.length - 1) {
                    return;
                }

                // Official entries open a local preview directly and skip the see count and the
                // photo list screen.
                if (dynamic.isIs_official()) {
                    previewImages(i, file_urls);
                    return;
                }

                // Uses the position captured when this row was bound. The tapped index i selects
                // the starting image in file_urls.
                dataProvider.addSeeCount(position, dynamic.getId());
                dataProvider.mergeDynamic(dynamic);
                PhotoListForm form = new PhotoListForm(user.getId(), dynamic.getId(),
                        "from_dynamic", dynamic.isIs_like(),
                        position, dynamic.getLike_num(), i, file_urls);
                form.setNickname( user.getNickname());
                form.setVisible(dynamic.isIs_ringed());
                dataProvider.getRouter().openPhotoList(form);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from the presenter's list, while getDynamic may still return null for an
        // index, which the binding and click paths both handle.
        return dataProvider.getDynamics().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cmm_item_dynamic_all;
    }

    /**
     * Only stops the animation, restores the placeholder and deselects the icon on the last
     * playing row. It neither stops the audio nor clears the field, and a view that is missing
     * from the holder is skipped.
     */
    public void resetPlayingHolder() {
        if(playingHolder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            AnsenImageView audioIv = (AnsenImageView) playingHolder.getView(R.id.iv_audio);

            if(svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if(audioIv != null) {
                audioIv.setSelected(false);
            }
        }
    }

    /**
     * One callback instance is shared by every row's content view.
     */
    public SpanTextView.Callback contentClickCallback = new SpanTextView.Callback() {
        @Override
        public void onSpanClick(View widget, String url) {
            handleLinkClick(url);
        }
    };

    /**
     * An empty or null URL is ignored; any other URL is handed to the session API to open.
     */
    public void handleLinkClick(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        ApiProvider.getSessionApi().openUrl(url);
    }

    /**
     * Returns right away. Playback starts only after DownloadUtil reports a local file to
     * AudioDownloadCallback.
     */
    public final void playAudioAsync(@NonNull String audioUrl, @NonNull AudioPlayer audioPlayer, @NonNull ItemHolder holder) {
        DownloadUtil.load(audioUrl, new AudioDownloadCallback(this, holder, audioPlayer));
    }

    /**
     * Keeps the adapter, the holder that was tapped and the player, so the result can be applied
     * to that holder after the download finishes.
     */
    public class AudioDownloadCallback implements DownloadCallback {

        public final DynamicFeedAdapter adapter;
        public final ItemHolder holder;
        public final AudioPlayer audioPlayer;

        public AudioDownloadCallback(DynamicFeedAdapter adapter, ItemHolder holder, AudioPlayer audioPlayer) {
            this.adapter = adapter;
            this.holder = holder;
            this.audioPlayer = audioPlayer;
        }

        @Override
        public void weexCallback(String filePath, DownloadResponse response) {
            // An empty path does nothing: no animation starts and the playing fields stay
            // unchanged. Playback is posted to the animation view so it runs on that view's
            // thread.
            if (!TextUtils.isEmpty(filePath)) {
                SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                AnsenImageView audioIv = (AnsenImageView) holder.getView(R.id.iv_audio);
                svgaImageView.post(new AudioPlayRunnable(this, filePath, svgaImageView, audioIv));
            }
        }

        /**
         * Runs the hand-off from the download to playback on the view's thread.
         */
        public class AudioPlayRunnable implements Runnable {

            public final AudioDownloadCallback callback;
            public final String path;
            public final SVGAImageView svgaView;
            public final AnsenImageView imageView;

            public AudioPlayRunnable(AudioDownloadCallback callback, String path, SVGAImageView svgaView, AnsenImageView imageView) {
                this.callback = callback;
                this.path = path;
                this.svgaView = svgaView;
                this.imageView = imageView;
            }

            @Override
            public void run() {
                // The old row's visuals are reset before the new holder is recorded, so only one
                // row shows the playing state. The position is read when the runnable runs;
                // RecyclerView returns -1 there if the holder is no longer bound.
                callback.adapter.resetPlayingHolder();
                callback.adapter.playingHolder = holder;
                callback.adapter.playingPosition = callback.holder.getAdapterPosition();
                callback.audioPlayer.play(adapter.context, "file://" + path, svgaView, imageView, "dynamic_audio_play.svga");
            }
        }
    }
}
