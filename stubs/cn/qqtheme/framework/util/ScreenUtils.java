// Stand-in for AndroidPicker's ScreenUtils: only keepBright.
package cn.qqtheme.framework.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

    public static void keepBright(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
