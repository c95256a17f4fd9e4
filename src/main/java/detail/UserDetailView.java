/*
 * Callbacks a profile screen implements so UserDetailPresenter can deliver the profile, dynamics
 * pages, feed ban status (-1 when unavailable), and follow, remark and voice-like results.
 */
package detail;

import base.BaseView;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface UserDetailView extends BaseView {

    void updateUserInfo(User user);

    void onFeedStatus(int feedStatus);

    void onFollowChanged(User user);

    void onDynamicsLoaded(List<Dynamic> dynamics, int tab);

    void onRemarkUpdated(User user);

    void onVoiceLiked(String likeNum);

    void showGuardGift();
}
