/*
 * A pass-through preprocessor. When enabled, it sets each frame's textureId to 0 and, on the first
 * such frame, posts one callback to the thread that delivered the frame. Its lifecycle methods
 * only log.
 */
package app.camera;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.agora.capture.framework.modules.channels.VideoChannel;
import io.agora.capture.framework.modules.processors.IPreprocessor;
import io.agora.capture.video.camera.VideoCaptureFrame;
import io.agora.capture.video.camera.VideoModule;

/**
 * 仅仅是为了接回调，没什么具体作用
 * 主要用来检测本地视频是否处理
 */
public class LocalPreprocessor implements IPreprocessor{
    public static final String TAG = "jk3";
    /**
     * Set by the caller. A null callback is skipped when the posted notification runs.
     */
    public CameraActionCallback callback;
    /**
     * Created on the first enabled frame and never cleared, so it also acts as an "already
     * notified" flag. As a result, onDone runs at most once per instance.
     */
    public Handler handler;
    public static volatile LocalPreprocessor sInstance;
    /**
     * False by default. While it is false, frames come back unchanged and no callback is
     * scheduled.
     */
    public boolean enabled;

    private void notifyCallback() {
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Returns the shared instance, creating it whenever sInstance is still null.
     */
    public static LocalPreprocessor getInstance() {
        if (sInstance == null) {
            synchronized (VideoModule.class) {
                sInstance = new LocalPreprocessor();
            }
        }
        return sInstance;
    }

    @Override
    public void initPreprocessor() {
        Log.e(TAG, "initPreprocessor: " );
    }

    @Override
    public void enablePreProcess(boolean enable) {
        Log.e(TAG, "enablePreProcess: " );
    }
    public final void scheduleCallback() {
        if (handler == null) {
            // Bound to the looper of the thread calling onPreProcessFrame, so onDone runs later on
            // that same thread, after the current frame has returned.
            handler = new Handler(Looper.myLooper());
            handler.post(() -> this.notifyCallback());
        }
    }

    @Override
    public VideoCaptureFrame onPreProcessFrame(VideoCaptureFrame capturedFrame, VideoChannel.ChannelContext channelContext) {
        if(!enabled){
            return capturedFrame;
        }
        if (this.handler == null) {
            this.scheduleCallback();
        }
        // Applied to every frame while enabled, before the frame is handed back to the pipeline.
        capturedFrame.textureId = 0;
        return capturedFrame;
    }

    @Override
    public void releasePreprocessor(VideoChannel.ChannelContext context) {
        Log.d(TAG, "releasePreprocessor: ");
    }
}
