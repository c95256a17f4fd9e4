package util;

import java.util.Arrays;
import java.util.List;

public class StartupDependencies {

    /**
     * The given items as a fixed-size list, in their order.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> listOf(Object[] items) {
        return (List<T>) Arrays.asList(items);
    }
}
