/*
 * Presenter of the home tab: loadFirstPage fetches the user list once and hands it to the view,
 * which builds its tabs from it; the same view also takes errors.
 */
package yuanfen;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * The home tab of the auth version: loads the user search once to learn its tabs.
 */
public class YuanFenPresenter extends BaseProtocolPresenter {

    public YuanFenView view;

    public YuanFenPresenter(YuanFenView view) {
        this.view = view;
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public User getConfig() {
        return getUser2();
    }

    public void loadFirstPage() {
        ApiProvider.getContactApi().fetchUserList(new RequestDataCallback<UserListP>(false, true, this) {
            @Override
            public void dataCallback(UserListP p) {
                // The list is handed over before requestDataFinish, so the view already has its
                // data when it ends its loading state.
                view.onUserListLoaded(p);
                view.requestDataFinish();
            }
        });
    }
}
