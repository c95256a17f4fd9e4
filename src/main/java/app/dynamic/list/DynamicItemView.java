/*
 * Declares the callbacks that update one dynamic's item view: like and follow counts, the avatar's
 * follow state, video display and a list of tab menus.
 */
package app.dynamic.list;

import base.BaseView;

import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Dynamic;

import java.util.List;

public interface DynamicItemView extends BaseView {
    void setLikeState(boolean isLike, int likeNum);
    void bindDynamic(Dynamic dynamic);
    void setFollowState(boolean state, int fansNum);

    void showVideo(Dynamic dynamic);

    void setAvatarState(boolean isFollow, int uid);

    //标签列表
    void showTabMenus(List<BaseTabMenu> tabList);
}
