/*
 * Runs on the UI thread after a clip download. It switches the adapter's playing row and starts
 * playback with an SVGA animation.
 */
package app.dynamic.ui;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;

/**
 * @description 播放已下载的语音
 */
public class PlayAudioRunnable implements Runnable{

    public final AudioDownloadCallback callback;
    public final String path;
    public final SVGAImageView svgaView;
    public final AnsenImageView iconView;

    public PlayAudioRunnable(AudioDownloadCallback callback, String path,
                             SVGAImageView svgaView, AnsenImageView iconView){
        this.callback = callback;
        this.path = path;
        this.svgaView = svgaView;
        this.iconView = iconView;
    }

    @Override
    public void run() {

        // The previous row must be reset before currentHolder is replaced; in the reverse order
        // the new row would be reset instead.
        callback.adapter.resetAudioViews();
        callback.adapter.currentHolder = callback.holder;
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        callback.audioPlayer.playWithSvga(callback.adapter.context3, "file://" + path, svgaView, iconView, "dynamic_audio_play_t.svga");
    }
}
