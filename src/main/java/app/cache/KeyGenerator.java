package app.cache;

/**
 * Maps a URL to a cache key; implementations decide its format.
 */
public interface KeyGenerator {

    /**
     * Generate key for url
     */
    String generate(String url);
}
