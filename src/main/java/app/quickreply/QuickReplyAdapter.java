/*
 * Recycler adapter for audio quick replies whose data lives in the presenter's replies list, which
 * item count and binding read directly. Tapping an item's audio area downloads the file through
 * DownloadUtil. AudioLoadCallback then posts AudioPlayRunnable, which writes this adapter's holder
 * and playingPosition fields before playing through the shared AudioPlayer. Those fields track the
 * playing row, with -1 meaning none, and resetPlaceholder uses holder to return the previous row's
 * icon to idle. Remark and delete taps are forwarded to the presenter.
 */
package app.quickreply;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;

import audio.AudioPlayer;
import util.TimeFormatter;
import app.session.AppSession;

import k.i.w.i.m.quickreply.R;

public class QuickReplyAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public QuickReplyPresenter presenter;
    public AudioPlayer player;
    public Context context2;
    /**
     * -1 means no row has started playing; AudioPlayRunnable sets it from the holder's adapter
     * position.
     */
    public int playingPosition = -1;
    /**
     * Holder of the row started last; resetPlaceholder clears its animation before another row
     * takes over.
     */
    public ItemHolder holder;

    public QuickReplyAdapter(Context context,QuickReplyPresenter presenter) {
        this.presenter = presenter;
        this.context2 = context;
        player = new AudioPlayer();
    }

    // 清除正在播放的置灰圈
    public void resetPlaceholder() {
            if (holder != null) {
                SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                AnsenImageView imageView = (AnsenImageView) holder.getView(R.id.iv_audio);
                if (svgaImageView != null){
                    svgaImageView.stopAnimation(true);
                    svgaImageView.setImageResource(R.mipmap.audio_play_placeholder_brown);
                }
                if (imageView != null){
                    imageView.setSelected(false);
                }
            }

    }

    public final void downloadAudio(@NonNull final String url, @NonNull final AudioPlayer player, @NonNull final ItemHolder holder) {
        DownloadUtil.load(url, new AudioLoadCallback(this, holder, player));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getAdapterPosition() == playingPosition) {
            // 播放中
            if (player != null && player.isPlaying()) {
                player.stop();
                player.restart();
            }
        }
    }


    /**
     * One instance per holder handles taps on its remark, audio and delete views, choosing the
     * action by the tapped view's id.
     */
    public class QuickReplyClickListener extends DoubleClickListener {
        public ItemHolder holder;
        public QuickReplyClickListener(ItemHolder holder){
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // holder.position is written in bindItem. getReply returns null for an out-of-range
            // position, and the tap is then ignored.
            int position = holder.position;
            QuickReply reply = presenter.getReply(position);
            if (reply == null)
                return;

            if (id == R.id.iv_delete) {
                // 删除
                stopPlayer();
                presenter.deleteReply(reply.getId(), position);
            } else if (id == R.id.tv_remark) {
                presenter.onRemarkClick(reply);
            } else if (id == R.id.tv_audio_container) {
                // Audio taps are ignored while the session reports busy, so no download starts.
                if (AppSession.getInstance().isBusy()) return;
                downloadAudio(reply.getFile_url(),player,holder);

            }
        }
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        // A single listener is shared by the holder's three tappable views.
        QuickReplyClickListener clickListener = new QuickReplyClickListener(holder);
        holder.setClickListener(R.id.tv_remark, clickListener);
        holder.setClickListener(R.id.tv_audio_container, clickListener);
        holder.setClickListener(R.id.iv_delete, clickListener);
    }

    public void stopPlayer() {
        if (player != null)
            player.stop();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_audio_quick_reply;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        QuickReply reply = presenter.getReplies().get(position);
        holder.setTextIfNotNull(R.id.tv_remark, reply.getRemark());
        // Status 1 hides the status label; any other status shows status_text.
        if (reply.getStatus() != 1) {
            holder.setTextIfNotNull(R.id.tv_state, reply.getStatus_text());
            holder.setVisibility(R.id.tv_state, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_state, View.GONE);
        }

        // The duration is turned into a string and parsed back to int before formatting; for
        // example, 65 becomes "65" and then 65.
        holder.setTextIfNotNull(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(reply.getDuration()+"")));
        holder.position = position;
        // The tag lets code that holds only the item view reach its holder.
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return presenter.getReplies().size();
    }

    public void releasePlayer() {
        // Only stops playback; the player object is kept for reuse.
        if (player != null) {
            player.stop();
        }
    }
}
