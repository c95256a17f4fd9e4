/*
 * Static helpers for the chat UI. They cover default avatars, image sizes read from file names in
 * URLs, durations, message times in Chinese-style formats, and two-style spanned text. Others
 * bring the app task forward, check battery optimization and crop a bitmap to a circle. The time
 * helpers share toMillis and format, and rely on CoreTimeUtil.isSameDay for the today and
 * yesterday tests.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Size;

import com.app.base.R;
import com.app.model.protocol.bean.Image;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseUtil {

    /**
     * Digits, then x or X, then digits.
     */
    private static final Pattern SIZE_IN_NAME = Pattern.compile("(\\d+)[xX](\\d+)");

    /**
     * 1 is a man; anything else gets the woman's placeholder.
     */
    public static int getDefaultAvatar(int sex) {
        return sex == 1 ? R.mipmap.icon_default_avatar : R.mipmap.icon_default_avatar_woman;
    }

    /**
     * Reads "WxH" from the file name of the URL, e.g. ".../tag_40x16.png" gives 40 by 16. Null
     * when the name carries no size.
     */
    public static Size getImageSizeByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Only the last path segment, without the query, is searched, so sizes in folder names or
        // parameters are ignored.
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        Matcher matcher = SIZE_IN_NAME.matcher(name);
        Size size = null;
        // With several matches the last one wins, e.g. "a_10x10_40x16.png" gives 40 by 16; a
        // number too big for int nulls that match, though a later match can still succeed.
        while (matcher.find()) {
            try {
                size = new Size(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
            } catch (NumberFormatException e) {
                size = null;
            }
        }
        // A zero side such as 0x16 counts as no size.
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return null;
        }
        return size;
    }

    /**
     * Width and height read from the image's preview URL, then its big URL; {0, 0} when neither
     * carries a size.
     */
    public static int[] getSize(Image image) {
        Size size = null;
        if (image != null) {
            size = getImageSizeByUrl(image.getPreview_url());
            if (size == null) {
                size = getImageSizeByUrl(image.getBig_url());
            }
        }
        return size == null ? new int[]{0, 0} : new int[]{size.getWidth(), size.getHeight()};
    }

    /**
     * Seconds as "mm:ss", e.g. 75 gives "01:15".
     */
    public static String getDuration(long seconds) {
        // Negatives show as 00:00; minutes are not capped, so 3725 gives "62:05".
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static long toMillis(long time) {
        // Values below 100000000000 are taken as seconds and scaled, e.g. 1700000000 becomes
        // 1700000000000, while 1700000000000 is kept as milliseconds.
        return time < 100000000000L ? time * 1000 : time;
    }

    /**
     * Message time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm". The time is in seconds (or milliseconds, which are told apart by size).
     */
    public static String getP2PChatTime(long time, Context context) {
        long millis = toMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String clock = format("HH:mm", millis);
        if (CoreTimeUtil.isSameDay(millis, now.getTimeInMillis())) {
            return clock;
        }
        // Yesterday is tested as the same calendar day as now minus 24 hours.
        if (CoreTimeUtil.isSameDay(millis, now.getTimeInMillis() - 24L * 3600 * 1000)) {
            return "昨天 " + clock;
        }
        // The same calendar year, but not today or yesterday, gives the short date; any other
        // year, earlier or later, gets the full date.
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * Conversation list time: "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else
     * "yyyy-MM-dd".
     */
    public static String getRecentChatTime(long time, Context context) {
        long millis = toMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (CoreTimeUtil.isSameDay(millis, now.getTimeInMillis())) {
            return format("HH:mm", millis);
        }
        if (CoreTimeUtil.isSameDay(millis, now.getTimeInMillis() - 24L * 3600 * 1000)) {
            return "昨天";
        }
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format("MM-dd", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    private static String format(String pattern, long millis) {
        // A new formatter per call means no SimpleDateFormat is shared across threads; it uses the
        // default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Two runs of text, each with its own colour ("#RRGGBB"), size in sp and boldness.
     */
    public static CharSequence getShipString(String first, String second, String firstColor, String secondColor,
                                             int firstSize, int secondSize, boolean firstBold, boolean secondBold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, first, firstColor, firstSize, firstBold);
        append(builder, second, secondColor, secondSize, secondBold);
        return builder;
    }

    private static void append(SpannableStringBuilder builder, String text, String color, int size, boolean bold) {
        // Null or empty text adds nothing and gets no spans, and the other run keeps its own
        // styling.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // Color.parseColor throws IllegalArgumentException on a colour it cannot read, so colours
        // must be valid whenever their text is non-empty.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Moves the app's task to the front. Without force it does so only while no app process is in
     * the foreground.
     */
    public static void setTopApp(Context context, boolean force) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        // A process with the package's name at foreground importance means the app is already in
        // front, and nothing is moved.
        if (!force) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.processName.equals(context.getPackageName())
                            && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return;
                    }
                }
            }
        }
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            // Only the first of the app's tasks is moved.
            tasks.get(0).moveToFront();
        }
    }

    /**
     * True when the app is exempt from battery optimization.
     */
    public static boolean isOpenBatteryOptimization(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // False also when there is no context or no power service.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first so SRC_IN keeps the bitmap only where the circle is, leaving
        // the corners transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Crops the centred square of the shorter side, e.g. 200x100 takes x 50..150 and y 0..100.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
