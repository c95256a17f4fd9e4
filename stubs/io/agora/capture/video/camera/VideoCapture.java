// Stand-in for io.agora.capture.video.camera.VideoCapture of the Agora video capture framework (not
// served): the camera state listener and the frame rate range it offers.
package io.agora.capture.video.camera;

import java.util.List;

public abstract class VideoCapture {
    public static class FrameRateRange {
        public final int min;
        public final int max;

        public FrameRateRange(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    public interface VideoCaptureStateListener {
        void onFirstCapturedFrame(int width, int height);

        void onCameraCaptureError(int error, String message);

        void onCameraOpen();

        void onCameraClosed();

        FrameRateRange onSelectCameraFpsRange(List<FrameRateRange> frameRateRanges, FrameRateRange frameRateRange);
    }
}
