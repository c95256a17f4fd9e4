/*
 * The screen of the "me" tab, shown the reloaded user.
 */
package profile;

import base.BaseView;

import com.app.model.protocol.bean.User;

public interface PersonView extends BaseView {

    void showUser(User user);
}
