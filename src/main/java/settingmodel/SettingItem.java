/*
 * Holds one settings cell: a title, plain and checked icon resources, the mutable checked and dot
 * flags, and a key that decides its role. The is... predicates match the key against fixed
 * strings, and the key "title" makes the cell a full-width row; a null key matches none of them.
 * The second constructor applies a defaults mask and then delegates to the first.
 */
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
    /**
     * checked and showDot are the only fields that change after construction, through their
     * setters.
     */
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
        // Masks 2, 4, 8 and 16 reset icon, checkedIcon, checked and showDot to 0 or false, while
        // title and key pass through unchanged. Example: defaults 10 (2 + 8) gives icon 0 and
        // checked false, and keeps checkedIcon and showDot as passed.
        this(title, (defaults & 2) != 0 ? 0 : icon, (defaults & 4) != 0 ? 0 : checkedIcon,
                (defaults & 8) == 0 && checked, (defaults & 16) == 0 && showDot, key);
    }

    public String getTitle() {
        return title;
    }

    /**
     * A checked item with a nonzero checkedIcon, say 7, gives 7; an unchecked item, or one whose
     * checkedIcon is 0, gives the plain icon.
     */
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
    /**
     * Reports the same flag as isChecked.
     */
    public boolean isEnabled() {
        return checked;
    }

    public boolean isReport() {
        return "announcement".equals(key);
    }

    public boolean isEffects() {
        return "effects".equals(key);
    }

    public boolean isMicItem() {
        return "mic".equals(key);
    }

    public boolean isMuteItem() {
        return "voice".equals(key);
    }

    public boolean isMicModeItem() {
        return "mic_model".equals(key);
    }

    public boolean isMusicItem() {
        return "music".equals(key);
    }

    public boolean isRedPacketItem() {
        return "red_package".equals(key);
    }

    public boolean isFamilyItem() {
        return "room_bg".equals(key);
    }

    public boolean isBackpackItem() {
        return "room_manage".equals(key);
    }

    public boolean isRoomModeItem() {
        return "room_model".equals(key);
    }

    public boolean isVisitorModeItem() {
        return "tourists_model".equals(key);
    }

    public boolean isShareItem() {
        return "share".equals(key);
    }

    public boolean isAuctionHistory() {
        return "auctiom_history".equals(key);
    }

    public boolean isPkItem() {
        return "pk".equals(key);
    }
}
