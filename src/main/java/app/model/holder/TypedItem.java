/*
 * List item model holding a value, a display label, a level and a status for ItemData consumers.
 */
package app.model.holder;

import itemdata.ItemData;

public class TypedItem implements ItemData {
    public String value, label;
    public int level;
    public int status;

    /**
     * The one-argument form uses the value as the label as well.
     */
    public TypedItem(String value) {
        this.label = this.value = value;
    }

    public TypedItem(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Returns the label, not the value.
     */
    public String getType() {
        return label;
    }
}
