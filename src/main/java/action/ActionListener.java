/*
 * Turns adapter item clicks into named actions: each onItemClick passes its type string to
 * onAction unchanged.
 */
package action;

import adapter.AdapterListener;

public interface ActionListener extends AdapterListener {
    void onAction(String name);

    @Override
    default void onItemClick(String type) {
        onAction(type);
    }
}
