/*
 * Handles the end of one row's audio download. When a local path comes back, it posts playback
 * onto that row's SVGA view, so the play starts on the UI thread. It carries the adapter, holder
 * and player into AudioPlayRunnable, which reads them through its public fields.
 */
package app.ui.visitors;

import download.DownloadResponse;
import app.chat.holder.ItemHolder;
import download.DownloadCallback;
import audio.AudioPlayer;

import android.text.TextUtils;

import c.m.m.wholookme.R;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayCallback implements DownloadCallback {
    public final WhoLookMeAdapter adapter;
    public final ItemHolder holder;
    public final AudioPlayer player;

    public AudioPlayCallback(WhoLookMeAdapter adapter, ItemHolder holder, AudioPlayer player) {
        this.adapter = adapter;
        this.holder = holder;
        this.player = player;
    }

    @Override
    public void weexCallback(String path, DownloadResponse response) {
        // A null or empty path ends here: nothing plays and the row is left as it was.
        if (!TextUtils.isEmpty(path)) {
            SVGAImageView svgaView = holder.getView(R.id.svga_audio_play);
            AnsenImageView iconView = holder.getView(R.id.iv_audio);
            svgaView.post(new AudioPlayRunnable(this, path, svgaView, iconView));
        }
    }
}
