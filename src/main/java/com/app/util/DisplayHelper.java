/*
 * Screen measurements. Unit conversion and screen sizes come from the system display metrics, and
 * the status bar height from the framework dimension. The real window size comes from the default
 * display, and a soft-keyboard guess from the decor view's visible frame.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class DisplayHelper {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds, e.g. 10 dp at density 2.75 gives 27.5 + 0.5, so 28
        // px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int sp2Px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    public static int getHeightPixels() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static Point getRealSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            // Without a window manager it falls back to the display metrics size.
            point.set(getWidthPixels(), getHeightPixels());
        } else {
            windowManager.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }

    public static int getWindowRealWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getWindowRealHeight(Context context) {
        return getRealSize(context).y;
    }

    /**
     * The soft keyboard counts as shown when it covers more than a quarter of the window.
     */
    public static boolean isSoftShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decorView.getHeight();
        // The height hidden below the visible frame is compared with a quarter of the decor view,
        // e.g. 2000 px tall with bottom 1200 gives 800 > 500, so shown.
        return screenHeight - rect.bottom > screenHeight / 4;
    }
}
