/*
 * Cache policy that accepts while the running total size stays at or under a fixed positive limit.
 */
package app.cache;

import java.io.File;

public class SizeLimitPolicy extends CachePolicy {
    public final long maxSize;

    public SizeLimitPolicy(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }

    @Override
    public boolean accept(File file, long totalSize, int fileCount) {
        // The file and the file count play no part in the decision.
        return totalSize <= maxSize;
    }
}
