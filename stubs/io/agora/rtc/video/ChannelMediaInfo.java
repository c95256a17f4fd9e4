// Stand-in for io.agora.rtc.video.ChannelMediaInfo of the Agora RTC SDK 3.x (not served): one channel
// (name, token, uid) of a channel media relay.
package io.agora.rtc.video;

public class ChannelMediaInfo {
    public String channelName;
    public String token;
    public int uid;

    public ChannelMediaInfo(String channelName, String token, int uid) {
        this.channelName = channelName;
        this.token = token;
        this.uid = uid;
    }
}
