/*
 * Gives a view a context that carries its Material theme overlay. wrapWithOverlay reads the
 * overlay style from the view's attributes and default style, wraps the context in a
 * ContextThemeWrapper when the overlay is set and not already applied, then layers any theme
 * attribute from the view's XML on top. The two getters each read one attribute set and recycle
 * the TypedArray before returning the resource id.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayUtils {

    /**
     * The index order matters: index 0 is android:theme and index 1 the app theme attribute, as
     * getThemeAttrStyle reads them.
     */
    public static final int[] themeAttrs = new int[] {android.R.attr.theme, R.attr.theme};
    public static final int[] materialOverlayAttrs =
            new int[] {R.attr.materialThemeOverlay};

    @NonNull
    public static Context wrapWithOverlay(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes) {
        int materialThemeOverlayId = getMaterialOverlayStyle(context, attrs, defStyleAttr, defStyleRes);

        // Skips wrapping when the context is already a wrapper for this overlay, so repeated calls
        // do not nest wrappers.
        boolean wrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlayId;
        // If the context isn't the same and the overlay theme overlay id is not 0, wrap it.
        if (materialThemeOverlayId != 0 && !wrapped) {
            Context contextThemeWrapper = new ContextThemeWrapper(context, materialThemeOverlayId);
            // Now check for a 'theme' attribute and if one exists apply it on top of the overlay.
            int themeId = getThemeAttrStyle(context, attrs);
            if (themeId != 0) {
                // The second argument forces the view's own theme values to override the
                // overlay's.
                contextThemeWrapper.getTheme().applyStyle(themeId, true);
            }
            return contextThemeWrapper;
        }
        return context;
    }

    @StyleRes
    public static int getThemeAttrStyle(@NonNull Context context, AttributeSet attrs) {
        // Tries to get the `theme` attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        // 0 is the fallback when an attribute is absent.
        int androidThemeId = a.getResourceId(0, 0);
        int appThemeId = a.getResourceId(1, 0);
        a.recycle();
        // android:theme wins when both are set; if neither is set the result is 0, and
        // wrapWithOverlay then applies nothing extra.
        return androidThemeId == 0 ? appThemeId : androidThemeId;
    }

    @StyleRes
    public static int getMaterialOverlayStyle(@NonNull Context context, @Nullable AttributeSet attrs,
                                              @AttrRes int defStyleAttr,
                                              @StyleRes int defStyleRes) {
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, materialOverlayAttrs, defStyleAttr, defStyleRes);
        // Returns 0 when neither the attributes nor the default style set an overlay, which makes
        // wrapWithOverlay return the context unchanged.
        int materialThemeOverlayId = a.getResourceId(0, 0);
        a.recycle();
        return materialThemeOverlayId;
    }
}
