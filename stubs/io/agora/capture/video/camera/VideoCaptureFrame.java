// Stand-in for io.agora.capture.video.camera.VideoCaptureFrame of the Agora video capture framework
// (not served): one captured frame.
package io.agora.capture.video.camera;

public class VideoCaptureFrame {
    public int textureId;
    public int width;
    public int height;
    public long timestamp;

    public VideoCaptureFrame(int textureId, int width, int height, long timestamp) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
    }
}
