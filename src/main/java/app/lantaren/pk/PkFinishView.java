/*
 * Implemented by the screen the presenter notifies after refilling ranks.
 */
package app.lantaren.pk;

import base.BaseView;

public interface PkFinishView extends BaseView {

    /** 排行榜更新 */
    void onRankUpdated();
}
