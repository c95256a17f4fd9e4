/*
 * What SettingPresenter drives on screen: the recommendation switch and loading indicator.
 */
package settings;

import base.BaseView;

public interface SettingView extends BaseView {

    void setRecommendChecked(boolean checked);

    void setLoading(boolean loading);
}
