/*
 * Handles a chat audio download's progress and result. On success it posts AudioPlayTask to the
 * row's svga_audio_play view, so playback starts on the UI thread. On a finished failure it shows
 * a toast through the presenter's router.
 */
package chat.ui;

import com.app.model.net.RequestDataCallback;
import com.app.svga.SVGAImageView;
import com.chat.dialog.R;

import audio.AudioPlayer;
import app.download.DownloadTask;
import app.chat.holder.ItemHolder;

/**
 * 音频下载回调
 */
public class AudioDownloadCallback extends RequestDataCallback<DownloadTask> {

    final ChatAdapter    adapter;
    final int        nobleLevel;
    final AudioPlayer player;
    final ItemHolder holder;
    final boolean    selfSend;

    public AudioDownloadCallback(ChatAdapter adapter, ItemHolder holder, boolean isSelfSend, int nobleLevel, AudioPlayer player) {
        this.adapter = adapter;
        this.holder = holder;
        this.selfSend = isSelfSend;
        this.nobleLevel = nobleLevel;
        this.player = player;
    }

    @Override
    public void dataCallback(DownloadTask result) {
        if (result.isSuccess()) {
            SVGAImageView view = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            view.post(new AudioPlayTask(this, result, view));
        } else if (!result.isDownloading()) {
            try {
                adapter.presenter.getRouter().showToast("语音下载失败，稍后在试或检查下网络");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
