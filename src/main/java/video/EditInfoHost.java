package video;

import base.BaseView;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;

import java.util.List;

/**
 * The video-dating hub: its tabs come with the user list, its banners on their own.
 */
public interface EditInfoHost extends BaseView {

    void onUserListLoaded(UserListP userListP);

    void setBanners(List<Banner> banners);
}
