/*
 * Callback for engine status reports; the overload carrying an EventData payload delegates to
 * EngineListenerDefaults by default.
 */
package app.engine;

public interface EngineListener {
    void agoraStatus(int status, int uid, String msg);

    default void agoraStatus(int status, int uid, String msg, EventData payload) {
        EngineListenerDefaults.agoraStatus(this, status, uid, msg, payload);
    }
}
