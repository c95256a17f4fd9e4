/*
 * A null-safe blank test for strings.
 */
package app.html;

public class TextUtil {

    /**
     * True for null, empty or all-whitespace text by Character.isWhitespace, so " a " is false.
     */
    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
