/*
 * Handles the result of an audio download. When a non-empty path arrives, it looks up the row's
 * animation and icon views and posts an AudioPlayRunnable that plays the file on those views.
 */
package app.userdetail.dynamic;

import android.text.TextUtils;

import app.chat.holder.ItemHolder;

import audio.AudioPlayer;

import c.m.m.au.userdetail.R;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

import download.DownloadResponse;

import download.DownloadCallback;

public class AudioLoadCallback implements DownloadCallback {
    public final DynamicAdapter adapter;
    public final ItemHolder holder;
    public final AudioPlayer audioPlayer;

    public AudioLoadCallback(DynamicAdapter adapter, ItemHolder holder, AudioPlayer audioPlayer) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void weexCallback(String url, DownloadResponse response) {
        // A null or empty url means there is nothing to play, so the row's views stay as they are.
        if (!TextUtils.isEmpty(url)) {
            SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            AnsenImageView ansenImageView = (AnsenImageView) holder.getView(R.id.iv_audio);
            // post puts the work on the view's UI queue, so adapter state and views are changed on
            // the main thread whatever thread delivered the download result.
            svgaImageView.post(new AudioPlayRunnable(this, url, svgaImageView, ansenImageView));
        }
    }
}
