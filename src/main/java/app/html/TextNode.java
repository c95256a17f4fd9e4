/*
 * Wraps a run of text and works out once, at construction, whether it is blank through
 * TextUtil.isBlank; it prints as the raw text.
 */
package app.html;

public class TextNode extends DefaultCallback {

    public final String text;
    public final boolean blank;

    public TextNode(String text) {
        this.text = text;
        this.blank = TextUtil.isBlank(text);
    }

    public String getText() {
        return text;
    }

    public boolean isBlank() {
        return blank;
    }


    @Override
    public String toString() {
        return getText();
    }
}
