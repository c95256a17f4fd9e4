// Stand-in for io.agora.capture.video.camera.VideoModule of the Agora video capture framework (not
// served): callers only lock on its class.
package io.agora.capture.video.camera;

public class VideoModule {
}
