/*
 * Runs on the UI thread after a clip has downloaded and switches playback to that clip for one
 * row.
 */
package app.ui.visitors;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayRunnable implements Runnable {
    public final AudioPlayCallback callback;
    public final String path;
    public final SVGAImageView svgaView;
    public final AnsenImageView iconView;

    public AudioPlayRunnable(AudioPlayCallback callback, String path, SVGAImageView svgaView, AnsenImageView iconView) {
        this.callback = callback;
        this.path = path;
        this.svgaView = svgaView;
        this.iconView = iconView;
    }

    @Override
    public void run() {
        // The previous playing row is reset before this holder is recorded as the playing one; in
        // the reverse order the reset would hit the new row.
        callback.adapter.resetPlayingView();
        callback.adapter.playingHolder = callback.holder;
        // onViewDetachedFromWindow compares against this stored position when it decides whether
        // to stop playback.
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        callback.player.play(callback.adapter.getAdapterContext(), "file://" + path, svgaView, iconView, "dynamic_audio_play.svga");
    }
}
