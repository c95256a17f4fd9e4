/*
 * Starts playback of a downloaded clip on the UI thread. It first restores the row that played
 * last, then records the new row and position on the adapter. Finally it plays the file with the
 * row's SVGA animation and icon.
 */
package app.user.feed;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;

public class AudioPlayRunnable implements Runnable {
    public final AudioLoadCallback callback;
    public final String url;
    public final SVGAImageView svgaView;
    public final AnsenImageView audioIcon;

    public AudioPlayRunnable(AudioLoadCallback callback, String url, SVGAImageView svgaView, AnsenImageView audioIcon) {
        this.callback = callback;
        this.url = url;
        this.svgaView = svgaView;
        this.audioIcon = audioIcon;
    }

    @Override
    public void run() {
        // Must run before currentHolder is overwritten, or the old row would keep its playing
        // animation.
        callback.adapter.resetAudioView();
        callback.adapter.currentHolder = callback.holder;
        callback.adapter.nowPlayPosition = callback.holder.getAdapterPosition();
        MLog.i("devlog", "playAudioAndSvga:nowPlayPosition-->" + callback.adapter.nowPlayPosition );

        // url is a bare local path, so the file scheme is prefixed before it reaches the player.
        callback.player.play(callback.adapter.context, "file://" + url, svgaView, audioIcon, "dynamic_audio_play.svga");
    }
}
