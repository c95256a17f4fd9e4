package text;

public class StringUtils {

    public static void clear(StringBuilder builder) {
        if (builder != null) {
            builder.setLength(0);
        }
    }
}
