/*
 * Screen callbacks for contact sharing: empty state, finishing, and selection refresh.
 */
package sharecontact;

import base.BaseView;

/**
 * Description: 分享联系人选择
 */
public interface ShareContactView extends BaseView {

    void showEmptyState(boolean isEmpty);

    void finishShare();

    void notifySelectionChanged();
}
