/*
 * Binds the presenter's list of dynamics to rows: the author header, linkable text, and either a
 * screen-sized video cover or an audio clip with an image grid. Each holder gets one ClickListener
 * when it is created. On each tap it looks up the item at the holder's current adapter position
 * and hands the action to the presenter or its router. Audio taps download the clip through
 * DownloadUtil. The resulting AudioPlayRunnable resets the previously playing row and writes
 * holder and playingPosition back here before playing on the shared audioPlayer.
 */
package app.dynamic.detail;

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
import link.LinkHandler;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.dynamic3.AlbumAdapter;
import app.ui2.DoubleClickListener;

import app.session.AppSession;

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

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class DynamicDetailAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Supplies every item and the item count, and receives likes, deletes, comments and
     * navigation.
     */
    public DynamicDetailPresenter presenter;

    /**
     * Used here only for video thumbnails.
     */
    public ImageLoader cache;
	
    /**
     * One player shared by every row; each audio tap hands it to a new AudioDownloadCallback.
     */
    public AudioPlayer audioPlayer;

    /**
     * Adapter position of the row that last started playback, written by AudioPlayRunnable; it is
     * -1 until then.
     */
    public int playingPosition = -1;
	
    /**
     * Row whose audio views show playback. AudioPlayRunnable replaces it, and resetPlayingView
     * restores its views without clearing it.
     */
    public ItemHolder holder;
    public Context context;

    /**
     * Opens a link tapped in the dynamic's text.
     */
    public SpanTextView.OnLinkClickListener linkClickListener;

    public DynamicDetailAdapter(Context context, DynamicDetailPresenter presenter) {
        // Link taps in the content go through openLink, which ignores empty text.
        linkClickListener = new SpanTextView.OnLinkClickListener() {
            @Override
            public void onLinkClick(View view, String text) {
                openLink(text);
            }

        };
        this.context = context;
        this.presenter = presenter;
        cache = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    public void openLink(String url) {
        if (TextUtils.isEmpty(url)) return;
        LinkHandler.getInstance().openUrl(url);
    }

    /**
     * Copies the text of the presenter's detail dynamic whichever row is pressed; returning true
     * consumes the long press.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            presenter.copyText(presenter.getDetailDynamic().getContent());
            return true;
        }


    };


    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        ClickListener clickListener = new ClickListener(holder);
        holder.setClickListener(R.id.rl_like, clickListener);
        holder.setClickListener(R.id.view_video_cover, clickListener);
        holder.setClickListener(R.id.rl_accost, clickListener);
        holder.setClickListener(R.id.iv_avatar, clickListener);
        holder.setClickListener(R.id.tv_audio_container, clickListener);
        holder.setClickListener(R.id.iv_dynamic_more, clickListener);
        holder.setClickListener(R.id.tv_delete, clickListener);
        holder.setClickListener(R.id.tv_watch, clickListener);
        holder.setClickListener(R.id.tv_topic_tag, clickListener);
        holder.setLongClickListener(R.id.tv_content, longClickListener);
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        Dynamic dynamic = presenter.getDynamic(position);
        if (dynamic == null) return;
        User user = presenter.getDynamic(position).getUser();
        if (user == null) return;
        AnsenTextView ansenTextView = (AnsenTextView) holder.getView(R.id.tv_age);
		
        holder.setTextIfNotNull(R.id.tv_age, dynamic.getUser().getAge());
        ansenTextView.setSelected(dynamic.getUser().isMan(), true);
        FrameAvatarView iv_avatar = (FrameAvatarView) holder.getView(R.id.iv_avatar);
		
        iv_avatar.setAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), "");
        holder.setTextIfNotNull(R.id.tv_nickname, user.getNickname());
        holder.setTextIfNotNull(R.id.tv_watch, dynamic.getComment_num());
        holder.setTextIfNotNull(R.id.tv_time, dynamic.getShow_at_text());
        holder.setTextIfNotNull(R.id.tv_like, dynamic.getLike_num());
        holder.setSelected(R.id.iv_like, dynamic.isIs_like());
		
        // The accost button is hidden on every bind.
        holder.setVisibility(R.id.rl_accost, View.GONE);
		
        // A real-person status of exactly 1 shows iv_auth; any other value hides it.
        holder.setVisibility(R.id.iv_auth, user.getReal_person_status() == 1 ? View.VISIBLE : View.GONE);
        holder.setTextOrGone(R.id.tv_location,dynamic.getCity_name());
        holder.setSelected(R.id.iv_svga_container, dynamic.isIs_ringed());
        // The divider between location and time shows only when both texts are non-empty; for
        // example, a post with a time but no city hides it.
        holder.setVisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));
		
       
        // Empty content hides the text view; otherwise the text is rendered as HTML, with link
        // taps routed to linkClickListener.
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            holder.setVisibility(R.id.tv_content, View.VISIBLE);
            SpanTextView contentView = holder.getView(R.id.tv_content);
            contentView.setCallback(linkClickListener);
            contentView.setHtmlText(dynamic.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }
		
        holder.position = position;
        holder.itemView.setTag(holder);

		
        // Together these two calls set video, audio and grid visibility on every bind. A video
        // hides the audio and the grid, and other items hide the video views, so recycled rows
        // show no stale media.
        bindVideo(holder, position, dynamic);
        bindImages(holder, position, dynamic);
    }
	
    public final void bindVideo(ItemHolder holder, int position, Dynamic dynamic) {
                // Non-video items hide only the video views here; bindImages decides the audio and
                // the grid.
                if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
		
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
		
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
		
        // Scales a 296 by 221 box on a 375-wide layout to the screen width, less 15dp on each
        // side. At 1080 px wide that gives 852 and 636 px before the 15dp comes off. Multiplying
        // before dividing keeps integer precision.
        int width = DisplayHelper.getWidthPixels() * 296 / 375 - DisplayHelper.dp2px(15);
        int height = DisplayHelper.getWidthPixels() * 221 / 375 - DisplayHelper.dp2px(15);
		
        // The same size goes to the container, the prepare view and the cover, so the tappable
        // cover lies exactly over the player.
        RelativeLayout playerContainer = (RelativeLayout) holder.getView(R.id.player_container);
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        params.width = width;
        params.height = height;
        playerContainer.setLayoutParams(params);
		
        PrepareView prepareView = (PrepareView) holder.getView(R.id.prepare_view);
        ViewGroup.LayoutParams params1 = prepareView.getLayoutParams();
        params1.width = width;
        params1.height = height;
        prepareView.setLayoutParams(params1);
		
        View coverView = holder.getView(R.id.view_video_cover);
        ViewGroup.LayoutParams params2 = coverView.getLayoutParams();
        params2.width = width;
        params2.height = height;
        coverView.setLayoutParams(params2);
		
		
        // Only the preview image loads here; the video itself opens through a tap on the cover.
        cache.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);
		
    }


    public final void bindImages(final ItemHolder holder, final int position, final Dynamic dynamic) {
        if (dynamic.isVideo()) return;
        final User user = dynamic.getUser();
		
				
        // The audio clip shows only when both the URL and the duration are present. The duration
        // must be a decimal integer string, because Integer.parseInt throws otherwise.
        if (TextUtils.isEmpty(dynamic.getAudio_url()) || TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(dynamic.getDuration())));
        }

        String[] preview_urls = dynamic.getPreview_urls();
        // A null list hides the grid, while an empty array leaves the grid visible with no cells.
        if (preview_urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView rv_image = (RecyclerView) holder.getView(R.id.rv_image);
        // Each preview URL becomes one Album in order, so grid indexes match preview_urls indexes.
        List<Album> albums = new ArrayList<>();
        for (String preview_url : preview_urls) {
            albums.add(new Album(preview_url));
        }
        final int count = albums.size();
        // Six spans let both layouts divide evenly. Four images take 3 spans each and form a 2 by
        // 2 grid. Five take 2 each and form rows of 3 and 2, and a single image fills a third of a
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int p) {
                // Two or four images: two per row, otherwise three per row
                if (count == 4 || count == 2) return 3;
                return 2;
            }
        });
        // Stops the grid from scrolling on its own inside the list.
        rv_image.setNestedScrollingEnabled(false);
        rv_image.setLayoutManager(gridLayoutManager);
        // A new layout manager and adapter are built on every bind.
        AlbumAdapter albumAdapter = new AlbumAdapter(albums);
        rv_image.setAdapter(albumAdapter);
        // The lambda keeps the bind-time position, unlike ClickListener, which reads the current
        // one.
        albumAdapter.setItemClickListener(index -> {
            openImageViewer(position, dynamic, user, index);
        });

    }
	
    private void openImageViewer(int position, Dynamic dynamic, User user, int index) {
        // The viewer gets the full file URLs; a tapped preview index beyond that array does
        // nothing.
        String[] urls = dynamic.getFile_urls();
        if (urls != null && index <= urls.length - 1) {
            // The presenter learns which dynamic is selected before the photo list opens.
            presenter.selectDynamic(dynamic);
            PhotoListForm photoListForm = new PhotoListForm(user.getId(), dynamic.getId(), "from_dynamic", dynamic.isIs_like(), position, dynamic.getLike_num(), index, urls);
            photoListForm.setNickname(user.getNickname());
            presenter.getRouter().openPhotoList(photoListForm);
        }

    }
	
    /**
     * Audio taps are handled in onClick after the base class runs; every other id goes through
     * onNormalClick.
     */
    public class ClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public ClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            // Reads the position at tap time, so items moved since binding still map correctly; if
            // getDynamic returns null, the tap ends.
            int position = holder.getAdapterPosition();
            Dynamic dynamic = presenter.getDynamic(position);
            if (dynamic == null) return;
            User user = dynamic.getUser();

            if (id == R.id.rl_like) {
                presenter.likeDynamic(position);
            } else if (id == R.id.view_video_cover) {
                presenter.getRouter().openVideo(dynamic.getVideoForm());
            } else if (id == R.id.rl_accost) {
                presenter.accost(position);
            } else if (id == R.id.iv_avatar) {
                // Official dynamics do not open a profile from the avatar.
                if (dynamic.isIs_official()) return;
                presenter.getRouter().openUserDetail(user.getId());
            } else if (id == R.id.tv_watch) {
                presenter.openCommentInput(-1);
            } else if (id == R.id.tv_delete) {
                // Deletion waits for confirmation in a dialog; cancelling does nothing.
                new GeneralDialog(context, "确定删除此条动态吗？", "delete_dynamic", new GeneralDialog.GeneralDialogCallback() {
                    @Override
                    public void onConfirm(String action, String tag) {
                        presenter.deleteDynamic(dynamic.getId());
                    }

                    @Override
                    public void onCancel(String action) {
                    }

                }).show();
            } else if (id == R.id.tv_topic_tag) {
                // A topic opens only when it is present and marked clickable.
                if (dynamic.getTalk() != null && dynamic.getTalk().isCan_click()) {
                    presenter.getRouter().openTopic(dynamic.getTalk());
                }
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            int position = holder.getAdapterPosition();
            Dynamic dynamic = presenter.getDynamic(position);
            if (dynamic == null) return;
            if (id == R.id.tv_audio_container) {
                // No clip plays while the app session reports busy.
                if (AppSession.getInstance().isBusy()) return;
                playAudio(dynamic.getAudio_url(), audioPlayer, holder);
            }
        }
    }
	
    @Override
    public int getItemCount() {
        return presenter.getDynamics().size();
    }
	
    @Override
    public int getLayoutResId() {
        return R.layout.item_dynamic_detail_t;
    }
	
    /**
     * Playback starts only after DownloadUtil hands the downloaded path to an
     * AudioDownloadCallback for this holder.
     */
    public final void playAudio(@NonNull String url, @NonNull AudioPlayer player, @NonNull ItemHolder holder) {
        DownloadUtil.load(url, new AudioDownloadCallback(this, holder, player));
    }
	
    public void resetPlayingView() {
        // Stops the last playing row's animation, swaps in the placeholder image and deselects its
        // icon. Nothing happens before any playback has started.
        if (holder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            AnsenImageView audioIcon = (AnsenImageView) holder.getView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audioIcon != null) {
                audioIcon.setSelected(false);
            }
        }
    }
	
    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }
	
    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        if (position == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.release();
        }
    }
	
}
