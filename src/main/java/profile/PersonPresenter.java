/*
 * loadUser fetches the current user, stores it in the shared runtime data, rebuilds the menu list
 * from that user's top menus and then shows the user. The menu adapter reads the same list through
 * getMenus. getUser reads the user from the runtime data and keeps no copy here.
 */
package profile;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The "me" tab: the signed-in user, reloaded from the server, and the menus that come with it.
 */
public class PersonPresenter extends BaseProtocolPresenter {

    public PersonView view;
    public List<AppMenu> menus = new ArrayList<>();

    public PersonPresenter(PersonView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public void loadUser() {
        RequestDataCallback<User> callback = new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                view.requestDataFinish();
                // requestDataFinish runs before the check, so the loading state ends on failures
                // as well.
                if (handleProtocolResult(user, true) && user.isSuccess()) {
                    BaseRuntimeData.getInstance().setUser(user);
                    loadMenus();
                    view.showUser(user);
                }
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().fetchCurrentUser(callback);
    }

    /**
     * The menus of the user held now; the list a reload brings shows on the next change.
     */
    public void loadMenus() {
        // Clearing first keeps the list the same object the adapter reads, with no stale entries.
        menus.clear();
        User user = getUser();
        if (user != null && user.getTop_menus() != null) {
            menus.addAll(user.getTop_menus());
        }
    }

    public void openMenu(int position) {
        // Out-of-range positions, such as one from a row bound before the list shrank, are
        // ignored.
        if (position >= 0 && position < menus.size()) {
            getRouter().openUrl(menus.get(position).getUrl());
        }
    }
}
