/*
 * Loads the share screen's tab list of users for a SelectView, showing progress while the request
 * runs.
 */
package base;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.util.BaseConst;

/**
 * Loads the tabs of the share screen; a failed load hands the view null.
 */
public class SelectPresenter extends BaseProtocolPresenter {
    public SelectView view;

    public SelectPresenter(SelectView view) {
        this.view = view;
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public void loadUsers() {
        view.showProgress();
        ApiProvider.getContactApi().searchUsers(BaseConst.API.API_ROOMS_SHARE_TAB, null, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP response) {
                // The finish is signalled before the answer is judged, so progress ends on success
                // and failure alike; any rejected or unsuccessful answer reaches the view as null.
                view.requestDataFinish();
                if (handleProtocolResult(response, true) && response.isSuccess()) {
                    view.onUserListLoaded(response);
                } else {
                    view.onUserListLoaded(null);
                }
            }
        });
    }
}
