/*
 * Holds the item list and one change callback; notifyDataChanged runs that callback, which the
 * layout installs through the package-private setter to rebuild its tags.
 */
package com.braletia.chatinput.tagflow;

import android.view.View;

import java.util.List;

/**
 * Supplies the tag views of a {@link UsefulExpressionsLayout}.
 */
public abstract class FlowTagAdapter<T> {
    private final List<T> data;
    private Runnable changeListener;

    public FlowTagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }

    void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }
}
