// Stand-in for xCrash (xcrash.TombstoneManager): lists and deletes the tombstone files XCrash wrote.
package xcrash;

import java.io.File;
import java.util.Arrays;

public class TombstoneManager {

    public static File[] getAllTombstones() {
        File dir = XCrash.logDir;
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.startsWith("tombstone_") && name.endsWith(".xcrash"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }

    public static boolean deleteTombstone(String path) {
        return path != null && new File(path).delete();
    }
}
