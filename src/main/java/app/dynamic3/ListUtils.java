/*
 * Static helper whose process method accepts list data and a response and does nothing.
 */
package app.dynamic3;

import java.util.List;

public final class ListUtils {

    public static void process(DynamicListData listData, List response) {
        // Intentionally empty.
    }

}
