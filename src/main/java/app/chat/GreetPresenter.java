/*
 * Keeps the user list of a greeting screen and sends one greeting request for every selected user.
 * setUsers stores a non-empty list and marks each entry selected, and the view can then toggle
 * selections on the same User objects. sendGreeting joins the selected ids into a comma-separated
 * string and passes it to requestBaseByName; once the reply passes handleProtocolResult its error
 * reason is toasted, and onGreetSuccess follows only on success.
 */
package app.chat;

import app.api.AppConfigRegistry;
import app.ui.BaseProtocolPresenter;

import base.BaseView;
import views.LifecycleOwner2;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class GreetPresenter extends BaseProtocolPresenter {


    public LifecycleOwner2 view;

    public List<User> users;

    public GreetPresenter(LifecycleOwner2 view) {
        this.view = view;
        users = new ArrayList<>();
    }


    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser(int position) {
        return users.get(position);
    }

    public void sendGreeting() {

        String userId = "";

        // Each selected id gets a trailing comma; for example, selected ids 7 and 9 give "7,9,"
        // and the trim below turns that into "7,9".
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelect()) {
                userId += users.get(i).getId() + ",";
            }
        }

        // An empty string means nothing was selected, so a prompt is toasted and no request is
        // made.
        if (!TextUtils.isEmpty(userId)) {
            userId = userId.substring(0, userId.length() - 1);
        } else {
            view.showToast("请选择搭讪的人");
            return;
        }

        AppConfigRegistry.mainApi().requestBaseByName(userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(int totalItem, BaseProtocol baseProtocol) {
                if (handleProtocolResult(baseProtocol, true)) {
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.isSuccess()) {
                        view.onGreetSuccess();
                    }
                }
            }
        });

    }


    /**
     * True only when exactly one user is selected; zero or several selections give false.
     */
    public boolean isSingleSelected() {

        int selectCount = 0;

        for (int i = 0; i < users.size(); i++) {
            if (getUser(i).isSelect()) {
                selectCount++;
            }
        }

        if (selectCount == 1) {
            return true;
        } else {
            return false;
        }
    }

    public void showMessage(String message) {
        view.showToast(message);
    }


    public List<User> getUsers() {
        return users;
    }

    /**
     * A null or empty list is ignored and the previous list kept; otherwise the given list object
     * itself is stored and every entry in it is marked selected.
     */
    public void setUsers(List<User> users) {
        if (users != null && users.size() > 0) {
            this.users = users;
            for (int i = 0; i < this.users.size(); i++) {
                this.users.get(i).setSelect(true);
            }
        }
    }
}
