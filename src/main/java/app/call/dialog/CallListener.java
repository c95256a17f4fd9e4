/*
 * Contract for a view that is told when a call dialog arrives.
 */
package app.call.dialog;

import base.BaseView;

public interface CallListener extends BaseView{

    void onCallDetected();

}
