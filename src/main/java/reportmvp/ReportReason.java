/*
 * One report reason's text and whether it is selected; the text is fixed, and the presenter
 * toggles the selection.
 */
package reportmvp;

public class ReportReason {
    private final String text;
    private boolean selected;

    public ReportReason(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
