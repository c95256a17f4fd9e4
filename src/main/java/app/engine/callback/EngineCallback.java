/*
 * Callback contract: onFilter returns a boolean per entity; onEvent receives events.
 */
package app.engine.callback;

public interface EngineCallback {
    boolean onFilter(Object entity);

    void onEvent(Object event);
}
