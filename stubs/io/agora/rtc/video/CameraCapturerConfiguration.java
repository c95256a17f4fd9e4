// Stand-in for io.agora.rtc.video.CameraCapturerConfiguration of the Agora RTC SDK 3.x (not served):
// the capture preference and camera direction passed to RtcEngine.setCameraCapturerConfiguration.
package io.agora.rtc.video;

public class CameraCapturerConfiguration {

    public enum CAPTURER_OUTPUT_PREFERENCE {
        CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE
    }

    public enum CAMERA_DIRECTION {
        CAMERA_FRONT
    }

    public CAPTURER_OUTPUT_PREFERENCE preference;
    public CAMERA_DIRECTION cameraDirection;

    public CameraCapturerConfiguration(CAPTURER_OUTPUT_PREFERENCE preference, CAMERA_DIRECTION cameraDirection) {
        this.preference = preference;
        this.cameraDirection = cameraDirection;
    }
}
