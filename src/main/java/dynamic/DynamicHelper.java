package dynamic;

import c.m.dynamiclist.CMMDynamicFragment;

import com.app.model.protocol.bean.BaseTabMenu;

import java.util.List;

public class DynamicHelper {

    /**
     * Tabs a feed page names go to the tab host, which keeps the fragments it already has.
     */
    @SuppressWarnings("unchecked")
    public static void showTabs(CMMDynamicFragment fragment, List tabs) {
        if (tabs != null && !tabs.isEmpty() && fragment.parentBaseFragment instanceof DynamicTabView) {
            ((DynamicTabView) fragment.parentBaseFragment).reInitFragments((List<BaseTabMenu>) tabs);
        }
    }
}
