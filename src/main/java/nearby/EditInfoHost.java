package nearby;

import base.BaseView;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.BaseTabMenu;

import java.util.List;

/**
 * The nearby list with a banner header (blocked-district version).
 */
public interface EditInfoHost extends BaseView {

    void updateEmptyState(boolean isEmpty);

    void setTabMenus(List<BaseTabMenu> tabMenus);

    void showBanners(List<Banner> banners);
}
