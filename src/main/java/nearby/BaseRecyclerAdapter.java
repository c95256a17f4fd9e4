package nearby;

import base.BaseView;

import com.app.model.protocol.bean.BaseTabMenu;

import java.util.List;

/**
 * The nearby list of the normal version.
 */
public interface BaseRecyclerAdapter extends BaseView {

    void onDataLoaded(boolean isEmpty);

    void onTabMenusChanged(List<BaseTabMenu> tabMenus);

    void playAccostAnimation(boolean isShow, int position);
}
