package app.network;

/**
 * Told once when the network is usable again.
 */
public interface NetCallback {
    void netCallback();
}
