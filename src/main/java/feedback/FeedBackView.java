/*
 * Callbacks the feedback presenter makes to its screen for submit, the type list and images.
 */
package feedback;

import base.BaseView;

import com.app.model.protocol.BaseProtocol;

public interface FeedBackView extends BaseView {

    void onSubmitSuccess(BaseProtocol baseProtocol);

    void refreshTypeList();

    void onImageCountChanged();

    void onImageClick(int position);
}
