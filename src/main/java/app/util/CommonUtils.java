/*
 * Static helpers for strings, compression, hashing, maps and reflective platform lookups. Most
 * methods swallow failures and return a fallback: null, an empty string, or the caller's default.
 */
package app.util;

import android.os.Environment;
import android.util.Base64;

import app.codec.StringCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class CommonUtils {

    /**
     * Looks up a no-argument static Environment method by a name decoded through StringCodec and
     * invokes it reflectively; any failure, including a missing method, yields null.
     */
    public static File getEnvironmentFile() {
        try {
            return (File) Environment.class.getMethod(new String(StringCodec.decode(
                    "Z2V0RXh0ZXJuYWxTdG9yYWdlRGlyZWN0b3J5")), new Class[0]).invoke(null, new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Two nulls are equal; null and non-null are not.
     */
    public static boolean equalsNullSafe(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        } else {
            return str1.equals(str2);
        }
    }

    /**
     * Output is a 4-byte little-endian count of chars (not UTF-8 bytes) followed by the gzip data,
     * all URL-safe Base64 with Android's default line wrapping. For "ab" the prefix is 02 00 00
     * 00. A null input or any exception gives an empty string.
     */
    public static String compressToUrlSafeBase64(String str) {
        String res = "";
        try {
            byte[] original_len = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(str.length()).array();

            ByteArrayOutputStream compressed = new ByteArrayOutputStream(str.length());
            GZIPOutputStream zipper = new GZIPOutputStream(compressed);
            zipper.write(str.getBytes("UTF-8"));
            zipper.close();
            // The gzip stream must be closed before its bytes are read so its trailer is written.
            compressed.close();

            byte[] output = new byte[4 + compressed.toByteArray().length];
            System.arraycopy(original_len, 0, output, 0, 4);
            System.arraycopy(compressed.toByteArray(), 0, output, 4, compressed.toByteArray().length);

            res = Base64.encodeToString(output, Base64.URL_SAFE);
        } catch (Exception e) {
        }

        return res;

    }

    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Unlike compressToUrlSafeBase64, no length prefix is added and the standard alphabet is used
     * with NO_WRAP; blank input returns an empty string without compressing.
     */
    public static String gzipToBase64(String str) {
        if (isBlank(str)) {
            return "";
        }

        String res = "";
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes(("utf-8")));
            ByteArrayOutputStream bis = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bis);
            int bufferLen = 1024;
            byte[] buffer = new byte[bufferLen];
            // 开始读输入流中的字节
            int bytes_read = in.read(buffer, 0, bufferLen);
            while (bytes_read != -1) {
                gzip.write(buffer, 0, bytes_read);
                bytes_read = in.read(buffer, 0, bufferLen);
            }
            gzip.flush();
            gzip.close();
            byte[] output = bis.toByteArray();
            bis.flush();
            bis.close();
            in.close();
            res = new String(Base64.encode(output, Base64.NO_WRAP));
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * Reached by reflection; any failure to find or call the getter returns defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method_get = spClz.getMethod("get", String.class, String.class);
            String value = (String) method_get.invoke(null, key, defaultValue);

            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Null, empty, and whitespace-only strings all count as blank, using Character.isWhitespace
     * per char.
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the SHA-1 of the UTF-8 bytes as 40 lowercase hex chars, or null for blank input or
     * any failure.
     */
    public static String sha1Hex(String content) {

        try {
            if (isBlank(content)) {
                return null;
            }

            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(content.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                hexString.append(String.format("%02x", messageDigest[i]));
            }
            return hexString.toString();

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Checks the bytes from the platform default charset: any byte outside 0x20 to 0x7e, such as a
     * tab, newline or non-ASCII byte, makes it false; an empty string is true.
     */
    public static boolean isPrintable(String str) {
        byte[] bytes = str.getBytes();
        for(byte b : bytes) {
            if ((b & 0xff) <= 0x1f || (b & 0xff) >= 0x7f) {
                return false;
            }
        }

        return true;
    }

    /**
     * A key mapped to null is treated like a missing key and yields defaultValue.
     */
    public static String getMapValueOr(Map<String, String> map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }

        String value = map.get(key);
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public static String nullToEmpty(String value) {
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }
}
