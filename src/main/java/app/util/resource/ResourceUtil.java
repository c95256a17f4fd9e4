/*
 * Static shortcuts for strings, colors and Resources. All of them resolve through the context held
 * by RuntimeData, so that context must be set before any of them is called. getString delegates to
 * getString2, and colors go through ContextCompat so that the context's theme applies on newer
 * platforms.
 */
package app.util.resource;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.app.model.RuntimeData;

public final class ResourceUtil {
    static {
        new ResourceUtil();
    }

    public static final Context getContext() {
        RuntimeData instance = RuntimeData.getInstance();
        return instance.getContext();
    }

    public static final Resources getResources() {
        return getContext().getResources();
    }

    public static final String getString(@StringRes int resId) {
        return getString2(resId);
    }

    public static final String getString2(@StringRes int resId) {
        return getResources().getString(resId);
    }

    public static final int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }
}
