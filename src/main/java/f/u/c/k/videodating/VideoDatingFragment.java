package f.u.c.k.videodating;

import c.m.recommend.CMMRecommendFragment;

import com.app.model.protocol.bean.BaseTabMenu;

/**
 * The home tab's 视频约会 list: users read page by page from its tab's url.
 */
public class VideoDatingFragment extends CMMRecommendFragment {

    public static VideoDatingFragment newInstance(BaseTabMenu tabMenu) {
        VideoDatingFragment fragment = new VideoDatingFragment();
        fragment.tabMenu = tabMenu;
        return fragment;
    }

    public void refreshData() {
        loadFirstPage();
    }
}
