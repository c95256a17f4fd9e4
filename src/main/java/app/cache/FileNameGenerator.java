/*
 * Names a cache file after the URL's hash, adding the URL's short extension when getExtension
 * finds one.
 */
package app.cache;

import android.text.TextUtils;

import util.HashUtil;

public class FileNameGenerator implements KeyGenerator {

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String hashCode = HashUtil.hash(url);
        return !TextUtils.isEmpty(extension) ? hashCode + "." + extension : hashCode;
    }
	
    // Extension of at most four characters after a dot in the last path segment
    public final String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // Holds when dotIndex + 6 > length: "a/b.jpeg" (length 8, dot at 3) gives "jpeg"; a
        // trailing dot gives "", which leaves the bare hash.
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + 4 > url.length()
                ? url.substring(dotIndex + 1, url.length())
                : "";
    }
}
