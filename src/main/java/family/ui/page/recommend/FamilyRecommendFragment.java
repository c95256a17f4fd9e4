package family.ui.page.recommend;

import bzq.vnui.pccnth.recommend.TwhfFamilyRecommendFragment;

import com.app.model.protocol.bean.BaseTabMenu;

/**
 * The family page fragment's name for a tab of families.
 */
public class FamilyRecommendFragment extends TwhfFamilyRecommendFragment {

    public FamilyRecommendFragment() {
    }

    public FamilyRecommendFragment(BaseTabMenu menu) {
        super(menu);
    }

    public void refreshList() {
        refresh();
    }
}
