/*
 * A CMMRecommendFragment that only stores the tab menu and the parent fragment it is given.
 */
package c.m.recommend.auth.recommend;

import c.m.recommend.CMMRecommendFragment;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.BaseTabMenu;

/**
 * The recommended-users tab of the blocked-district home.
 */
public class CMMRecommendFragmentAuth extends CMMRecommendFragment {

    /**
     * The no-argument form leaves both fields unset, as when the system re-creates the fragment.
     */
    public CMMRecommendFragmentAuth() {
    }

    public CMMRecommendFragmentAuth(BaseTabMenu tabMenu, BaseFragment parentFragment) {
        this.tabMenu = tabMenu;
        this.parentFragment = parentFragment;
    }
}
