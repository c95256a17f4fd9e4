/*
 * Callbacks through which the presenter pushes results to the screen; each index is a position in
 * the presenter's item list, except removeCommentAt's, which the caller supplies, and every shown
 * updateEmptyState call passes -1.
 */
package app.dynamic.list2;

import base.BaseView;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

public interface DynamicDetailView extends BaseView {


     void showMessage(String txt);

     void updateEmptyState(boolean empty, int loadMoreState);


     void updateSeeNum(int index, String see_num_text);

     void updateRingState(boolean isLike, int index);

     void updateLikeItem(boolean isLike, int index);

     void refreshItem(int index) ;

     void notifyPosition(int position);

     void notifyDataChanged();


     void removeCommentAt(int index);

     void addCommentItem(DynamicComment protocol);

     void onDynamicDeleted();


     void updateDynamicView(Dynamic currentDynamic);

     void showDynamicMenu(Dynamic dynamic);
}
