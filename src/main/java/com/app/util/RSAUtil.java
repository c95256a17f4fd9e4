package com.app.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    /**
     * System property holding the Base64 X.509 RSA public key that opens "sealed/json" bodies.
     * Unset, nothing is opened.
     */
    public static final String PUBLIC_KEY_PROPERTY = "app.sealed.publicKey";

    /**
     * A "sealed/json" body is Base64 text of RSA blocks encrypted with the server's private key.
     * Returns the joined plain blocks, or null when no key is set or the body does not open.
     */
    public static byte[] decryptPublicKey(byte[] body) {
        String keyText = System.getProperty(PUBLIC_KEY_PROPERTY);
        if (body == null || keyText == null || keyText.isEmpty()) {
            return null;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(keyText, Base64.DEFAULT)));
            int blockSize = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8;
            byte[] data = Base64.decode(body, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += blockSize) {
                out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lower-case hex MD5 of the file's content.
     */
    public static String getMd5ByFile(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
