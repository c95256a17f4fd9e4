/*
 * Loads the visitor list page by page into users, which WhoLookMeAdapter reads directly. refresh
 * clears the page state and requests again. loadMore asks for another page unless the stored
 * response says it was the last one. Both pass the current userList into loadVisitors and share
 * userListCallback. The callback replaces userList with each successful response and appends that
 * page's users. It clears users first only when the stored userList had no users, as after
 * refresh.
 */
package app.ui.visitors;

import app.api.ApiProvider;
import app.api.MainApi;
import base.BaseView;
import app.ui.BaseProtocolPresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class WhoLookMePresenter extends BaseProtocolPresenter {

    public List<User> users;
    public WhoLookMeView view;
    public UserListP userList;
    public MainApi service;

    public WhoLookMePresenter(WhoLookMeView controller) {
        this.view = controller;
        userList = new UserListP();
        users = new ArrayList<>();
        service = ApiProvider.getMainApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void onItemClick(int position) {
        view.onItemClick(position);
    }

    public void onAvatarClick(int position) {
        view.onAvatarClick(position);
    }

    public void loadMore() {
        if (userList.isLastPaged())
            view.requestDataFinish();
        else
            service.loadVisitors(0, userList, userListCallback);
    }

    public void refresh() {
        // Setting the users to null is the signal userListCallback uses to clear the shown list
        // instead of appending to it.
        userList.setUsers(null);
        service.loadVisitors(0, userList, userListCallback);
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>() {
        @Override
        public void dataCallback(UserListP p) {
            // The view hears that the request ended before the result is checked, so a rejected or
            // failed response still ends the load.
            view.requestDataFinish();
            if (!handleProtocolResult(p, true))
                return;
            if (p.getError() == 0) {
                // This check reads the old userList before it is replaced; null users means a
                // fresh load, so the old rows are dropped.
                if (userList.getUsers() == null)
                    users.clear();
                userList = p;
                if (p.getUsers() != null)
                    users.addAll(p.getUsers());
                // isEmpty is true only when the accumulated list is still empty after this page,
                // e.g. a refresh that returned no users.
                view.onListLoaded(users.isEmpty(), -1);
            } else {
                view.showToast(p.getError_reason());
            }
        }
    };

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside the list, such as
        // -1.
        return users.get(position);
    }

    public UserListP getUserList() {
        return userList;
    }
}
