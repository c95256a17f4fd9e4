package dynamictab;

import base.BaseView;

import com.app.model.protocol.DynamicListP;

public interface DynamicTabView extends BaseView {

    /**
     * The first feed page with the tabs it names; null when it could not be loaded.
     */
    void showDynamicList(DynamicListP dynamicList);

    int getCurrentFragmentIndex();
}
