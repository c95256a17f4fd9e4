/*
 * Receives the result of a voice-message download and, only on success, posts an AudioPlayTask to
 * the row's SVGA icon view so playback starts on that view's thread. A failed download does
 * nothing.
 */
package app.chat2;

import audio.AudioPlayer;
import app.chat.holder.ItemHolder;
import com.app.model.net.RequestDataCallback;
import com.app.svga.SVGAImageView;
import com.peltelor.main.at.R;
import app.download.DownloadTask;

public class AudioInfoCallback extends RequestDataCallback<DownloadTask> {

    public final boolean selfSend;
    public final ItemHolder holder;
    public final int  position;
    public final AudioPlayer player;
    public final ChatAdapter adapter;

    public AudioInfoCallback(ChatAdapter chatAdapter,ItemHolder holder, boolean isMy, int nobleLevel, AudioPlayer aPlayer) {
        super();
        this.adapter = chatAdapter;
        this.holder = holder;
        this.selfSend = isMy;
        // The position field receives the nobleLevel argument; AudioPlayTask uses it for the icon,
        // the animation and the adapter's playState.
        this.position = nobleLevel;
        this.player = aPlayer;
    }

    @Override
    public void dataCallback(DownloadTask download) {
        if (download.isSuccess()) {
            SVGAImageView img = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            img.post(new AudioPlayTask(this, download, img));
        }
    }
}
