package app.html;

public class EntityRef {

    public final int codePoint;
    public final String name;
    public final String replacement;
    public final String defaultText;
    /**
     * Can change later, but defaultText is fixed in the constructor and does not follow it.
     */
    public boolean useCodePoint;

    /**
     * A null replacement falls back to the named reference. For name "amp" it becomes "&amp;".
     */
    public EntityRef(String name, int codePoint, String replacement, boolean useCodePoint) {
        this.name = name;
        this.codePoint = codePoint;
        String textRef = "&" + name + ";";
        if (replacement != null) {
            this.replacement = replacement;
        } else {
            this.replacement = textRef;
        }
        if (useCodePoint)
            defaultText = new String(Character.toChars(this.codePoint));
        else {
            defaultText = textRef;
        }
        this.useCodePoint = useCodePoint;
    }

    /**
     * Whether the default text is the character of the code point
     * instead of the named reference.
     *
     * @return useCodePoint
     * @see #getDefaultText()
     */
    public boolean isUseCodePoint() {
        return useCodePoint;
    }

    public String getName() {
        return name;
    }

    public int getCodePoint() {
        return codePoint;
    }

    public String getNamedReference() {
        return "&" + name + ";";
    }

    /**
     * Example: code point 38 gives "&#38;", and the hex form gives "&#x26;".
     */
    public String getNumericReference() {
        return "&#" + codePoint + ";";
    }

    public String getHexReference() {
        return "&#x" + Integer.toHexString(codePoint) + ";";
    }

    /**
     * true gives the replacement, false the default text.
     */
    public String getText(boolean unescaped) {
        return unescaped ? getReplacement() : getDefaultText();
    }

    /**
     * Provides the default text: the character of the code point when
     * useCodePoint is set, otherwise the named reference.
     *
     * @see #isUseCodePoint()
     * @return default text
     */
    public String getDefaultText() {
        return defaultText;
    }

    public String getReplacement() {
        return replacement;
    }
}  // Class EntityRef
