/*
 * Binds a user's feed entries, read from a UserDynamicPresenter, into recycler rows and routes row
 * clicks back to that presenter. bindItem fills the shared header fields. It then calls bindVideo
 * and bindMedia, which choose between a sized video cover and an audio badge with a three-column
 * image grid. Each row gets one ItemClickListener that dispatches by view id to like, video, ring,
 * audio, delete, topic or follow actions. Audio goes through one shared AudioPlayer: a click
 * downloads the file via AudioLoadCallback, and AudioPlayRunnable then resets the row in
 * currentHolder before playing the new one.
 */
package app.user.feed;

import audio.AudioPlayer;

import app.album.PhotoListForm;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import app.session.AppSession;

import util.TimeFormatter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.DialogCallbacks;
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

import peltelor.userdetail.R;

public class DynamicAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Source of row data, actions and the router; the adapter keeps no list of its own, so every
     * count and bind reads through it.
     */
    public UserDynamicPresenter dataProvider;
    public Context context;
    public boolean canDelete;
    public ImageLoader imageLoader;
    /**
     * One player is shared by all rows, so starting a clip must restore whichever row played
     * before through resetAudioView.
     */
    public AudioPlayer audioPlayer;
    /**
     * Written by AudioPlayRunnable when a clip starts and read by resetAudioView to put that row
     * back to idle.
     */
    public ItemHolder currentHolder;
    /**
     * Adapter position of the clip last started, or -1 until any clip has played.
     */
    public int nowPlayPosition = -1;


    public DynamicAdapter(Context context, UserDynamicPresenter dataProvider) {
        this.context = context;
        this.dataProvider = dataProvider;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();

    }

    /**
     * Applied on the next bind, where tv_delete is made visible or invisible.
     */
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }


   @Override
    public int getLayoutResId() {
        return R.layout.item_user_detail_dynamic_all;
    }

    @Override
    public void onViewHolderCreated(ItemHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);

        ItemClickListener clickListener = new ItemClickListener(viewHolder);

        viewHolder.setClickListener(R.id.rl_like, clickListener);
        viewHolder.setClickListener(R.id.view_video_cover, clickListener);
        viewHolder.setClickListener(R.id.rl_accost, clickListener);
        viewHolder.setClickListener(R.id.iv_avatar, clickListener);
        viewHolder.setClickListener(R.id.tv_audio_container, clickListener);
        viewHolder.setClickListener(R.id.tv_delete, clickListener);
        viewHolder.setClickListener(R.id.tv_watch, clickListener);
        viewHolder.setClickListener(R.id.tv_topic_tag, clickListener);
        // Unless the row's own id matches a branch, a tap on the row body falls through to the
        // final follow call.
        viewHolder.itemView.setOnClickListener(clickListener);
    }



    @Override
    public int getItemCount() {
        // The count comes straight from the presenter list, so that list must change before the
        // adapter is notified.
        return dataProvider.getDynamics().size();
    }

    @Override
    public void bindItem(final ItemHolder holder, final int position) {
        // Both locals come from the same entry; the user supplies avatar, sex-based default
        // avatar, badges and ring state.
        Dynamic dynamic = dataProvider.getDynamic(position);
        User user = dataProvider.getDynamic(position).getUser();

        ((AnsenTextView) holder.getView(R.id.tv_age)).setSelected(dynamic.getUser().getSex() == 1, true);
        ((FrameAvatarView) holder.getView(R.id.iv_avatar)).loadAvatar(dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()), "");
        holder.setTextIfNotNull(R.id.tv_nickname, dynamic.getUser().getShowName());
        holder.setTextIfNotNull(R.id.tv_age, dynamic.getUser().getAge());
        holder.setTextIfNotNull(R.id.tv_watch, dynamic.getComment_num());

        holder.setTextIfNotNull(R.id.tv_time, dynamic.getShow_at_text());
        holder.setTextOrGone(R.id.tv_see_num_text, dynamic.getSee_num_text());
        holder.setTextIfNotNull(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setVisible(R.id.iv_new_user, user.isIs_new_user());
        holder.setVisibility(R.id.iv_auth, dynamic.getUser().getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the delete button's space when deletion is off, so the
        // row layout does not shift.
        holder.setVisibility(R.id.tv_delete, canDelete ? View.VISIBLE : View.INVISIBLE);
        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, user.isIs_ringed());
        // The separator between location and time shows only when both texts are non-empty.
        holder.setVisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));
        // Order matters for recycled rows: for videos, bindVideo hides the audio badge and image
        // grid, and bindMedia then returns early and leaves them hidden; otherwise bindVideo hides
        // the player views.
        bindVideo(holder, position, dynamic);
        bindMedia(holder, position, dynamic);

        // The topic tag needs a talk with a non-empty name; otherwise it is removed from the
        // layout.
        if (dynamic.getTalk() != null && !TextUtils.isEmpty(dynamic.getTalk().getName())) {
            holder.setVisibility(R.id.tv_topic_tag, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_topic_tag, dynamic.getTalk().getName());
        } else {
            holder.setVisibility(R.id.tv_topic_tag, View.GONE);
        }

        if (dynamic.isIs_monologue()){ //独白
            // Monologue entries show their own block and hide tv_content; the monologue time text
            // is HTML markup parsed by Html.fromHtml.
            holder.setVisibility(R.id.rl_feed_monologue, View.VISIBLE);
            holder.setVisibility(R.id.tv_content, View.GONE);
            holder.setTextOrGone(R.id.tv_feed_monologue_time,Html.fromHtml(dynamic.getMonologue_at_text()));
            if (!TextUtils.isEmpty(dynamic.getContent())){
                holder.setTextOrGone(R.id.tv_feed_monologue,dynamic.getContent());
            } else {
                holder.setVisibility(R.id.tv_feed_monologue, View.GONE);
            }
        }else {
            holder.setVisibility(R.id.rl_feed_monologue, View.GONE);
            holder.setTextOrGone(R.id.tv_content, dynamic.getContent());
        }
    }

    public final void bindMedia(ItemHolder holder, int position, Dynamic dynamic) {
        // Video entries are skipped because bindVideo has already hidden their audio and image
        // views.
        if (dynamic.isVideo()) {
            return;
        }
        User user = dynamic.getUser();
        // The audio badge needs both a URL and a duration; the duration text is parsed as an int
        // before TimeFormatter.format renders it.
        if (TextUtils.isEmpty(dynamic.getAudio_url()) || TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_audio, TimeFormatter.format(Integer.parseInt(dynamic.getDuration())));
        }

        String[] preview_urls = dynamic.getPreview_urls();
        // Only a null array hides the grid; an empty array still shows rv_image, with no cells.
        if (preview_urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
        } else {
            holder.setVisibility(R.id.rv_image, View.VISIBLE);
            RecyclerView rv = (RecyclerView) holder.getView(R.id.rv_image);
            List<Album> albumList = new ArrayList<>();
            for (String url : preview_urls) {
                albumList.add(new Album(url));
            }
            int photoCount = albumList.size();
            // Six spans with every cell taking two gives three images per row; five previews, for
            // example, lay out as a row of three and a row of two.
            GridLayoutManager gridManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 2;
                }
            });
            // With nested scrolling off, the inner grid does not scroll on its own inside the feed
            // list.
            rv.setNestedScrollingEnabled(false);
            rv.setLayoutManager(gridManager);
            // A fresh layout manager and adapter are built on every bind, so a recycled row never
            // shows the previous entry's images.
            UserAlbumAdapter adapter = new UserAlbumAdapter(albumList);
            rv.setAdapter(adapter);

            // position is the feed row; position1 is the tapped image's index within the grid.
            adapter.setClickListener((position1) -> openImagePreview(position, dynamic, user, position1));
        }
    }

    public final void bindVideo(ItemHolder holder, int position, final Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        //根据视频封面宽高动态调整播放器宽高
        int height = 243;
        int width = 166;
        // Sizes start as dp values; only their pixel conversions are applied. The cover's aspect
        // picks the box: square gives 190x190, wider gives 262x174, and taller keeps 166x243. When
        // getImageSizeByUrl returns null the 166x243 default stays. A 1280x720 cover, for example,
        // gives 262x174 dp.
        int widthDpSize = DisplayHelper.dp2px(width);
        int heightDpSize = DisplayHelper.dp2px(height);
        Size size = BaseUtil.getImageSizeByUrl(dynamic.getVideoPreviewUrl());
        if (size != null) {
            if (size.getWidth() == size.getHeight()){
                width = 190;
                height = 190;
                widthDpSize = DisplayHelper.dp2px(width);
                heightDpSize = DisplayHelper.dp2px(height);
            }else if (size.getWidth() > size.getHeight()) {
                width = 262;
                height = 174;
                widthDpSize = DisplayHelper.dp2px(width);
                heightDpSize = DisplayHelper.dp2px(height);
            } else {
                width = 166;
                height = 243;
                widthDpSize = DisplayHelper.dp2px(width);
                heightDpSize = DisplayHelper.dp2px(height);
            }
        }
        // All four views get the same pixel size, so the player, thumbnail and tap cover line up.
        RelativeLayout playerContainer = (RelativeLayout) holder.getView(R.id.player_container);
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        params.width = widthDpSize;
        params.height = heightDpSize;
        playerContainer.setLayoutParams(params);
        PrepareView prepareView = (PrepareView) holder.getView(R.id.prepare_view);
        params = prepareView.getLayoutParams();
        params.width = widthDpSize;
        params.height = heightDpSize;
        prepareView.setLayoutParams(params);
        params = prepareView.getThumbView().getLayoutParams();
        params.width = widthDpSize;
        params.height = heightDpSize;
        prepareView.getThumbView().setLayoutParams(params);
        View view = holder.getView(R.id.view_video_cover);
        params = view.getLayoutParams();
        params.width = widthDpSize;
        params.height = heightDpSize;
        view.setLayoutParams(params);
        //设置封面
        imageLoader.display(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);
    }

    /**
     * Opens the photo list at the tapped index, passing the entry's full file URLs rather than the
     * grid's preview URLs.
     */
    private void openImagePreview(int position, Dynamic dynamic, User user, int position1) {
        //点击了图片
        String[] urls = dynamic.getFile_urls();
        // Indices past the end of file_urls are ignored; with three URLs, index 3 returns here
        // because 3 > 2.
        if (urls == null || position1 > urls.length - 1) {
            return;
        }
        // The entry is merged and its see count raised before the router opens the viewer with the
        // row position, like state and like count.
        dataProvider.mergeDynamic(dynamic);
        dataProvider.addSeeNum(position, dynamic.getId());
        PhotoListForm form = new PhotoListForm(user.getId(), dynamic.getId(), "from_dynamic", dynamic.isIs_like(), position, dynamic.getLike_num(), position1, urls);
        form.setNickname(user.getNickname());
        form.setVisible(dynamic.isIs_ringed());
        form.setFavorite(true);
        dataProvider.getRouter().openPhotoList(form);
    }

    public final void showDeleteDialog(final int position) {
        GeneralDialog dialog = new GeneralDialog(context, "确定删除此条动态吗？",  "delete_dynamic", new GeneralDialog.GeneralDialogCallback() {
            @Override
            public void onCancel(String tag) {

            }

            @Override
            public void onConfirm(String tag, String value) {
                // The entry is fetched again by position at confirm time; a null result from the
                // presenter deletes nothing.
                Dynamic dynamic = dataProvider.getDynamic(position);
                if (dynamic == null) {
                    return;
                }
                dataProvider.deleteDynamic(dynamic.getId(), position);
            }
            @Override
            public void onDismiss(String tag) {
                // Dismissal is forwarded to DialogCallbacks with this callback and its tag.
                DialogCallbacks.onDismiss(this, tag);
            }
        });
        dialog.show();
    }

    /**
     * 停止播放
     */
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }
    /**
     * 播放器释放
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    public void resetAudioView() {
        // Nothing happens before the first play. Afterwards the last played row's animation stops,
        // its placeholder image returns and its icon is deselected.
        if (currentHolder != null) {
            SVGAImageView audioSvga = (SVGAImageView) currentHolder.getView(R.id.svga_audio_play);
            AnsenImageView audioIcon = (AnsenImageView) currentHolder.getView(R.id.iv_audio);
            if (audioSvga != null) {
                audioSvga.stopAnimation(true);
                audioSvga.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audioIcon != null) {
                audioIcon.setSelected(false);
            }
        }
    }

    /**
     * @return 当前是否有音频正在播放
     */
    public boolean isAudioPlaying() {
        // Reports false when no player exists.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 加载远程音频路径
     *
     * @param url
     */
    public final void loadAudio(String url, AudioPlayer audioPlayer, ItemHolder itemHolder) {
        // Playback starts only after the download completes, through AudioLoadCallback and then
        // AudioPlayRunnable on the row's view.
        DownloadUtil.load(url, new AudioLoadCallback(this, itemHolder, audioPlayer));
    }

    /**
     * Item子View点击事件
     */
    public class ItemClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public ItemClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            final int id = view.getId();
            // Position is read at click time and given to setPendingPosition before the entry
            // lookup, even if that lookup then returns null.
            final int position = holder.getAdapterPosition();
            dataProvider.setPendingPosition(position);
            Dynamic dynamic = dataProvider.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            if (id == R.id.rl_like) {
                dataProvider.likeDynamicAt(position);
            } else if (id == R.id.view_video_cover) {
                // Clears the entry's ban-sliding flag before its video form is built and handed to
                // the router.
                dynamic.setBanSliding(false);
                dataProvider.getRouter().openVideo(dynamic.getVideoForm());
            } else if (id == R.id.rl_accost) {
                dataProvider.ringUser(position);
                return;
            } else if (id == R.id.iv_avatar) {
                // avatar clicks trigger no action here
            } else if (id == R.id.tv_audio_container) {
                // When interceptAction returns true, the clip is neither downloaded nor played.
                if (AppSession.getInstance().interceptAction(true, 0)) {
                    return;
                }
                loadAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.tv_delete) {
                showDeleteDialog(position);
            } else if (id == R.id.tv_watch) {
                // The comment-count view follows with true, while any unmatched id, including the
                // row body's, follows with false.
                dataProvider.followUser(position, true);
            }else if (id == R.id.tv_topic_tag) {
                // The topic opens only when the talk is marked clickable.
                if (dynamic.getTalk() != null && dynamic.getTalk().isCan_click()){
                    dataProvider.getRouter().openTopic(dynamic.getTalk());
                }
            } else {
                dataProvider.followUser(position, false);
            }
            return;
        }
    }


}
