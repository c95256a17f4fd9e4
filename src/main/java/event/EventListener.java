package event;

import java.util.List;

/**
 * Receives the payloads of the server messages registered for with AppStateManager, and the
 * state changes of the message socket. Both are called on the main thread.
 */
public interface EventListener {

    void onEvent(String event, List data);

    void onStatus(int status);
}
