/*
 * The screen of a list: it is handed the whole loaded list and told when that list is empty.
 */
package recommend;

import base.BaseView;

import java.util.List;

public interface DataView extends BaseView {

    void updateEmptyState(boolean isEmpty);

    void onDataReceived(List list);
}
