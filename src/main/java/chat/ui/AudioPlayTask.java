/*
 * Runs once a chat audio download succeeds, moves the adapter's playing state from the previous
 * row to this one, then plays the local file with this row's icon and animation.
 */
package chat.ui;

import com.app.svga.SVGAImageView;

import audio.AudioHelper;
import app.download.DownloadTask;

public class AudioPlayTask implements Runnable{

    private final DownloadTask result;
    private final SVGAImageView view;
    private final AudioDownloadCallback callback;

    public AudioPlayTask(AudioDownloadCallback callback, DownloadTask result, SVGAImageView view) {
        this.callback = callback;
        this.result = result;
        this.view = view;
    }

    @Override
    public void run() {
        // This restores the previous row's idle icon using the old values before they are
        // overwritten below; reordering would reset that row with this row's level and side.
        callback.adapter.updateAudioIcon(callback.adapter.playingSelfSend, callback.adapter.playingNoble);
        callback.adapter.playingSelfSend = callback.selfSend;
        callback.adapter.playingNoble = callback.nobleLevel;
        callback.adapter.currentHolder = callback.holder;
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        callback.player.setStopImageResource(AudioHelper.getAudioIconRes(callback.nobleLevel, callback.selfSend));
        callback.player.play(callback.adapter.context, "file://" + result.getLocalPath(), view, null, AudioHelper.getAudioAnimType(callback.nobleLevel, callback.selfSend));
    }
}
