/*
 * Takes the first run of digits, "x" or "X", digits in a string and turns it into a Size. For
 * example, "cam 1280X720p" gives Size(1280, 720). A null or empty input, no match, or a number too
 * large for an int gives null.
 */
package app.size;

import android.text.TextUtils;
import android.util.Size;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SizeParser {
    public static Size parseSize(String str) {
        String extractSizeText = extractSizeText(str);
        if (TextUtils.isEmpty(extractSizeText)) {
            return null;
        }
        // Lowercasing lets a single split on "x" handle both separators.
        String[] split = extractSizeText.toLowerCase().split("x");
        try {
            if (split.length == 2) {
                return new Size(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }

    public static String extractSizeText(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Only the first match counts, so "640x480 or 1280x720" yields "640x480".
        Matcher matcher = Pattern.compile("(\\d+[xX]\\d+)").matcher(str);
        return matcher.find() ? matcher.group(0) : "";
    }
}
