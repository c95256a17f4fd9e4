/*
 * Binds the visitor list held by WhoLookMePresenter into RecyclerView rows and plays a visitor's
 * voice clip from a row. The item count and each row's User come straight from the presenter, so
 * the adapter keeps no copy of the list. Each holder gets one ItemClickListener: avatar and row
 * taps go back to the presenter, and an audio tap downloads the clip through DownloadUtil. The
 * callback chain, AudioPlayCallback then AudioPlayRunnable, resets the prior row, sets
 * playingHolder and playingPosition, and starts the shared player. When the row at playingPosition
 * detaches, its playback is stopped.
 */
package app.ui.visitors;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.session.AppSession;
import app.ui.ImageLoader;
import audio.AudioPlayer;
import app.ui2.DoubleClickListener;
import util.TimeFormatter;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import c.m.m.wholookme.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;

public class WhoLookMeAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public WhoLookMePresenter presenter;
    public ImageLoader imageLoader;
    public AudioPlayer audioPlayer;
    /**
     * Both fields are written by AudioPlayRunnable when a clip starts; playingPosition stays -1
     * until then.
     */
    public ItemHolder playingHolder;
    public int playingPosition = -1;

    public WhoLookMeAdapter(WhoLookMePresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        // A single AudioPlayer serves every row; onNormalClick hands this same instance to each
        // download callback.
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's list on every call, so the count always matches what getUser can
        // index.
        return presenter.getUsers().size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_who_look_me_cmm;
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener per holder reads the holder's adapter position when the tap happens, so it
        // stays correct after rows move or are recycled.
        ItemClickListener listener = new ItemClickListener(holder);
        holder.setClickListener(R.id.iv_avatar, listener);
        holder.setClickListener(R.id.tv_audio_container, listener);
        // The same listener also receives taps on the whole row, which onNormalClick tells apart
        // by view id.
        holder.setItemClickListener(listener, null);
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        User user = presenter.getUser(position);
        FrameAvatarView avatarView = holder.getView(R.id.iv_avatar);
        // When the avatar URL fails or is missing, a default avatar chosen from the user's sex is
        // passed as the fallback.
        avatarView.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), "");
        AnsenTextView atvAge = holder.getView(R.id.tv_age);
        atvAge.setSelected(user.isMan(), true);
        holder.setTextIfNotNull(R.id.tv_age, user.getAge());
        TextView nickView = holder.getTextView(R.id.tv_nickname);
        SpannableString nickString = new SpannableString(user.getNickname());
        // A blurred nickname gets a BlurMaskFilter of radius 15 over its full length. The software
        // layer is set because mask filters are not drawn under hardware acceleration.
        if (user.isIs_blur()) {
            nickView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            MaskFilterSpan span = new MaskFilterSpan(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
            nickString.setSpan(span, 0, user.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        nickView.setText(nickString);
        // The sub-nickname is parsed as HTML, so markup in it becomes styled text; an empty value
        // hides the tag with GONE.
        if (!TextUtils.isEmpty(user.getSub_nickname())) {
            holder.setTextIfNotNull(R.id.tv_tag, Html.fromHtml(user.getSub_nickname()));
            holder.setVisibility(R.id.tv_tag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_tag, View.GONE);
        }
        // The visit tag is an image URL; when it is empty the icon is hidden rather than loaded.
        if (TextUtils.isEmpty(user.getVisit_tag())) {
            holder.setVisibility(R.id.iv_tag, View.GONE);
        } else {
            imageLoader.loadImage(user.getVisit_tag(), holder.getImageView(R.id.iv_tag));
            holder.setVisibility(R.id.iv_tag, View.VISIBLE);
        }
        holder.setTextOrGone(R.id.tv_time, user.getVisit_at_text());
        holder.setVisible(R.id.iv_auth, user.isRealAuthPerson());

        // The audio row shows only when there is a URL and a non-zero duration. A URL with
        // duration 0 still hides it.
        if (TextUtils.isEmpty(user.getAudio_url()) || user.getAudio_duration() == 0) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_audio, TimeFormatter.formatDuration(user.getAudio_duration()));
        }

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            imageLoader.loadImage(user.getNoble_icon_url(), holder.getImageView(R.id.iv_noble));
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
        }
        // An empty visit count uses INVISIBLE rather than GONE, so its space stays reserved and
        // the neighbouring views do not shift.
        if (!TextUtils.isEmpty(user.getVisit_num_text())) {
            holder.setTextIfNotNull(R.id.tv_number, Html.fromHtml(user.getVisit_num_text()));
            holder.setVisibility(R.id.tv_number, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_number, View.INVISIBLE);
        }
    }

    public class ItemClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public ItemClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override public void onNormalClick(View v) {
            int id = v.getId();
            // The position indexes the presenter's list directly, the same way bindItem does.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (id == R.id.tv_audio_container) {
                // No clip starts while the session reports that a call is in progress.
                if (AppSession.getInstance().isInCall())
                    return;
                downloadAudio(user.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.iv_avatar) {
                presenter.onAvatarClick(position);
            } else if (id == R.id.view_holder_item_view_id) {
                presenter.onItemClick(position);
            }
        }
    }

    /**
     * Starts an asynchronous load of the clip. Playback happens later in AudioPlayCallback, and
     * only if the load yields a non-empty path.
     */
    public final void downloadAudio(@NonNull final String audio,
                                    @NonNull final AudioPlayer player,
                                    @NonNull ItemHolder holder) {
        DownloadUtil.load(audio, new AudioPlayCallback(this, holder, player));
    }

    /**
     * Exposes the inherited context so AudioPlayRunnable can pass it to the player.
     */
    public Context getAdapterContext() {
        return context;
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Calls stop on the player when one exists, the same call stopAudio makes.
     */
    public void pauseAudio() {
        if (audioPlayer != null)
            audioPlayer.stop();
    }

    public void stopAudio() {
        if (audioPlayer != null)
            audioPlayer.stop();
    }

    /**
     * Returns the last playing row to idle. It stops that row's SVGA animation, shows the
     * placeholder image and deselects the audio icon. A view missing from the holder is skipped
     * rather than dereferenced.
     */
    public void resetPlayingView() {
        if (playingHolder != null) {
            SVGAImageView pv = playingHolder.getView(R.id.svga_audio_play);
            ImageView iv = (AnsenImageView) playingHolder.getView(R.id.iv_audio);
            if (pv != null) {
                pv.stopAnimation(true);
                pv.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (iv != null)
                iv.setSelected(false);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A view that detaches at the playing position ends playback, so scrolling that row away
        // stops the clip.
        if (holder.getAdapterPosition() == playingPosition) {
            // Stop and release run only while the player is still playing; a clip that has already
            // finished leaves the player untouched.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
            }
        }
    }
}
