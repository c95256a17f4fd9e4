/*
 * Provides a static timeout dispatch entry taking a channel callback and time.
 */
package app.callback;

public final class CallbackDispatcher {
    public static void dispatchTimeout(final ChannelCallback channelCallback, final long time) {
    }
}
