// Stand-in for io.agora.rtc.mediaio.IVideoSink of the Agora RTC SDK 3.x (not served): the type of a
// local video renderer handed to RtcEngine.setLocalVideoRenderer. The stand-in engine renders nothing.
package io.agora.rtc.mediaio;

public interface IVideoSink {
}
