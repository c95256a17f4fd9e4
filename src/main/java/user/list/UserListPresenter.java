/*
 * Fetches the user list through the contact API, showing a loading indicator first and handing the
 * response to the view when it arrives. The event and status callbacks from EventListener do
 * nothing. onDestroy unregisters this class from AppStateManager.
 */
package user.list;

import event.AppStateManager;
import event.EventListener;

import base.BaseView;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import c.m.m.auth.yuanfen.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

import java.util.List;

public class UserListPresenter extends BaseProtocolPresenter implements EventListener {
    public UserListView view;

    public UserListPresenter(UserListView view) {
        this.view = view;
        ApiProvider.getRoomApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppStateManager.getInstance().unregister(UserListPresenter.class);
    }

    @Override
    public void onEvent(String event, List args) {
    }

    @Override
    public void onStatus(int state) {

    }


    public void loadUserList() {
        view.showProgress(R.string.loading, false, true);
        ApiProvider.getContactApi().fetchUserList(userListCallback);
    }


    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP response) {
            // Passes the response straight to the view, then ends the loading state.
            view.showUserList(response);
            view.requestDataFinish();
        }
    };


}
