package app.engine;

public final class EngineListenerDefaults {

    /**
     * A status that carries data goes to the plain callback when the listener does not read the
     * data.
     */
    public static void agoraStatus(EngineListener listener, int status, int uid, String msg, EventData payload) {
        listener.agoraStatus(status, uid, msg);
    }
}
