package gift;

import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.Gift;
import com.peltelor.at.userdetail.UserDetailWidgetAuthT;
import com.peltelor.main.at.R;

import detail.UserDetailPresenter;

/**
 * The profile screen's answers to its gift panel: the panel is laid over the screen while shown,
 * a refresh reloads the profile, and a tapped gift shows its description.
 */
public class GiftPresenter {

    public static void onGiftViewShow(UserDetailWidgetAuthT widget) {
        widget.setVisibility(R.id.giftview, View.VISIBLE);
    }

    public static void onGiftViewDismiss(UserDetailWidgetAuthT widget) {
        widget.setVisibility(R.id.giftview, View.GONE);
    }

    public static void onGiftViewRefresh(UserDetailWidgetAuthT widget) {
        UserDetailPresenter presenter = (UserDetailPresenter) widget.getPresenter();
        if (presenter.getUser() != null) {
            presenter.loadUserDetail(presenter.getUser().getId());
        }
    }

    public static void onGiftClick(UserDetailWidgetAuthT widget, Gift gift, String source) {
        if (gift != null && !TextUtils.isEmpty(gift.getContent())) {
            widget.showToast(gift.getContent());
        }
    }
}
