package c.m.m.seenwho;

import app.ui.BaseRequestPresenter;
import app.ui.visitors.WhoLookMePresenter;
import app.ui.visitors.WhoLookMeView;
import c.m.m.wholookme.WhoLookMeFragmentCMM;

/**
 * The users the current user viewed ("我看过谁"): the visitor list and its rows, asked for with
 * visitor type 1 where the other tab asks for type 0 (who viewed me).
 */
public class SeenWhoFragmentCMM extends WhoLookMeFragmentCMM {
    private static final int TYPE_SEEN_WHO = 1;

    @Override
    public BaseRequestPresenter getPresenter() {
        if (null == presenter) {
            presenter = new SeenWhoPresenter(this);
        }
        return presenter;
    }

    static class SeenWhoPresenter extends WhoLookMePresenter {
        SeenWhoPresenter(WhoLookMeView view) {
            super(view);
        }

        @Override
        public void loadMore() {
            if (userList.isLastPaged())
                view.requestDataFinish();
            else
                service.loadVisitors(TYPE_SEEN_WHO, userList, userListCallback);
        }

        @Override
        public void refresh() {
            userList.setUsers(null);
            service.loadVisitors(TYPE_SEEN_WHO, userList, userListCallback);
        }
    }
}
