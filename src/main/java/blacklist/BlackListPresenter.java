/*
 * Keeps the blocked-user list for a view and pages it from the main api. A refresh sends no paging
 * state and replaces the list. Loading more passes the last good answer back as the paging state
 * and appends. Unblocking removes the user once the server agrees. The view is then told whether
 * the list is empty.
 */
package blacklist;

import app.api.ApiProvider;
import app.api.MainApi;
import app.ui.BaseProtocolPresenter;
import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class BlackListPresenter extends BaseProtocolPresenter {
    private final EditInfoHost view;
    private final MainApi mainApi;
    /**
     * Returned as is by getUsers, so the adapter reads this very list.
     */
    private final List<User> users = new ArrayList<>();
    /**
     * The latest successful page answer, kept as the paging state for the next load; starts as a
     * fresh UserListP.
     */
    private UserListP listProtocol = new UserListP();

    public BlackListPresenter(EditInfoHost view) {
        this.view = view;
        mainApi = ApiProvider.getMainApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public UserListP getListProtocol() {
        return listProtocol;
    }

    public List<User> getUsers() {
        return users;
    }

    public void refreshData() {
        mainApi.syncUserList(null, listCallback(true));
    }

    public void loadMoreData() {
        // Once the last page is in, no request is sent and only the empty state is reported again.
        if (listProtocol.isLastPaged()) {
            view.updateEmptyState(users.isEmpty());
            return;
        }
        mainApi.syncUserList(listProtocol, listCallback(false));
    }

    private RequestDataCallback<UserListP> listCallback(final boolean refresh) {
        return new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP response) {
                if (handleProtocolResult(response, true)) {
                    if (response.getError() == response.ErrorNone) {
                        // Only a refresh clears the list, so a refresh answer replaces the rows
                        // while a load-more answer appends to them.
                        if (refresh) {
                            users.clear();
                        }
                        listProtocol = response;
                        if (response.getUsers() != null) {
                            users.addAll(response.getUsers());
                        }
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
                // Reported after every answer, failed ones included.
                view.updateEmptyState(users.isEmpty());
            }
        };
    }

    public void unblack(final User user) {
        view.showProgress();
        // The user's id goes out as text; on success the same User object is removed from the
        // list, so the row disappears only if the list holds that user.
        mainApi.fetchBaseByName(String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol response) {
                view.hideProgress();
                if (handleProtocolResult(response, true)) {
                    if (response.getError() == response.ErrorNone) {
                        users.remove(user);
                        view.updateEmptyState(users.isEmpty());
                    }
                    view.showToast(response.getError_reason());
                }
            }
        });
    }
}
