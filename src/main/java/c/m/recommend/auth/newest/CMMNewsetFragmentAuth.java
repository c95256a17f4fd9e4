package c.m.recommend.auth.newest;

import app.ui.BaseRequestPresenter;

import c.m.recommend.CMMRecommendFragment;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.BaseTabMenu;

/**
 * The newest-users tab of the blocked-district home: the recommended list read from the newest
 * users unless its tab names another url.
 */
public class CMMNewsetFragmentAuth extends CMMRecommendFragment {

    public CMMNewsetFragmentAuth() {
    }

    public CMMNewsetFragmentAuth(BaseTabMenu tabMenu, BaseFragment parentFragment) {
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            super.getPresenter();
            presenter.setKeyword("/api/user_search/newest");
        }
        return presenter;
    }
}
