/*
 * Caches web files on disk in the "webcache" folder. Each file is named by FileNameGenerator from
 * its URL without the query string. getFile returns an existing non-empty file at once. Otherwise
 * it downloads the file with the given headers into a ".tmp" sibling and renames that into place
 * only when the body is non-empty, so a download that stops part-way never sits under the cached
 * name.
 */
package cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.cache.FileNameGenerator;

/**
 * Web page files (css, js, html) kept on disk by URL. A file not yet cached is downloaded with the
 * page's request headers.
 */
public class FileCache extends BaseCacheModel {

    private final FileNameGenerator nameGenerator = new FileNameGenerator();

    @Override
    public String getCacheDataDir() {
        return getCacheDataDir("webcache");
    }

    @Override
    public String getCacheKeyByUrl(String url) {
        // Cutting at the first '?' makes "a.js?v=1" and "a.js?v=2" share one cache file.
        int query = url.indexOf('?');
        return nameGenerator.generate(query >= 0 ? url.substring(0, query) : url);
    }

    /**
     * The cached file for url, downloading it first when missing; null when the download fails.
     */
    public File getFile(String url, Map<String, String> headers) {
        File file = new File(getCacheDataDir(), getCacheKeyByUrl(url));
        // An empty file counts as missing and is fetched again.
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        File temp = new File(file.getAbsolutePath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for every read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Any status other than 200 gives null; the finally block still disconnects and
            // removes the temp file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // A zero-length body or a failed rename falls through to the null at the end.
            if (temp.length() > 0 && temp.renameTo(file)) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // This runs on every path; after a successful rename the temp path no longer exists,
            // so it only clears leftovers.
            temp.delete();
        }
        return null;
    }
}
