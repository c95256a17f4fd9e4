/*
 * The management screen, told whether the member list is empty.
 */
package manage;

import base.BaseView;

public interface ManageView extends BaseView {

    void updateEmptyView(boolean isEmpty);
}
