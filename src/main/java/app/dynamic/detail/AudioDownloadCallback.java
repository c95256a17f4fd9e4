/*
 * Handles a finished audio clip download for one list row. A non-empty local path gets playback
 * scheduled on the row's animation view through an AudioPlayRunnable. That runnable reads the
 * adapter, holder and player kept here to reset the previous row and start this one.
 */
package app.dynamic.detail;

import download.DownloadResponse;

import audio.AudioPlayer;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.peltelor.main.at.R;

import download.DownloadCallback;
import app.chat.holder.ItemHolder;

public class AudioDownloadCallback implements DownloadCallback {

        public final AudioPlayer player;
        public final ItemHolder holder;
    public final DynamicDetailAdapter adapter;

        public AudioDownloadCallback(DynamicDetailAdapter adapter, ItemHolder holder, AudioPlayer audioPlayer) {
            this.adapter = adapter;
            this.holder = holder;
            player = audioPlayer;
        }

        @Override
        public void weexCallback(String weexInstance, DownloadResponse response) {
            // An empty path leaves the row untouched, and nothing plays.
            if (!TextUtils.isEmpty(weexInstance)) {
                SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                AnsenImageView audioIcon = (AnsenImageView) holder.getView(R.id.iv_audio);
                svgaImageView.post(new AudioPlayRunnable(this, weexInstance, svgaImageView, audioIcon));
            }
        }

    }
