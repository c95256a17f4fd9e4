/*
 * Guard helpers that throw NullPointerException, IllegalArgumentException or IllegalStateException
 * when a condition fails, and otherwise return quietly or hand back the checked reference.
 */
package common.base;

import java.util.Objects;

public final class Preconditions {

    public static <T> T checkNotNull(T reference){
        // Uses the JDK check, so the thrown exception carries no message.
        return Objects.requireNonNull(reference);
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * The message is turned into text with String.valueOf only on failure, so a null message reads
     * "null".
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
