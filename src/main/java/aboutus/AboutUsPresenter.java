/*
 * Presenter of the about-us screen: it hands back the view it was built with as its base view, and
 * getManager returns the presenter itself.
 */
package aboutus;

import app.ui.BaseProtocolPresenter;

import base.BaseView;

public class AboutUsPresenter extends BaseProtocolPresenter {

    private final AboutUsView view;

    public AboutUsPresenter(AboutUsView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public BaseProtocolPresenter getManager() {
        return this;
    }
}
