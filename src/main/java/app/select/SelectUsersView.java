/*
 * View callbacks the selection presenter calls for counts, empty state and completion.
 */
package app.select;

import base.BaseView;

public interface SelectUsersView extends BaseView {

    void updateSelectCount();

    void showEmpty(boolean show);

    void onSelectDone();

}
