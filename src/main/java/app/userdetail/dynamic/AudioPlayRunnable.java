/*
 * Runs on the UI thread once a download has finished. It first clears the row that was playing
 * before, then stores this holder and its adapter position in the adapter's shared fields. Last,
 * it hands the file path, the animation view and the icon view to the shared AudioPlayer.
 */
package app.userdetail.dynamic;

import com.braletia.shape.AnsenImageView;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;

public class AudioPlayRunnable implements Runnable {
    public final AudioLoadCallback callback;
    public final String url;
    public final SVGAImageView svgaImageView;
    public final AnsenImageView ansenImageView;

    public AudioPlayRunnable(AudioLoadCallback callback, String url, SVGAImageView svgaImageView, AnsenImageView ansenImageView) {
        this.callback = callback;
        this.url = url;
        this.svgaImageView = svgaImageView;
        this.ansenImageView = ansenImageView;
    }

    /**
     * The reset must come before playingHolder is overwritten, because resetAudioViews reads
     * playingHolder to find the previous row.
     */
    @Override
    public void run() {
        // 1. 重置上一个播放项
        callback.adapter.resetAudioViews();

        // 2. 记录当前播放项
        callback.adapter.playingHolder = callback.holder;
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) if the row was removed or is
        // waiting for layout, and that value is stored as is.
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        MLog.i("dev", "playAudioAndSvga:nowPlayPosition-->" + callback.adapter.playingPosition);

        // 3. 开始当前动画与播放
        callback.audioPlayer.play(callback.adapter.context, "file://" + url, svgaImageView, ansenImageView, "dynamic_audio_play.svga");
    }
}
