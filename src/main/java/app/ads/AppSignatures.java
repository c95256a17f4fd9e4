/*
 * Computes colon-separated hex digests of the app's own signing certificates and caches them per
 * algorithm name. getSignatureHashes looks up the package signatures through getPackageSignatures
 * and digests each one with getSignatureDigest. It stores the list in the shared static map, and
 * getSha1 returns the first SHA1 entry or an empty string.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class AppSignatures {

    /**
     * Keyed by the algorithm name as passed in. The list stored here is the same instance returned
     * to callers, and an empty list is cached just like a full one.
     */
    public static HashMap<String, ArrayList<String>> signatureCache
            = new HashMap<>();


    /**
     * Returns the signature as defined by the algo
     *
     * @param signature the signature
     * @param algo      the algorithm to use
     * @return the signature as defined by the algo
     */
    public static String getSignatureDigest(Signature signature, String algo) {
        final byte[] sig = signature.toByteArray();
        // "error!" is returned when the algorithm is unavailable or digesting throws.
        String ret = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(algo);
            if (digest != null) {
                byte[] digestBytes = digest.digest(sig);
                final StringBuilder hexString = new StringBuilder();
                for (byte aByteArray : digestBytes) {
                    // Adding 0x100 forces three hex digits so the two after the first keep a
                    // leading zero. For example, byte 0x0A gives "10a", then "0A", and byte -1
                    // gives 0x1FF, then "FF".
                    hexString.append(Integer.toHexString(0x0100 + (aByteArray & 0x00FF))
                            .substring(1, 3).toUpperCase()).append(":");
                }
                // Drops the trailing colon, so two bytes give "0A:FF".
                ret = hexString.substring(0, hexString.length() - 1).toString();
            }
        } catch (Exception ex) {
            Log.e("APP_SIGNING", ex.toString());
        }
        return ret;
    }

    /**
     * Returns the first certificate's SHA1 digest, or "" when none is available. The value may be
     * "error!" if the digest failed.
     */
    public static String getSha1(Context context) {
        ArrayList<String> sha1 = getSignatureHashes(context, "SHA1");
        if (sha1 == null || sha1.size() == 0) {
            return "";
        } else {
            return sha1.get(0);
        }
    }

    /**
     * Returns the signatures
     *
     * @param algo the algorithm to use
     * @return the signatures
     */
    public static ArrayList<String> getSignatureHashes(Context context, String algo) {
        if (context == null) {
            return null;
        }
        if (algo == null) {
            return null;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return null;
        }

        // Only the first call for a given algorithm reads the package manager. Later calls return
        // the cached list, even one left empty by an earlier failure.
        if (signatureCache.get(algo) != null) {
            return signatureCache.get(algo);
        }

        ArrayList<String> sigHashes = new ArrayList<>();
        try {
            Signature[] sigs = getPackageSignatures(context, packageName);
            // When sigs is null, iterating it throws. The catch below then leaves the list empty,
            // and that empty list is cached.
            for (Signature sig : sigs) {
                String sigHash = "error!";
                // Only "MD5", "SHA1" and "SHA256" are digested. Any other name adds an "error!"
                // entry for each signature.
                if ("MD5".equals(algo)) {
                    sigHash = getSignatureDigest(sig, "MD5");
                } else if ("SHA1".equals(algo)) {
                    sigHash = getSignatureDigest(sig, "SHA1");
                } else if ("SHA256".equals(algo)) {
                    sigHash = getSignatureDigest(sig, "SHA256");
                }
                sigHashes.add(sigHash);
            }
        } catch (Exception ex) {
            Log.e("APP_SIGNING", ex.toString());
        }
        signatureCache.put(algo, sigHashes);
        return sigHashes;
    }

    /**
     * Get the signatures of the package
     *
     * @param packageName the package
     * @return the signatures of the package
     */
    public static Signature[] getPackageSignatures(Context context, String packageName) {
        // Returns null if the package lookup fails. The exception is only logged.
        Signature[] sigs = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            sigs = packageInfo.signatures;
        } catch (Exception ex) {
            Log.e("APP_SIGNING", ex.toString());
        }
        return sigs;
    }

}
