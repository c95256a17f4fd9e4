/*
 * A logging front over android.util.Log: d and i print only while debug is true, and w and e
 * always print. r also keeps the newest 200 lines in memory for getReportLog. flush appends text
 * to a file in the internal files directory and writes nothing until StorageUtil.init has set that
 * directory.
 */
package com.app.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class MLog {

    /**
     * Only gates d and i; the file and report buffer are filled regardless.
     */
    public static boolean debug = false;

    private static final String TAG = "app";
    private static final String LOG_FILE = "app.log";
    private static final int REPORT_LINES = 200;
    /**
     * Guarded by synchronizing on the list itself, in both r and getReportLog.
     */
    private static final LinkedList<String> reportLines = new LinkedList<>();
    private static final MLog INSTANCE = new MLog();

    private MLog() {
    }

    public static MLog instance() {
        return INSTANCE;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * With save true the line goes to the file even when debug is false and nothing reaches
     * logcat.
     */
    public static void i(String tag, String msg, boolean save) {
        i(tag, msg);
        if (save) {
            flush(tag + ": " + msg, true);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void r(String msg) {
        r(TAG, msg);
    }

    public static void r(String tag, String msg) {
        i(tag, msg);
        synchronized (reportLines) {
            reportLines.add(time() + " " + tag + ": " + msg);
            // Works as a ring: adding the 201st line drops the oldest, so at most 200 remain.
            if (reportLines.size() > REPORT_LINES) {
                reportLines.removeFirst();
            }
        }
    }

    public static String getReportLog() {
        StringBuilder builder = new StringBuilder();
        synchronized (reportLines) {
            for (String line : reportLines) {
                builder.append(line).append("\r\n");
            }
        }
        return builder.toString();
    }

    /**
     * Synchronized on the class so that concurrent appends do not interleave within a line.
     */
    public static synchronized void flush(String text, boolean withTime) {
        String dir = StorageUtil.getInternalFileStorageDirectory();
        if (dir == null) {
            return;
        }
        // The true argument opens the file for appending, and try-with-resources closes it after
        // each call.
        try (FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true)) {
            if (withTime) {
                writer.write(time() + " ");
            }
            writer.write(text);
            writer.write("\r\n");
        } catch (Exception e) {
            Log.e(TAG, "flush: " + e.getMessage());
        }
    }

    public static void logcat() {
        StringBuilder builder = new StringBuilder();
        try {
            // "-d" dumps the current buffer and exits, and "-t 200" limits it to the last 200
            // lines.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "200"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\r\n");
            }
            reader.close();
        } catch (Exception e) {
            Log.e(TAG, "logcat: " + e.getMessage());
            return;
        }
        // The whole dump goes to the file as one entry with a single timestamp; nothing is written
        // if reading failed.
        flush(builder.toString(), true);
    }

    /**
     * A new formatter is made on each call, so threads never share one.
     */
    private static String time() {
        return new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
