/*
 * Loads the dynamic feed's first page and passes it to the DynamicTabView, or null when loading
 * fails. Errors are reported through that same view. The store and the user come from the app's
 * shared providers.
 */
package dynamictab;

import app.api.ApiProvider;
import app.api.AppNavigator;
import app.api.BaseApiProvider;
import app.ui.BaseProtocolPresenter;
import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.User;

public class DynamicTabPresenter extends BaseProtocolPresenter {

    public DynamicTabView view;

    public DynamicTabPresenter(DynamicTabView view) {
        this.view = view;
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public AppNavigator getStore() {
        return BaseApiProvider.getCoreApi();
    }

    public User getUserConfig() {
        return getUser2();
    }

    public void loadDynamicList() {
        // The callback runs with the loaded page.
        RequestDataCallback<DynamicListP> callback = new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP page) {
                // The view gets the page only when handleProtocolResult accepts it and the page
                // carries no error. In every other case it gets null, and the view treats that as
                // a failed load.
                view.showDynamicList(handleProtocolResult(page, false) && page.isErrorNone() ? page : null);
            }
        };
        // The callback is registered with the presenter before the request that will call it is
        // started.
        addCallback(callback);
        // A new DynamicListP carries no paging state into the request.
        ApiProvider.getMainApi().fetchDynamicList(new DynamicListP(), callback);
    }
}
