/*
 * Callback that LocalPreprocessor fires once its first enabled frame arrives.
 */
package app.camera;

public interface CameraActionCallback {
    void onDone();
}
