package util;

public class StackTraceUtils {

    /**
     * The element at index, or null when index is outside the trace.
     */
    public static StackTraceElement getElement(StackTraceElement[] elements, int index) {
        if (elements == null || index < 0 || index >= elements.length) {
            return null;
        }
        return elements[index];
    }
}
