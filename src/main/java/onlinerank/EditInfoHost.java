/*
 * Holds the online users of one room and grows the list a page at a time. refresh clears the
 * paging state and asks for the first page, and loadMore asks for the next page unless the last
 * one was reached. Both pass the same callback, which appends each page, tells the view to redraw
 * and ends its loading state. The adapter reads users by position through getUser and
 * getUserCount, and row clicks come back through onUserClick.
 */
package onlinerank;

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
 * Loads the users online in a room, page by page.
 */
public class EditInfoHost extends BaseProtocolPresenter {
    public OnlineView view;
    public LantaRenApi api;
    public List<User> users = new ArrayList<>();
    /**
     * Paging state sent with each request; each successful response replaces it, so the next
     * request carries that page's data.
     */
    public UserListP pageData = new UserListP();
    public int roomId;

    public EditInfoHost(OnlineView view) {
        this.view = view;
        api = ApiProvider.getBadgeApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public UserListP getPageData() {
        return pageData;
    }

    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public int getUserCount() {
        return users.size();
    }

    public void onUserClick(User user) {
        view.postUserEvent(user);
    }

    public void refresh() {
        // Null users marks a first-page load, and the callback clears the list before appending
        // when it sees it.
        pageData.setUsers(null);
        api.updateRoomUsers(roomId, pageData, "online", userCallback);
    }

    public void loadMore() {
        if (pageData.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        api.updateRoomUsers(roomId, pageData, "online", userCallback);
    }

    public RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(this) {
        @Override
        public void dataCallback(UserListP response) {
            if (handleProtocolResult(response, true)) {
                if (response.isSuccess()) {
                    if (pageData.getUsers() == null) {
                        users.clear();
                    }
                    pageData = response;
                    if (response.getUsers() != null) {
                        users.addAll(response.getUsers());
                    }
                    view.notifyAdapterChanged(true);
                } else {
                    view.showToast(response.getError_reason());
                }
            }
            view.requestDataFinish();
        }
    };
}
