/*
 * Presenter whose error view is the ProxyCallback passed in. getErrorView returns whatever the
 * public field holds when it is called.
 */
package proxy.callback;

import base.BaseView;

import app.ui.BaseProtocolPresenter;

public class ProxyCallbackAdapter extends BaseProtocolPresenter {

    public ProxyCallback callback;

    public ProxyCallbackAdapter(ProxyCallback callback) {
        this.callback = callback;
    }

    @Override
    public BaseView getErrorView() {
        return callback;
    }
}
