/*
 * File helpers over the app's cache and files directories, taken from the RuntimeData context.
 * Each path getter creates its folder on demand and returns an absolute path. The rest delete,
 * copy and measure files under a path, recursing into subfolders.
 */
package com.app.util;

import android.content.Context;

import com.app.model.RuntimeData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import app.cache.FileNameGenerator;

public class FileUtil {

    private static Context context() {
        return RuntimeData.getInstance().getContext();
    }

    private static String dir(File parent, String name) {
        // A null name returns the parent directory itself.
        File dir = name == null ? parent : new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getPakageCachePath() {
        return dir(context().getCacheDir(), null);
    }

    public static String getCachePath() {
        return dir(context().getCacheDir(), "cache");
    }

    /**
     * Glide's default disk cache folder.
     */
    public static String getImageCachePath() {
        return dir(context().getCacheDir(), "image_manager_disk_cache");
    }

    public static String getVideoCachePath() {
        return dir(context().getCacheDir(), "video");
    }

    public static String getPrivatePath() {
        return dir(context().getFilesDir(), null);
    }

    public static String getCacheFilePath(String url) {
        // The name is whatever FileNameGenerator makes of url, placed under the cache folder.
        return getCachePath() + "/" + new FileNameGenerator().generate(url);
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Only regular files are deleted; a directory or missing path returns false.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     */
    public static void deleteFilesByDirectory(String path) {
        if (path == null) {
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are emptied first, since File.delete removes only empty directories.
            if (file.isDirectory()) {
                deleteFilesByDirectory(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    public static void clearCacheByPath(String path) {
        deleteFilesByDirectory(path);
    }

    public static void copyFile(String from, String to) throws IOException {
        // The target is created or truncated, and both streams close even if a read or write
        // throws.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a missing path or unreadable folder, which then counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The size of everything under path, as "0B", "512.00KB", "1.50MB" or "2.00GB".
     */
    public static String getCurrentAppCacheSize(String path) {
        long size = path == null ? 0 : sizeOf(new File(path));
        // Units step by powers of 1024, e.g. 1572864 bytes gives "1.50MB"; a null path shows "0B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
