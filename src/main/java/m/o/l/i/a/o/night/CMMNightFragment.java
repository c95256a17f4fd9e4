package m.o.l.i.a.o.night;

import c.m.recommend.CMMRecommendFragment;

import com.app.model.protocol.bean.BaseTabMenu;

/**
 * The home tab's 夜聊 list: users read page by page from its tab's url.
 */
public class CMMNightFragment extends CMMRecommendFragment {

    public static CMMNightFragment newInstance(BaseTabMenu tabMenu) {
        CMMNightFragment fragment = new CMMNightFragment();
        fragment.tabMenu = tabMenu;
        return fragment;
    }

    public void refreshData() {
        loadFirstPage();
    }
}
