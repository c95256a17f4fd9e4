/*
 * Reads a UTF-8 text file into one string.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {

    /**
     * Lines are joined with their line breaks dropped, so a file with lines a and b yields "ab". A
     * missing file gives null; an IOException mid-read returns what was read so far.
     */
    public static String readFileText(String dir, String fileName) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            File file = new File(dir, fileName);
            if (!file.exists()) {
                return null;
            }

            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable ignored) {
            }
        }

        return builder.toString();
    }
}
