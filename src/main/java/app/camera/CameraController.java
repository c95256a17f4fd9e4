/*
 * Wraps a CameraVideoManager built around a given preprocessor and applies 1280x720, 24 fps and
 * mirror mode 0 as soon as it is created. Camera state events are logged and passed on to the
 * public listener field. A capture error, a camera close and stopCapture each call the
 * preprocessor's releasePreprocessor. Each setter returns this so calls can be chained, and each
 * does nothing when the manager is null. getInstance keeps one shared controller, built from the
 * preprocessor given on the first call.
 */
package app.camera;

import android.content.Context;
import android.view.TextureView;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import io.agora.capture.framework.modules.processors.IPreprocessor;
import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.capture.video.camera.VideoCapture;
import io.agora.capture.video.camera.VideoModule;

import java.util.List;

/**
 * 相机的高层抽象
 */
public class CameraController {
    /**
     * Every method delegates to this manager, which is assigned once in the constructor.
     */
    public CameraVideoManager mCameraVM;
    /**
     * Optional target for camera events. It is read on each event, so it can be set or replaced
     * after construction. While it is null, events are only logged.
     */
    public VideoCapture.VideoCaptureStateListener listener;
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * controller to other threads.
     */
    public static volatile CameraController sInstance;

    /**
     * Convenience constructor that uses the app's runtime context and 0 for the view argument.
     */
    public CameraController(IPreprocessor preprocessor){
       this(RuntimeData.getInstance().getContext(), preprocessor, 0);
    }

    public CameraController(Context context, IPreprocessor preprocessor , int view){
        mCameraVM = CameraVideoManager.create(RuntimeData.getInstance().getContext(),preprocessor, 0);
        // Defaults are applied right after the manager is created, so they are in place before any
        // startCapture call.
        applyDefaultSettings();
        mCameraVM.setCameraStateListener(new VideoCapture.VideoCaptureStateListener() {
            @Override
            public void onFirstCapturedFrame(int width, int height) {
                MLog.d("AgoraCamera", "onFirstCapturedFrame w:" + width + " ;h:" + height);
                if(listener != null){
                    listener.onFirstCapturedFrame(width, height);
                }
            }

            @Override
            public void onCameraCaptureError(int error, String message) {
                MLog.r("AgoraCamera", "onCameraCaptureError code:" + error + " msg:" + message);
                // On an error the preprocessor is released before the listener hears of it. On a
                // close the listener is notified first.
                releasePreprocessor(true);
                if(listener != null){
                    listener.onCameraCaptureError(error, message);
                }
            }

            @Override
            public void onCameraClosed() {
                MLog.r("AgoraCamera", "onCameraClosed");
                if(listener != null){
                    listener.onCameraClosed();
                }
                releasePreprocessor(true);
            }

            @Override
            public void onCameraOpen() {
                MLog.r("AgoraCamera", "onCameraOpen");
            }

            @Override
            public VideoCapture.FrameRateRange onSelectCameraFpsRange(List<VideoCapture.FrameRateRange> frameRateRanges, VideoCapture.FrameRateRange frameRateRange) {
               return null;
            }
        });
    }

    /**
     * Final because the constructor calls it, so a subclass cannot change what runs during
     * construction. Each setter returns this, which lets the three calls chain.
     */
    public final void applyDefaultSettings() {
        setPictureSize(1280, 720)
                .setFrameRate(24)
                .setMirror(0);
    }

    /**
     * Double-checked locking on VideoModule.class. The preprocessor is used only when the instance
     * is first created, and later calls return the existing controller whatever argument they
     * pass.
     */
    public static CameraController getInstance(IPreprocessor preprocessor){
        if(sInstance == null ){
            synchronized (VideoModule.class){
                if(sInstance == null){
                    sInstance = new CameraController(preprocessor);
                }
            }
        }
        return sInstance;
    }

    /**
     * Use this method to set the frame rate of CameraCapturer.
     * @param fps
     */
    public CameraController setFrameRate(int fps) {
        if (mCameraVM != null) {
            mCameraVM.setFrameRate(fps);
        }
        return this;
    }

    public CameraController setMirror(int mode) {
        if (mCameraVM != null) {
            mCameraVM.setLocalPreviewMirror(mode);
        }
        return this;
    }

    public IPreprocessor getPreprocessor() {
        if (mCameraVM != null) {
            return mCameraVM.getPreprocessor();
        }
        return null;
    }

    public CameraController setPictureSize(int w , int h){
       if(mCameraVM != null){
           mCameraVM.setPictureSize(w, h);
       }
       return this;
    }

    public CameraController setPreview(TextureView textureView){
        if(mCameraVM != null){
            mCameraVM.setLocalPreview(textureView, null);
        }
        return this;
    }

    public CameraController setFacing(int facing){
        if(mCameraVM != null){
            mCameraVM.setFacing(facing);
        }
        return this;
    }

    public void startCapture(){
        if(mCameraVM != null){
            mCameraVM.startCapture();
        }
    }


    public void switchCamera(){
        if(mCameraVM != null){
            mCameraVM.switchCamera();
        }
    }

    /**
     * Capture is stopped first, and only then is the preprocessor released.
     */
    public void stopCapture() {
        if (mCameraVM != null) {
            mCameraVM.stopCapture();
        }
        releasePreprocessor(false);
    }

    /**
     * Each getPreprocessor call returns null when the manager or its preprocessor is absent, so
     * nothing is released in that case. The release is called with a null channel context.
     */
    public final void releasePreprocessor(boolean isErrorState) {
        if (getPreprocessor() != null) {
            getPreprocessor().releasePreprocessor(null);
        }
    }
}
