/*
 * Shows menu items in a PopupTipList popup anchored to a view at a point, and reports the tapped
 * row's position to a listener. The popup is handed the menu's own item list, not a copy, and the
 * listener is looked up when a row is tapped.
 */
package app.popup;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.app.util.PopupTipList;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {

    public interface PopupItemClickListener {
        void onItemClick(View anchor, int position);
    }

    private final PopupTipList tipList;
    private final View anchor;
    private final List<PopupMenuItem> items = new ArrayList<>();
    private PopupItemClickListener itemClickListener;

    public PopupMenu(Context context, View anchor) {
        this.tipList = new PopupTipList(context);
        this.anchor = anchor;
    }

    public void setItemClickListener(PopupItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the kept items with a copy of the given ones; null leaves the menu empty.
     */
    public void setItems(List<PopupMenuItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void showAt(Point point) {
        // point gives the x and y passed to the popup, together with the anchor set in the
        // constructor.
        tipList.showPopupListWindow(anchor, point.x, point.y, new PopupTipList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                // Returns true, so the popup always shows.
                return true;
            }

            @Override
            public List<PopupMenuItem> getTipMenuList() {
                // The same list setItems refills, so a later setItems changes what this returns.
                return items;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position, String key) {
                // The listener is read at tap time, so one set after showAt still gets taps; it
                // receives the anchor and row position, not contextView or the key.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(anchor, position);
                }
            }
        });
    }
}
