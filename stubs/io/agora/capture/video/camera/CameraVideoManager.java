// Stand-in for io.agora.capture.video.camera.CameraVideoManager of the Agora video capture framework
// (not served; it drives the device camera through native code). A camera with no device: it keeps
// the settings the calls make, and a capture opens it, runs one blank frame of the set size through
// the preprocessor and reports open and first frame; stopping reports it closed.
package io.agora.capture.video.camera;

import android.content.Context;
import android.view.TextureView;

import java.util.Collections;

import io.agora.capture.framework.modules.processors.IPreprocessor;

public class CameraVideoManager {
    private final IPreprocessor preprocessor;
    private VideoCapture.VideoCaptureStateListener listener;
    private int width = 1280;
    private int height = 720;
    private int frameRate = 24;
    private int mirror;
    private int facing;
    private TextureView preview;
    private boolean capturing;

    private CameraVideoManager(IPreprocessor preprocessor) {
        this.preprocessor = preprocessor;
    }

    public static CameraVideoManager create(Context context, IPreprocessor preprocessor, int facing) {
        CameraVideoManager manager = new CameraVideoManager(preprocessor);
        manager.facing = facing;
        return manager;
    }

    public void setCameraStateListener(VideoCapture.VideoCaptureStateListener listener) {
        this.listener = listener;
    }

    public IPreprocessor getPreprocessor() {
        return preprocessor;
    }

    public void setPictureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setLocalPreviewMirror(int mode) {
        this.mirror = mode;
    }

    public void setLocalPreview(TextureView textureView, String id) {
        this.preview = textureView;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void switchCamera() {
        facing = facing == 0 ? 1 : 0;
    }

    public void startCapture() {
        if (capturing) {
            return;
        }
        capturing = true;
        if (preprocessor != null) {
            preprocessor.initPreprocessor();
        }
        if (listener != null) {
            VideoCapture.FrameRateRange range = new VideoCapture.FrameRateRange(frameRate, frameRate);
            listener.onSelectCameraFpsRange(Collections.singletonList(range), range);
            listener.onCameraOpen();
        }
        VideoCaptureFrame frame = new VideoCaptureFrame(0, width, height, System.nanoTime());
        if (preprocessor != null) {
            frame = preprocessor.onPreProcessFrame(frame, null);
        }
        if (listener != null && frame != null) {
            listener.onFirstCapturedFrame(frame.width, frame.height);
        }
    }

    public void stopCapture() {
        if (!capturing) {
            return;
        }
        capturing = false;
        if (listener != null) {
            listener.onCameraClosed();
        }
    }
}
