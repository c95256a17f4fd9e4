/*
 * A view told through onTabsLoaded when the medal tabs arrive.
 */
package medaltab;

import base.BaseView;

import com.app.model.protocol.MedalsListP;

public interface MedalTabView extends BaseView {

    void onTabsLoaded(MedalsListP p);
}
