/*
 * The screen of the online list, told to redraw and to post the tapped user.
 */
package onlinerank;

import base.BaseView;

import com.app.model.protocol.bean.User;

public interface OnlineView extends BaseView {

    void notifyAdapterChanged(boolean isDataChanged);

    void postUserEvent(User user);
}
