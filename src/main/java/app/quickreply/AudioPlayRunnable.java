/*
 * Runs on the UI thread to start playing one downloaded quick-reply recording and to mark its row
 * as the playing one in the adapter.
 */
package app.quickreply;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

import k.i.w.i.m.quickreply.R;

public class AudioPlayRunnable implements Runnable {
    public final AudioLoadCallback loadCallback;
    public final AnsenImageView imageView;
    public final SVGAImageView svgaImageView;
    public final String url;

    public AudioPlayRunnable(AudioLoadCallback loadCallback, String url, SVGAImageView svgaImageView, AnsenImageView imageView) {
        this.loadCallback = loadCallback;
        this.url = url;
        this.svgaImageView = svgaImageView;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // Must come before the two assignments below: resetPlaceholder acts on the adapter's
        // current holder, which is still the row that played before.
        this.loadCallback.adapter.resetPlaceholder();
        this.loadCallback.adapter.holder = this.loadCallback.holder;
        this.loadCallback.adapter.playingPosition = this.loadCallback.holder.getAdapterPosition();
        this.loadCallback.player.play(this.loadCallback.adapter.context2,
                "file://" + this.url,
                this.svgaImageView, this.imageView, "voice_play_animation_quick.svga");
        this.loadCallback.player.setPlaceholder(R.mipmap.audio_play_placeholder_brown);
    }
}
