/*
 * Computes an MD5 digest of a string and returns it as 32 lower-case hex characters, two per
 * digest byte with the high nibble first; a null text fails at getBytes.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xf after the shift drops the sign bits that a negative byte
                // carries, so byte 0xA7 (-89) gives 'a' and then '7'.
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this unchecked rethrow is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
