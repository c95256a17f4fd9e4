/*
 * Preview screen contract that receives the user to display.
 */
package app.views;

import base.BaseView;

import com.app.model.protocol.bean.User;

public interface PreviewView extends BaseView {
    void showUser(User user);
}
