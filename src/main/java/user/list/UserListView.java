/*
 * View contract that receives the fetched user list.
 */
package user.list;

import base.BaseView;

import com.app.model.protocol.UserListP;

public interface UserListView extends BaseView{
    void showUserList(UserListP response);
}
