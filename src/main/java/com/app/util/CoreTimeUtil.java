/*
 * Compares two millisecond times by calendar year and day of year in the default time zone, so
 * 23:59 and 00:01 on following days differ.
 */
package com.app.util;

import java.util.Calendar;

public class CoreTimeUtil {

    public static boolean isSameDay(long time1, long time2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(time2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
