package app.chat.adapter;

import app.download.DownloadTask;
import com.app.svga.SVGAImageView;
import audio.AudioHelper;

/**
 * Switches the playing row. The previous row's icon is reset with the old audioPosition and
 * side before they and audioHolder are overwritten, then the downloaded file is played.
 */
public class AudioPlayTask implements Runnable {

    public final AudioDownloadCallback callback;

    public final DownloadTask task;

    public final SVGAImageView view;

    public AudioPlayTask(AudioDownloadCallback audioDownloadCallback, DownloadTask task, SVGAImageView view) {
        this.callback = audioDownloadCallback;
        this.task = task;
        this.view = view;
    }

    @Override
    public void run() {
        //关闭上一点击语音动画
        callback.adapter.updateAudioIcon(callback.adapter.audioSelfSend, callback.adapter.audioPosition);
        //更新动画播放
        callback.adapter.audioPosition = callback.position;
        callback.adapter.audioSelfSend = callback.selfSend;
        callback.adapter.audioHolder = callback.holder;
        callback.adapter.playingPosition = callback.holder.getAdapterPosition();
        callback.player.setPlayIcon(AudioHelper.getAudioIcon(callback.position, callback.selfSend));
        callback.player.play(callback.adapter.context4,  "file://"+ task.getLocalPath(), view, null, AudioHelper.getNobleIcon(callback.position, callback.selfSend));
    }
}
