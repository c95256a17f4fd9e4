package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VirateUtil {

    /**
     * pattern and repeat as for Vibrator.vibrate: repeat -1 plays the pattern once.
     */
    public static void vibrate(Activity activity, long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, repeat);
        }
    }
}
