/*
 * Adapter listener that passes each item click's type string to onAttachSelected as the tag.
 */
package attach;

import adapter.AdapterListener;

public interface AttachListener extends AdapterListener {
    void onAttachSelected(String tag);

    @Override
    default void onItemClick(String type) {
        onAttachSelected(type);
    }
}
