/*
 * Screen contract for family limits, adding a callback for an updated Family.
 */
package app.family.limit;

import base.BaseView;

import com.app.model.protocol.bean.Family;

public interface FamilyLimitView extends BaseView {
    void onFamilyUpdated(Family family);
}
