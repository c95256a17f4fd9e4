package app.cache;

import java.io.File;

/**
 * Decides whether a cached file may stay, given the running total size and count of the files
 * visited so far.
 */
public abstract class CachePolicy {

    public abstract boolean accept(File file, long totalSize, int fileCount);
}
