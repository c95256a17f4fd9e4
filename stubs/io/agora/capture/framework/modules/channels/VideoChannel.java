// Stand-in for io.agora.capture.framework.modules.channels.VideoChannel of the Agora video capture
// framework (not served): only its per-channel context type is used.
package io.agora.capture.framework.modules.channels;

public class VideoChannel {
    public static class ChannelContext {
    }
}
