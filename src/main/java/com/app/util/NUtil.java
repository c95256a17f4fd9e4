package com.app.util;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.app.model.RuntimeData;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class NUtil {

    private static String androidId;

    public static synchronized void initutil() {
        if (androidId == null) {
            androidId = readAndroidId();
        }
    }

    /**
     * Drops what initutil cached, so it is read again on next use (after a network change).
     */
    public static synchronized void reset() {
        androidId = null;
    }

    public static synchronized String getAndroidId() {
        if (androidId == null) {
            androidId = readAndroidId();
        }
        return androidId;
    }

    @SuppressLint("HardwareIds")
    private static String readAndroidId() {
        String id = Settings.Secure.getString(RuntimeData.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Body of an "encoded/json" response, after Base64: zlib-deflated bytes. Returns the inflated
     * bytes, or null when the data is not valid zlib.
     */
    public static byte[] get1(byte[] data) {
        if (data == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
