/*
 * A mutable value object for one action row. It holds a name, an optional type, a text color, an
 * icon resource, an extra line of text and an attached object. Each constructor fills a larger set
 * of fields. Several accessors come in pairs over one field: name, data and tip are each reached
 * under two names.
 */
package category;

/**
 * One row of a category (action) list dialog. -1 in textColor or iconRes means none.
 */
public class CategoryItem {

    private String name;
    private String type;
    /**
     * -1 stays unless a constructor taking a color replaces it.
     */
    private int textColor = -1;
    /**
     * -1 until the three-argument constructor or setIcon sets an icon.
     */
    private int iconRes = -1;
    private String tip;
    private Object data;
    private boolean autoDismiss = true;

    public CategoryItem(String name) {
        this.name = name;
    }

    public CategoryItem(String name, int textColor) {
        this.name = name;
        this.textColor = textColor;
    }

    public CategoryItem(String name, int textColor, int iconRes) {
        this.name = name;
        this.textColor = textColor;
        this.iconRes = iconRes;
    }

    public CategoryItem(String name, String type, int textColor) {
        this.name = name;
        this.type = type;
        this.textColor = textColor;
    }

    /**
     * This chains to the three-argument form, so iconRes stays -1 and only tip is added.
     */
    public CategoryItem(String name, String type, int textColor, String tip) {
        this(name, type, textColor);
        this.tip = tip;
    }

    /**
     * Chains the same way, then attaches data, which getData and getValue both return.
     */
    public CategoryItem(String name, String type, int textColor, Object data) {
        this(name, type, textColor);
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTip() {
        return tip;
    }

    /**
     * setSuffix and setSubtitle both write tip, which getTip returns; the later call wins.
     */
    public void setSuffix(String suffix) {
        this.tip = suffix;
    }

    public void setSubtitle(String subtitle) {
        this.tip = subtitle;
    }

    public Object getData() {
        return data;
    }

    public Object getValue() {
        return data;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }
}
