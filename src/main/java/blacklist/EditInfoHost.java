/*
 * View of BlackListPresenter; told whether the list is empty.
 */
package blacklist;

import base.BaseView;

public interface EditInfoHost extends BaseView {
    void updateEmptyState(boolean isEmpty);
}
