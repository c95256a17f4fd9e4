package family;

import base.BaseView;

import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Family;

import java.util.List;

public interface FamilyListView extends BaseView {

    /**
     * The family list's tabs (each a page of families).
     */
    void showFamilyList(FamilyListP familyListP);

    /**
     * The user's own family, for the family card.
     */
    void showFamilyInfo(Family family);

    /**
     * The user is in no family.
     */
    default void hideFamilyInfo() {
        showEmptyState();
    }

    /**
     * The user is in no family (the page fragment's name for hideFamilyInfo).
     */
    default void showEmptyState() {
    }

    /**
     * A page that builds its tabs itself gives each menu its fragment here.
     */
    default void reInitFragments(List<BaseTabMenu> menus) {
    }

    void showBanners(List<Banner> banners, String type);
}
