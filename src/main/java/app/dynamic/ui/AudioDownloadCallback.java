/*
 * Receives the finished download of a voice clip started by DynamicAdapter.playAudio. When a local
 * file path arrives, it posts a PlayAudioRunnable to the row's animation view, which does the
 * actual playback.
 */
package app.dynamic.ui;

import download.DownloadResponse;

import audio.AudioPlayer;

import android.text.TextUtils;

import app.chat.holder.ItemHolder;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.peltelor.main.at.R;

import download.DownloadCallback;

/**
 * @description 语音下载回调
 */
public class AudioDownloadCallback implements DownloadCallback {

    /**
     * Adapter whose shared playback state (currentHolder, playingPosition, context3) the runnable
     * updates.
     */
    public final DynamicAdapter adapter;
    public final ItemHolder holder;
    public final AudioPlayer audioPlayer;

    public AudioDownloadCallback(DynamicAdapter adapter, ItemHolder holder, AudioPlayer audioPlayer){
        this.adapter = adapter;
        this.holder = holder;
        this.audioPlayer = audioPlayer;
    }


    @Override
    public void weexCallback(String path, DownloadResponse response) {

        // TextUtils.isEmpty covers both null and "", so a download without a path starts nothing.
        if (!TextUtils.isEmpty(path)) {
            SVGAImageView svgaView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            AnsenImageView imgView = (AnsenImageView) holder.getView(R.id.iv_audio);
            // View.post queues the runnable on the UI thread, so the view and player work runs
            // there.
            svgaView.post(new PlayAudioRunnable(AudioDownloadCallback.this,path,svgaView,imgView));
        }
    }
}
