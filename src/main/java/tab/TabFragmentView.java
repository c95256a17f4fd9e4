package tab;

import com.app.model.protocol.bean.BaseTabMenu;

import java.util.List;

/**
 * A fragment in a tab pager; a tab container also answers which tab is shown and takes a new
 * list of tabs.
 */
public interface TabFragmentView {

    default int getCurrentFragmentIndex() {
        return 0;
    }

    default void reInitFragments(List<BaseTabMenu> tabMenus) {
    }
}
