package settingmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One cell of the room settings grid. The icon is swapped for the checked icon when the item is
 * checked (and has one); title rows fill the whole grid row.
 */
public class SettingItem {
    private final String title;
    private final int icon;
    private final int checkedIcon;
    private boolean checked;
    private boolean showDot;
    private final String key;

    public SettingItem(String title, int icon, int checkedIcon, boolean checked, boolean showDot, String key) {
        this.title = title;
        this.icon = icon;
        this.checkedIcon = checkedIcon;
        this.checked = checked;
        this.showDot = showDot;
        this.key = key;
    }

    /**
     * Each set bit of defaults (bit 1 icon ... bit 4 showDot) takes that argument's default value.
     */
    public SettingItem(String title, int icon, int checkedIcon, boolean checked, boolean showDot, String key, int defaults, DefaultConstructorMarker marker) {
        this(title, (defaults & 2) != 0 ? 0 : icon, (defaults & 4) != 0 ? 0 : checkedIcon,
                (defaults & 8) == 0 && checked, (defaults & 16) == 0 && showDot, key);
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return checked && checkedIcon != 0 ? checkedIcon : icon;
    }

    public int getCheckedIcon() {
        return checkedIcon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    public String getKey() {
        return key;
    }

    public boolean isFullSpan() {
        return "title".equals(key);
    }
}
