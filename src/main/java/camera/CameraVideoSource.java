package camera;

import io.agora.rtc.mediaio.IVideoSource;

/**
 * The external video source a call hands the engine: the frames come from the app's own camera
 * capture (app.camera.CameraController), not from the engine's camera.
 */
public class CameraVideoSource implements IVideoSource {
}
