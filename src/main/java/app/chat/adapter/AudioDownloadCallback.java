/*
 * Handles the result of a voice-message download. On success it posts an AudioPlayTask onto the
 * row's SVGA play view, so playback starts on that view's thread. A download that has failed and
 * is no longer running shows a toast through the presenter's router. A download that is still
 * running is ignored.
 */
package app.chat.adapter;

import c.m.chat.R;

import audio.AudioPlayer;
import app.download.DownloadTask;
import com.app.model.net.RequestDataCallback;
import com.app.svga.SVGAImageView;

import app.chat.holder.ItemHolder;

public class AudioDownloadCallback extends RequestDataCallback<DownloadTask>{
	public final ItemHolder holder;
	public final boolean selfSend;
	public final int position;
	public final AudioPlayer player;
	public final ChatMsgAdapter adapter;
	
    public AudioDownloadCallback(ChatMsgAdapter chatMsgAdapter, ItemHolder holder, boolean selfSend, int level, AudioPlayer audioPlayer) {
        this.adapter = chatMsgAdapter;
	    this.holder = holder;
	    this.selfSend = selfSend;
	    // position holds the level passed in, which AudioPlayTask uses to pick the play icons.
	    this.position = level;
	    this.player = audioPlayer;
	    
    }
    
    @Override
    public void dataCallback(DownloadTask task) {
        if (task.isSuccess()) {
            SVGAImageView svgaAudioPlay = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            svgaAudioPlay.post(new AudioPlayTask(this, task, svgaAudioPlay));
        } else if (!task.isDownloading()) {
			
            try {
                adapter.msgSource.getRouter().showToast("语音下载失败，稍后再试或检查下网络");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
