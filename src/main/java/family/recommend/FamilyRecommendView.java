/*
 * View contract adding an empty-state toggle to the base view.
 */
package family.recommend;

import base.BaseView;

public interface FamilyRecommendView extends BaseView {
    void showEmptyState(boolean isEmpty);
}
