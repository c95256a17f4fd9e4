/*
 * Plays a feed row's voice clip once its download finishes. DownloadUtil calls weexCallback with
 * the local file path. That call hands the row's SVGA animation view and audio icon to an
 * AudioPlayRunnable, posted on the animation view.
 */
package app.user.feed;

import audio.AudioPlayer;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

import download.DownloadResponse;

import download.DownloadCallback;

import app.chat.holder.ItemHolder;

import peltelor.userdetail.R;

public class AudioLoadCallback implements DownloadCallback {
    public final DynamicAdapter adapter;
    public final ItemHolder holder;
    public final AudioPlayer player;

    public AudioLoadCallback(DynamicAdapter adapter, ItemHolder holder, AudioPlayer player) {
        this.adapter = adapter;
        this.holder = holder;
        this.player = player;
    }

    @Override
    public void weexCallback(final String localPath, DownloadResponse response) {
        // An empty path means no usable file, so nothing is posted and the row keeps its idle
        // look.
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        final SVGAImageView svgaView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
        final AnsenImageView audioIcon = (AnsenImageView) holder.getView(R.id.iv_audio);
        // View.post runs the playback on the view's UI thread, not on the thread that delivered
        // the download result.
        svgaView.post(new AudioPlayRunnable(this, localPath, svgaView, audioIcon));
    }
}
