/*
 * Moves audio playback to a new row once its clip is downloaded, running through a view post. The
 * steps keep a fixed order: reset the previous row, record this row, then play the local file.
 */
package app.dynamic.detail;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

public class AudioPlayRunnable implements Runnable {

        public final SVGAImageView svgaView;
        public final AnsenImageView iconView;
        public final String path;
    public final AudioDownloadCallback callback;

        public AudioPlayRunnable(AudioDownloadCallback downloadCallback, String weexInstance, SVGAImageView svgaImageView, AnsenImageView audioIcon) {
            callback = downloadCallback;
            path = weexInstance;
            svgaView = svgaImageView;
            iconView = audioIcon;
        }

        @Override
        public void run() {
            // Must come before the next line, because resetPlayingView acts on whichever holder
            // the adapter still stores.
            callback.adapter.resetPlayingView();
            callback.adapter.holder = callback.holder;
            callback.adapter.playingPosition = callback.holder.getAdapterPosition();
            callback.player.play(callback.adapter.context, "file://" + path, svgaView, iconView, "dynamic_audio_play.svga");
        }
    }
