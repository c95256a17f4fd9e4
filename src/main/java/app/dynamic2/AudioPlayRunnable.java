/*
 * Starts playback of one downloaded audio file for a list row, from a task posted to that row's
 * animation view. It records that row on the adapter so later playback, or reattachment of the
 * row, can reset its visuals.
 */
package app.dynamic2;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayRunnable implements Runnable {
    public final AudioDownloadCallback callback;
    public final String path;
    public final SVGAImageView svgaView;
    public final AnsenImageView audioIcon;

    public AudioPlayRunnable(AudioDownloadCallback audioDownloadCallback, String path, SVGAImageView svgaImageView, AnsenImageView ivAudio) {
        callback = audioDownloadCallback;
        this.path = path;
        svgaView = svgaImageView;
        audioIcon = ivAudio;
    }

    @Override
    public void run() {
        // This must run before audioHolder is replaced, so that the previous row's animation is
        // stopped, not the new one's.
        callback.adapter.resetAudioView();
        callback.adapter.audioHolder = callback.holder;
        // onViewAttachedToWindow compares this position to stop playback when that row comes back
        // on screen.
        callback.adapter.audioPosition = callback.holder.getAdapterPosition();
        // The local path is turned into a file URI before it is passed to the player.
        callback.player.play(callback.adapter.context, "file://" + path, svgaView, audioIcon, "dynamic_audio_play.svga");
    }
}
