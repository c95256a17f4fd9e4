package util;

/** Checks for values that stand for "nothing". */
public class NullCheck {

    /** A size of 0 counts as none. */
    public static boolean isNull(int value) {
        return value == 0;
    }
}
