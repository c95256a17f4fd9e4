/*
 * Switches the adapter's playing row to the clicked voice message and starts playback of the
 * downloaded file. It resets the previous row's icon, then records the new row's level, side,
 * holder and adapter position on the adapter for later resets and reattach checks. Finally it
 * gives the player the idle icon and plays the file with the animation chosen by level and side.
 */
package app.chat2;

import audio.AudioHelper;
import app.download.DownloadTask;
import com.app.svga.SVGAImageView;

public class AudioPlayTask implements Runnable {

    public final AudioInfoCallback callback;
    public final DownloadTask download;
    public final SVGAImageView view;

    public AudioPlayTask(AudioInfoCallback audioInfoCallback, DownloadTask downloadTask, SVGAImageView svgaImageView) {
        this.callback = audioInfoCallback;
        this.download = downloadTask;
        this.view = svgaImageView;
    }

    @Override
    public void run() {
        // Order matters: the previous row's icon is reset using the old playState, side and holder
        // before they are replaced.
        callback.adapter.updateAudioIcon(callback.adapter.playSelfSend, callback.adapter.playState);
        callback.adapter.playState = callback.position;
        callback.adapter.playSelfSend = callback.selfSend;
        callback.adapter.playingHolder = callback.holder;
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        callback.player.setPlayIcon(AudioHelper.getIcon(callback.position, callback.selfSend));
        callback.player.play(callback.adapter.context, "file://" + download.getLocalPath(), view, null, AudioHelper.getAnimation(callback.position, callback.selfSend));
    }
}
