/*
 * Main tab screen contract. It shows incoming chat messages and the guides, reminders and tags
 * driven by an InterAction payload, and it closes the newbie task guide.
 */
package app.views;

import base.BaseView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.InterAction;

public interface MainTabView extends BaseView {
    void showChatMessage(ChatMsgDM message);

    void showUpdateProfileGuide(InterAction interAction);

    void showFollowLiveRemind();

    void showLiveFreeTag(InterAction interAction);

    void closeNewbieTaskGuide();

    void showFeedGuide(InterAction interAction);
}
