/*
 * Download callback for a quick-reply audio file. Once a non-empty local path arrives, it looks up
 * the row's animation and icon views and posts an AudioPlayRunnable on the animation view, so
 * playback starts on that view's UI thread. An empty path means nothing plays, and the
 * DownloadResponse is not read.
 */
package app.quickreply;

import download.DownloadResponse;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

import app.chat.holder.ItemHolder;
import audio.AudioPlayer;
import download.DownloadCallback;

import k.i.w.i.m.quickreply.R;

public class AudioLoadCallback implements DownloadCallback {
    public final QuickReplyAdapter adapter;
    public final ItemHolder holder;
    public final AudioPlayer player;

    public AudioLoadCallback(QuickReplyAdapter quickReplyAdapter, ItemHolder itemHolder, AudioPlayer audioPlayer) {
        this.adapter = quickReplyAdapter;
        this.holder = itemHolder;
        this.player = audioPlayer;
    }

    @Override
    public void weexCallback(final String url, DownloadResponse downloadResponse) {
        if (!TextUtils.isEmpty(url)) {
            final SVGAImageView svgaImageView = (SVGAImageView) this.holder.getView(R.id.svga_audio_play);
            final AnsenImageView imageView = (AnsenImageView) this.holder.getView(R.id.iv_audio);
            svgaImageView.post(new AudioPlayRunnable(this, url, svgaImageView, imageView));
        }
    }
}
