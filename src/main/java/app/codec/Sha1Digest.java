/*
 * Returns the 20-byte SHA-1 digest of the given bytes and rethrows a missing algorithm as an
 * unchecked RuntimeException.
 */
package app.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Digest {
    public static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }
}
