package morepanel;

/**
 * One entry of the chat input's "more" grid; type is one of BaseConst.ChatInputMenu.
 */
public class MorePanelItem {
    private final String type;
    private final String title;

    public MorePanelItem(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
