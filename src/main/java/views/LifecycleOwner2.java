/*
 * Screen told when a greeting was sent successfully.
 */
package views;

import base.BaseView;

public interface LifecycleOwner2 extends BaseView {
    void onGreetSuccess();
}
