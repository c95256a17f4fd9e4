/*
 * Takes the result of an audio download for one list row and passes playback to the main thread.
 * The callback keeps the adapter, the row holder and the player it was created with. On a
 * non-empty local path, it looks up the row's animation and background views and posts an
 * AudioPlayRunnable that uses them.
 */
package app.dynamic.list2;

import download.DownloadCallback;
import download.DownloadResponse;
import audio.AudioPlayer;
import app.chat.holder.ItemHolder;

import android.text.TextUtils;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.module.dynamiclist.R;

public class AudioDownloadCallback implements DownloadCallback {

    public final DynamicListAdapter adapter;
    public final ItemHolder holder;
    public final AudioPlayer player;

    public AudioDownloadCallback(DynamicListAdapter adapter, ItemHolder holder, AudioPlayer player) {
        this.adapter = adapter;
        this.holder = holder;
        this.player = player;
    }

    @Override
    public void weexCallback(String path, DownloadResponse response) {

        // An empty path gives nothing to play, so the row is left as it is.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        SVGAImageView playerImage = (SVGAImageView) holder.getView(R.id.svga_audio_play);
        AnsenImageView playBackgroundImage = (AnsenImageView) holder.getView(R.id.iv_audio);
        playerImage.post(new AudioPlayRunnable(this, path, playerImage, playBackgroundImage));
    }
}
