/*
 * Fetches the first feed page once to learn its tabs and passes it to
 * DynamicTabView.onDynamicListLoaded. It passes null when the protocol check fails or the page
 * reports an error.
 */
package dynamic;

import app.api.ApiProvider;
import app.api.AppNavigator;
import app.api.BaseApiProvider;
import app.api2.RouterBaseActivity;
import app.ui.BaseProtocolPresenter;
import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;

public class DynamicTabPresenter extends BaseProtocolPresenter {

    public DynamicTabView view;

    public DynamicTabPresenter(DynamicTabView view) {
        this.view = view;
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public AppNavigator getStorage() {
        return BaseApiProvider.getCoreApi();
    }

    public RouterBaseActivity getAnalytics() {
        return getNavigator();
    }

    public void loadTabs() {
        RequestDataCallback<DynamicListP> callback = new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP page) {
                // handleProtocolResult runs first, so isErrorNone is read only on a page it
                // accepted. Both checks must pass for the page to be forwarded.
                view.onDynamicListLoaded(handleProtocolResult(page, false) && page.isErrorNone() ? page : null);
            }
        };
        // The callback is registered with the presenter before the request goes out.
        addCallback(callback);
        ApiProvider.getMainApi().fetchDynamicList(new DynamicListP(), callback);
    }
}
