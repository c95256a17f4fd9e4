/*
 * Callbacks through which CreateDynamicPresenter drives the screen for composing and publishing a
 * post.
 */
package publish;

import base.BaseView;

import com.app.model.protocol.bean.Dynamic;

public interface DynamicView extends BaseView {
    void onItemClick(int position);

    void delete(int position);

    void setEmptyState(boolean b);

    void onConfigLoaded();

    void onPublishSuccess(Dynamic object);

    void onUploadFailed();
}
