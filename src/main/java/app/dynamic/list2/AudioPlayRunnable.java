/*
 * Runs on the UI thread after an audio download. It moves the adapter's single playing-row marker
 * to the callback's row and starts playing the local file with an animation.
 */
package app.dynamic.list2;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayRunnable implements Runnable {
    public final AudioDownloadCallback callback;
    public final String path;
    public final SVGAImageView svgaView;
    public final AnsenImageView imageView;

    public AudioPlayRunnable(AudioDownloadCallback callback, String path, SVGAImageView svgaView, AnsenImageView imageView) {
        this.callback = callback;
        this.path = path;
        this.svgaView = svgaView;
        this.imageView = imageView;
    }

    @Override
    public void run() {

        // The previous row must be reset before audioHolder is overwritten. In the other order,
        // the new row's views would be reset instead.
        callback.adapter.resetAudioPlayView();
        callback.adapter.audioHolder = callback.holder;
        callback.adapter.audioPosition = callback.holder.getAdapterPosition();
        callback.player.playAnimation(callback.adapter.context, "file://" + path, svgaView, imageView, "dynamic_audio_play.svga");
    }
}
