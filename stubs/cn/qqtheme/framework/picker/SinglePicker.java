// Stand-in for AndroidPicker's SinglePicker: pick one item of a list; a tap or submit reports the
// selected item.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SinglePicker<T> extends WheelPicker {

    private final List<T> items;
    private int selectedIndex;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
        }
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    @Override
    public List<String> getRows() {
        List<String> rows = new ArrayList<>();
        for (T item : items) {
            rows.add(String.valueOf(item));
        }
        return rows;
    }

    @Override
    public int getSelectedRow() {
        return selectedIndex;
    }

    /**
     * Here a tap picks, reports and closes at once; in the library, turning the wheel only
     * selects, and the listener hears the item on submit.
     */
    @Override
    public boolean onRowPicked(int row) {
        selectedIndex = row;
        onSubmit();
        return true;
    }

    @Override
    public void onSubmit() {
        if (onItemPickListener != null && selectedIndex < items.size()) {
            onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
        }
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
