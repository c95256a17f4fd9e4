package com.app.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class WeexUtil {

    /**
     * The whole file's bytes, or null when it is missing or unreadable.
     */
    public static byte[] loadLocalFileBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
