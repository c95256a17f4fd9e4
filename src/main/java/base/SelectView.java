/*
 * View side of SelectPresenter; gets the loaded list, or null.
 */
package base;

import com.app.model.protocol.UserListP;

public interface SelectView extends BaseView {

    void onUserListLoaded(UserListP userListP);
}
