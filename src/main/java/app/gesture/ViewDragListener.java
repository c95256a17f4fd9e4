/*
 * Callback reporting which view was dragged and its x, y.
 */
package app.gesture;

import android.view.View;

public interface ViewDragListener {
    void onViewDragged(View view, float x, float y);
}
