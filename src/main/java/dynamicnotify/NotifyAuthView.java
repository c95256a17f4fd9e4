/*
 * Contract for a view that is told whether it has anything to show.
 */
package dynamicnotify;

import base.BaseView;

public interface NotifyAuthView extends BaseView {

    void updateEmptyState(boolean isEmpty);
}
