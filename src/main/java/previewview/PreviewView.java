/*
 * The preview screen's callbacks for a like, a return with a result, and an optional ring that
 * does nothing by default.
 */
package previewview;

import base.BaseView;

public interface PreviewView extends BaseView {
    void onLikeSuccess(String likeNum, int position);

    void onBackWithResult();

    default void onRingSuccess() {
    }
}
