package c.m.m.share.recent;

import c.m.m.share.users.SelectUsersFragment;

import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.ShareParam;

/**
 * The share tab that has no list URL of its own; selection and submit work as in
 * SelectUsersFragment.
 */
public class RecentContactFragment extends SelectUsersFragment {

    public RecentContactFragment(BaseTabMenu menu, ShareParam shareParam) {
        super(menu, shareParam);
    }
}
