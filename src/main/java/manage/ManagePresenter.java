/*
 * Loads one kind of room member, chosen by tag, page by page into a list the adapter reads.
 * refresh and loadMore both send the current UserListP as paging state. The shared userCallback
 * appends each reply and replaces that state with it. setFamilyInfo and setTag must come before
 * the first request, since the room id and tag are sent with it.
 */
package manage;

import app.api.ApiProvider;
import app.api.LantaRenApi;
import app.ui.BaseProtocolPresenter;
import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the room members of one kind (the tag: elders or muted users) page by page.
 */
public class ManagePresenter extends BaseProtocolPresenter {
    public ManageView view;
    public LantaRenApi api;
    public List<User> users = new ArrayList<>();
    public UserListP userList = new UserListP();
    public String tag;
    public int familyId;
    public int roomId;

    public ManagePresenter(ManageView view) {
        this.view = view;
        api = ApiProvider.getBadgeApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public void setFamilyInfo(int familyId, int roomId) {
        this.familyId = familyId;
        this.roomId = roomId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public int getUserCount() {
        return users.size();
    }

    public void refresh() {
        // A null user list marks a fresh start; the callback clears the shown users when it sees
        // it.
        userList.setUsers(null);
        api.updateRoomUsers(roomId, userList, tag, userCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, but the view is still told loading has finished.
        if (userList.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        api.updateRoomUsers(roomId, userList, tag, userCallback);
    }

    public RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(this) {
        @Override
        public void dataCallback(UserListP response) {
            // Called before any check, so the loading indicator stops even on failure.
            view.requestDataFinish();
            if (handleProtocolResult(response, true)) {
                if (response.isSuccess()) {
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // The reply becomes the paging state for the next loadMore.
                    userList = response;
                    if (response.getUsers() != null) {
                        users.addAll(response.getUsers());
                    }
                    view.updateEmptyView(users.isEmpty());
                } else {
                    view.showToast(response.getError_reason());
                }
            }
        }
    };
}
