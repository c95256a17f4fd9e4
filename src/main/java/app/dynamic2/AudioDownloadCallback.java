/*
 * Receives the result of downloading a dynamic's audio file. When a local path comes back, it
 * queues playback on the tapped row's views. DynamicAdapter.downloadAndPlay creates it with the
 * adapter, the holder and the shared player, and AudioPlayRunnable later reads these three fields.
 */
package app.dynamic2;

import download.DownloadResponse;

import android.text.TextUtils;

import c.m.m.topic_square.R;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

import audio.AudioPlayer;
import app.chat.holder.ItemHolder;
import download.DownloadCallback;

public class AudioDownloadCallback implements DownloadCallback {
    public final DynamicAdapter adapter;
    public final ItemHolder holder;
    public final AudioPlayer player;

    public AudioDownloadCallback(DynamicAdapter adapter, ItemHolder holder, AudioPlayer player) {
        this.adapter = adapter;
        this.holder = holder;
        this.player = player;
    }

    @Override
    public void weexCallback(String path, DownloadResponse response) {
        // A null or empty path means nothing is played and no views change.
        if (!TextUtils.isEmpty(path)) {
            SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            AnsenImageView ivAudio = (AnsenImageView) holder.getView(R.id.iv_audio);
            // View.post runs the playback on the UI thread, because the callback may arrive on
            // another thread.
            svgaImageView.post(new AudioPlayRunnable(this, path, svgaImageView, ivAudio));
        }
    }
}
