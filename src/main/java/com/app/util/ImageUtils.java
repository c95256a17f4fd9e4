/*
 * Publishes a local image file to the shared image collection through MediaStore. It first inserts
 * a row named after the file, then streams the file's bytes into the Uri that row gets. If a step
 * after the insert fails, the row is deleted again, so no empty entry is left behind.
 */
package com.app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.app.model.RuntimeData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Copies the image file into the shared Pictures collection and returns its content Uri, or
     * null when the file is missing or the copy fails.
     */
    public static Uri saveImageToAlbum(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        ContentResolver resolver = RuntimeData.getInstance().getContext().getContentResolver();
        String name = file.getName();
        String lower = name.toLowerCase();
        // The type comes from the extension, ignoring case, and anything else counts as JPEG:
        // "A.PNG" gives image/png, "b.webp" gives image/jpeg.
        String mimeType = lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // The RELATIVE_PATH column exists only from Android 10 (Q); older releases insert the row
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            // openOutputStream can return null; the inserted row is removed so it does not stay
            // empty.
            if (out == null) {
                resolver.delete(uri, null, null);
                return null;
            }
            // Copies in 8 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resolver.delete(uri, null, null);
            return null;
        }
        return uri;
    }
}
