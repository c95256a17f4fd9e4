/*
 * A RecyclerView adapter for a user's feed of dynamics whose items all live in the presenter. Each
 * row is bound with user info and counts, then with either a video preview or an image grid and an
 * audio button. Each holder gets one ItemClickListener for every clickable view, and it dispatches
 * by view id to the presenter. Audio is shared across rows: a click downloads the file, then
 * AudioLoadCallback and AudioPlayRunnable reset the old row and record the new one in
 * playingHolder and playingPosition before the single AudioPlayer plays.
 */
package app.userdetail.dynamic;

import app.dynamic3.AlbumAdapter;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import audio.AudioPlayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.au.userdetail.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.DialogCallbacks;
import com.app.dialog.GeneralDialog;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public ImageLoader imageLoader;
    public DynamicPresenter presenter;
    public Context context;
    public AudioPlayer audioPlayer;
    /**
     * -1 until a row first starts audio. It is written in AudioPlayRunnable and is not cleared by
     * stopAudio or resetAudioViews.
     */
    public int playingPosition = -1;
    /**
     * The row whose views show the playing animation, used by resetAudioViews. Holders are
     * recycled, so by the time of the reset it may be bound to a different position.
     */
    public ItemHolder playingHolder;

    public DynamicAdapter(Context context, DynamicPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        // One player for all rows, so play, stop, pause and isPlaying all act on the same
        // instance.
        this.audioPlayer = new AudioPlayer();
    }


    /**
     * One instance per holder. The position is read at click time, not captured, so it stays
     * correct after items move or are deleted.
     */
    public class ItemClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public ItemClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // Ids are checked in order. Any id not listed, including the whole itemView registered
            // in onViewHolderCreated, goes to the last branch and opens the detail with false,
            // while tv_watch passes true.
            int id = v.getId();
            int position = holder.getAdapterPosition();
            Dynamic dynamic = presenter.getDynamic(position);
            // If the presenter has no item for this position, the click is ignored.
            if (dynamic == null) {
                return;
            }
            if (id == R.id.rl_like) {//点赞
                presenter.like(position);
            } else if (id == R.id.view_video_cover) {//播放视频
                presenter.getRouter().openVideo(dynamic.getVideoForm());
            } else if (id == R.id.rl_accost) {
                presenter.accost(position);
            } else if (id == R.id.iv_avatar) {//头像
                // An avatar tap on an item without a user does nothing.
                if (dynamic.getUser() != null) {
                    presenter.getRouter().openUserDetail(dynamic.getUser().getId());
                }
            } else if (id == R.id.tv_audio_container) {//语音播放
                loadAndPlayAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.tv_delete) {//删除
                showDeleteDialog(position);
            } else if (id == R.id.tv_watch) {//观看评论
                presenter.openDetail(position, true);
            } else if (id == R.id.iv_dynamic_more) {//更多
                presenter.showMore(position);
            } else if (id == R.id.iv_send_gift) {//给他送礼物
                presenter.sendGift(position);
            } else {
                //其他
                presenter.openDetail(position, false);
            }
        }
    }

    /**
     * Playback starts only from the download callback. The old row is not reset here, but later in
     * AudioPlayRunnable once a path arrives.
     */
    public final void loadAndPlayAudio(String audioUrl, AudioPlayer audioPlayer, ItemHolder holder) {
        DownloadUtil.load(audioUrl, new AudioLoadCallback(this, holder, audioPlayer));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_user_detail_dynamic_all_cmm_auth;
    }

    /**
     * audioPlayer is a public, non-final field, so it is null-checked before use.
     */
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        // Every id registered here needs a branch in onNormalClick, otherwise a tap on it opens
        // the detail through the last branch.
        ItemClickListener clickListener = new ItemClickListener(holder);
        holder.setClickListener(R.id.rl_like, clickListener);
        holder.setClickListener(R.id.view_video_cover, clickListener);
        holder.setClickListener(R.id.rl_accost, clickListener);
        holder.setClickListener(R.id.iv_avatar, clickListener);
        holder.setClickListener(R.id.tv_audio_container, clickListener);
        holder.setClickListener(R.id.tv_delete, clickListener);
        holder.setClickListener(R.id.tv_watch, clickListener);
        holder.setClickListener(R.id.iv_dynamic_more, clickListener);
        holder.setClickListener(R.id.iv_send_gift, clickListener);
        // Taps elsewhere on the row reach the same listener and take the default branch.
        holder.itemView.setOnClickListener(clickListener);

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter's list, so the adapter keeps no copy to
        // sync, but that list must not be null.
        return presenter.getDynamics().size();
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        Dynamic dynamic = presenter.getDynamic(position);
        View likeView = holder.getView(R.id.rl_like);
        RelativeLayout.LayoutParams likeParams = (RelativeLayout.LayoutParams) likeView.getLayoutParams();
        // Only the last item gets a 35dp bottom margin. With 5 items, position 4 gets 35dp and
        // positions 0 to 3 are set back to 0, which a recycled holder that was once last needs.
        // The margin is set before the null checks so that empty items get it too.
        if (position == presenter.getDynamics().size() - 1) {
            likeParams.bottomMargin = DisplayHelper.dp2px(35);
        } else {
            likeParams.bottomMargin = DisplayHelper.dp2px(0);
        }
        likeView.setLayoutParams(likeParams);
        // Rows without an item or a user return here and keep whatever their recycled views showed
        // before.
        if (dynamic == null) {
            return;
        }
        if (presenter.getDynamic(position).getUser() == null) {
            return;
        }
        holder.loadImageDefault(R.id.iv_avatar, dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()));
        holder.setTextIfNotNull(R.id.tv_nickname, dynamic.getUser().getNickname());

        //观看+评论数量
        holder.setTextIfNotNull(R.id.tv_watch, dynamic.getComment_num());
        holder.setTextIfNotNull(R.id.tv_time, dynamic.getShow_at_text());
        holder.setTextIfNotNull(R.id.tv_like, dynamic.getLike_num());
        AnsenTextView tvAge = (AnsenTextView) holder.getView(R.id.tv_age);
        holder.setTextIfNotNull(R.id.tv_age, dynamic.getUser().getAge());
        tvAge.setSelected(dynamic.getUser().isMan(), true);
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        // The divider between time and city shows only when both texts are non-empty.
        holder.setVisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            holder.setTextOrGone(R.id.tv_content, dynamic.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }
        // bindVideo runs first. For videos it hides rv_image, and bindImages then returns at once
        // for them.
        bindVideo(holder, position, dynamic);
        bindImages(holder, position, dynamic);
        // The holder and the itemView tag record the bound position, but clicks use
        // getAdapterPosition.
        holder.position = position;
        holder.itemView.setTag(holder);
    }


    /**
     * For non-video items it hides the player and cover and returns early. For videos it hides
     * audio and images and sizes the player views.
     */
    public final void bindVideo(ItemHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            if (!TextUtils.isEmpty(dynamic.getAudio_url())) {
                holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            }
            return;
        }
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        RelativeLayout playerContainer = (RelativeLayout) holder.getView(R.id.player_container);
        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        // Width is two fifths of the screen width W, and height is W*2*207/790. For W = 1080 that
        // gives 432 by 565, since integer division cuts 565.97 down. Multiplying first keeps the
        // precision. The container, the prepare view and the cover get the same size so they
        // overlap exactly.
        layoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        playerContainer.setLayoutParams(layoutParams);
        PrepareView prepareView = (PrepareView) holder.getView(R.id.prepare_view);
        ViewGroup.LayoutParams layoutParams1 = prepareView.getLayoutParams();
        layoutParams1.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams1.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        prepareView.setLayoutParams(layoutParams1);
        View videoCover = holder.getView(R.id.view_video_cover);
        ViewGroup.LayoutParams layoutParams2 = videoCover.getLayoutParams();
        layoutParams2.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams2.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        videoCover.setLayoutParams(layoutParams2);
        imageLoader.displayImage(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);
    }


    /**
     * Every bind builds a new GridLayoutManager and AlbumAdapter, wrapping each preview url in an
     * Album.
     */
    public final void bindImages(ItemHolder holder, int position, Dynamic dynamic) {
        if (dynamic.isVideo()) {
            return;
        }
        dynamic.getUser();
        String[] part_file_urls = dynamic.getPreview_urls();
        // Null preview urls hide the grid. An empty array leaves the grid visible but with no
        // items.
        if (part_file_urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView rvImage = (RecyclerView) holder.getView(R.id.rv_image);
        List<Album> albums = new ArrayList<>();
        for (String part_url : part_file_urls) {
            Album album = new Album(part_url);
            albums.add(album);
        }
        final int count = albums.size();
        // Six spans let the grid show either two or three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 2 or 4 images, each takes 3 of the 6 spans, so there are two per row (2x1
                // or 2x2). Any other count takes 2 spans, three per row, so 5 images lay out as 3
                // then 2.
                if (count == 4 || count == 2) {
                    return 3;
                }
                return 2;
            }
        });

        // Nested scrolling is turned off, so the grid does not take part in nested scrolling with
        // the outer list.
        rvImage.setNestedScrollingEnabled(false);
        rvImage.setLayoutManager(layoutManager);
        AlbumAdapter imageAdapter = new AlbumAdapter(albums);
        rvImage.setAdapter(imageAdapter);
        imageAdapter.setItemClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onItemClick(int position) {
                // The preview uses the full file urls, not the preview urls, and starts at the
                // tapped grid position, so the two arrays are read as having the same order. Each
                // item is marked image/jpeg. Null file urls cancel the preview.
                String[] file_urls = dynamic.getFile_urls();
                if (file_urls == null) {
                    return;
                }
                List<LocalMedia> list = new ArrayList<>();
                for (String file_url : file_urls) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setMimeType("image/jpeg");
                    localMedia.setPath(file_url);
                    list.add(localMedia);
                }
                PictureSelectUtil.preview(position, list);
            }

        });
    }


    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Returns false when there is no player.
     */
    public boolean isAudioPlaying() {
        if (audioPlayer != null) {
            return audioPlayer.isPlaying();
        }
        return false;
    }

    /**
     * The position is captured when the dialog opens. On confirm, the item at that position is
     * looked up again to get its id for deletion.
     */
    public final void showDeleteDialog(int position) {
        GeneralDialog generalDialog = new GeneralDialog(context,
                "确定删除此条动态吗？",
                "delete_dynamic",
                new GeneralDialog.GeneralDialogCallback() {
                    @Override
                    public void onConfirm(String dialogId, String inputValue) {
                        presenter.deleteDynamic(presenter.getDynamic(position).getId(), position);
                    }

                    @Override
                    public void onCancel(String dialogId) {

                    }

                    @Override
                    public void onDismiss(String dialogId) {
                        DialogCallbacks.onDismiss(this, dialogId);
                    }
                });
        generalDialog.show();
    }

    public void setUserVisible(boolean isVisible) {

    }

    /**
     * Puts the placeholder image back on the last playing row and unselects its icon. It does not
     * stop the AudioPlayer or clear playingHolder, and the next play starts right after it.
     */
    public void resetAudioViews() {
        if (playingHolder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            AnsenImageView ansenImageView = (AnsenImageView) playingHolder.getView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (ansenImageView != null) {
                ansenImageView.setSelected(false);
            }
        }
    }
}
