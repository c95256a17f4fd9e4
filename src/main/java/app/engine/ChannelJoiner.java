/*
 * Static joinChannel entry point taking listener, ids, channel name and event data; its body is
 * empty.
 */
package app.engine;

public final class ChannelJoiner {

    public static void joinChannel(final EngineListener listener, final int uid, final int pub,
                                   final String channelName, final EventData data) {
    }

}
