// Stand-in for io.agora.rtc.mediaio.IVideoSource of the Agora RTC SDK 3.x (not served): the type of
// an external video source handed to RtcEngine.setVideoSource. The stand-in engine reads no frames.
package io.agora.rtc.mediaio;

public interface IVideoSource {
}
