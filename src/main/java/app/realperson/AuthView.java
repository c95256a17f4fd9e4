/*
 * BaseView plus finish, which the presenter calls to close the screen.
 */
package app.realperson;

import base.BaseView;

public interface AuthView extends BaseView {
    void finish();
}
