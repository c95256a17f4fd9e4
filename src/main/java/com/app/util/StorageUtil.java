/*
 * Caches the app's private files directory once init runs. Until then
 * getInternalFileStorageDirectory returns null and chmod does nothing, and MLog.flush checks that
 * null and writes nothing.
 */
package com.app.util;

import android.content.Context;

import java.io.File;

public class StorageUtil {

    private static File internalFilesDir;

    public static void init(Context context) {
        // Taken from the application context, so the same directory is used whichever context is
        // passed.
        internalFilesDir = context.getApplicationContext().getFilesDir();
        if (!internalFilesDir.exists()) {
            internalFilesDir.mkdirs();
        }
    }

    public static String getInternalFileStorageDirectory() {
        return internalFilesDir == null ? null : internalFilesDir.getAbsolutePath();
    }

    /**
     * Keeps the private storage readable and writable by the app user only.
     */
    public static void chmod() {
        if (internalFilesDir == null) {
            return;
        }
        // Each pair first removes the permission for everyone and then grants it back to the owner
        // only.
        internalFilesDir.setReadable(false, false);
        internalFilesDir.setReadable(true, true);
        internalFilesDir.setWritable(false, false);
        internalFilesDir.setWritable(true, true);
        internalFilesDir.setExecutable(false, false);
        internalFilesDir.setExecutable(true, true);
    }
}
