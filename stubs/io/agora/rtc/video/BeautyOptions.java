// Stand-in for io.agora.rtc.video.BeautyOptions of the Agora RTC SDK 3.x (not served): the beauty
// levels passed to RtcEngine.setBeautyEffectOptions.
package io.agora.rtc.video;

public class BeautyOptions {
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;
    public int lighteningContrastLevel = 1;
}
