/*
 * Callbacks for pointer down, up and move, passing sizes, positions or deltas.
 */
package app.gesture;

public interface PointerListener {

    void onPointerDown(float visibleWidth, float visibleHeight, float pointerX, float pointerY);

    void onPointerUp(float visibleWidth, float visibleHeight, float offset);

    void onPointerMove(float deltaX, float deltaY);
}
