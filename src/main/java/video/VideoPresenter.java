/*
 * Presenter of the video-dating hub: it asks for the nearby users' list and for the "p2p_video"
 * banners, and hands each reply to the EditInfoHost screen, which also takes errors. The loading
 * flag is only stored for callers to set and read; neither request here changes it.
 */
package video;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * The video-dating hub: the video users' list (for its tabs) and the hub's banners; whether the
 * first-use guide was shown.
 */
public class VideoPresenter extends BaseProtocolPresenter {

    public EditInfoHost view;
    public boolean loading = false;

    public VideoPresenter(EditInfoHost view) {
        this.view = view;
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public BaseProtocolPresenter getAppController() {
        return this;
    }

    public User getCurrentUser() {
        return getUser2();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void loadUserListData() {
        ApiProvider.getContactApi().loadNearbyUsers(new RequestDataCallback<UserListP>(false, true, this) {
            @Override
            public void dataCallback(UserListP p) {
                // The list goes to the screen as it arrives, with no handleProtocolResult or
                // isErrorNone test here, unlike the banners.
                view.onUserListLoaded(p);
            }
        });
    }

    public void refresh() {
        ApiProvider.getRoomApi().fetchBanners("p2p_video", new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP p) {
                // Banners are set only when handleProtocolResult accepts the reply and it carries
                // no error; otherwise the screen keeps the banners it had.
                if (handleProtocolResult(p, false) && p.isErrorNone()) {
                    view.setBanners(p.getBanners());
                }
            }
        });
    }
}
