// Stand-in for io.agora.rtc.video.VideoCanvas of the Agora RTC SDK 3.x (not served): the view, render
// mode and user a video stream is bound to by RtcEngine.setupLocalVideo / setupRemoteVideo.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
