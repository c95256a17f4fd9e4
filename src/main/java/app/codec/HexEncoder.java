/*
 * Turns bytes into two-digit hex text with an optional separator and letter case, and hashes bytes
 * with MD5 into the same hex form.
 */
package app.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HexEncoder {
    public static String toHex(byte[] data, String separator, boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            String hex = Integer.toHexString(b & 255);
            if (upperCase) {
                hex = hex.toUpperCase();
            }
            // Integer.toHexString drops leading zeros, so a value below 16 gets a '0' prefix. For
            // example, 0x0A becomes "0a" instead of "a".
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
            // Appended after every byte, including the last. For example, {0x0A, 0xFF} with ":"
            // gives "0a:ff:".
            sb.append(separator);
        }
        return sb.toString();
    }

    /**
     * MD5 always yields 16 bytes, so the result is 32 hex characters because the separator is
     * empty.
     */
    public static String md5Hex(byte[] data, boolean upperCase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data);
            byte[] output = digest.digest();
            return toHex(output, "", upperCase);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }
}
