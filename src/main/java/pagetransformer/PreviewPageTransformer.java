/*
 * Shrinks and fades ViewPager2 pages as they move off center, and hides pages more than one width
 * away.
 */
package pagetransformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class PreviewPageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        // At position 0.3 the scale is max(0.85, 0.7) = 0.85 and the alpha is 0.85; only pages
        // within 0.15 of center scale above 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - Math.abs(position) * 0.5f);
    }
}
