/*
 * Saves a Canvas layer with a given alpha over a rectangle and returns the save count. On API
 * levels up to Lollipop it calls the overload that also takes a save-flags argument.
 */
package app.compat.canvas;

import android.graphics.Canvas;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CanvasCompat {
    public static int saveLayerCompat(@NonNull Canvas paramCanvas, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, int paramInt1) {
        // Newer levels call the five-argument overload. Older levels pass the flags value 31
        // explicitly. paramInt1 goes in as the alpha and comes back as the save count.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            paramInt1 = paramCanvas.saveLayerAlpha(paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramInt1);
        } else {
            paramInt1 = paramCanvas.saveLayerAlpha(paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramInt1, 31);
        }
        return paramInt1;
    }
}
