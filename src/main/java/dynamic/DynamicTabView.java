package dynamic;

import base.BaseView;

import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.BaseTabMenu;

import java.util.List;

public interface DynamicTabView extends BaseView {

    /**
     * The first feed page with the tabs it names; null when it could not be loaded.
     */
    void onDynamicListLoaded(DynamicListP dynamicListP);

    int getCurrentFragmentIndex();

    void reInitFragments(List<BaseTabMenu> menus);
}
