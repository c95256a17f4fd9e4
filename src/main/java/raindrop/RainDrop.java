/*
 * Plain holder of one drop's bitmap, coordinates and scale, with no behavior.
 */
package raindrop;

import android.graphics.Bitmap;

public class RainDrop {
    public Bitmap bitmap;
    public float x;
    public float y;
    public float dx;
    public float dy;
    public float scale;
}
