/*
 * Screen callbacks the publish presenter drives: config loaded, preview, empty state, removal,
 * upload failure and successful publish.
 */
package app.dynamic.publish;

import base.BaseView;

import com.app.model.protocol.bean.Dynamic;

public interface PublishView extends BaseView {

    void onConfigLoaded();

    void previewMedia(int position);

    void updateEmptyState(boolean isEmpty);

    void delete(int position);

    void onUploadFailed();

    void onPublished(Dynamic object);
}
