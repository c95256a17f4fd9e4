/*
 * Screen callbacks for the guard list presenter: loaded pages, removal answers and a user's
 * options.
 */
package guard;

import base.BaseView;

import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;

public interface EditInfoHost extends BaseView {

    void onGuardDataLoaded(boolean isEmpty);

    void onGuardRemoveResult(GuardRemove info, String type);

    void showUserOptions(User user);
}
