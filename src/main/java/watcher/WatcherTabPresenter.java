package watcher;

import app.ui.BaseProtocolPresenter;
import base.BaseView;

/**
 * Presenter of the visitors screen: the two tab fragments load their lists through their own
 * presenters, so this one only holds the screen.
 */
public class WatcherTabPresenter extends BaseProtocolPresenter {
    public WatcherTabView view;

    public WatcherTabPresenter(WatcherTabView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
