package app.video;

import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;

/**
 * 视频源配置数据
 *
 * 用于恢复视频状态
 */
public class VideoSourceConfig {
    /** 视频源 */
    public IVideoSource videoSource;
    /** 本地视频接收器 */
    public IVideoSink videoSink;
    /** 本地渲染视图 */
    public SurfaceView localView;
    /** 远程渲染视图 */
    public SurfaceView remoteView;

    /** 本地UID */
    public int uid;
    /** 远程UID */
    public int remoteUid;
    /** 恢复完成后随事件发送的状态值 */
    public int stateCode;
    /** 本地视频静音标记 */
    public boolean muteLocal;
}
