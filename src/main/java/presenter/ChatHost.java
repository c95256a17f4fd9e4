package presenter;

import android.view.View;

import app.api2.RouterBaseActivity;

import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * What a group chat list asks of its screen: the messages, the group (its managers may recall any
 * message), and the actions its rows start.
 */
public interface ChatHost {

    List<Chat> getChats();

    Chat getChat(int position);

    boolean isShowTime(int position);

    User getCurrentUser();

    boolean isSelf(int userId);

    GroupChat getGroup();

    RouterBaseActivity getRouter();

    void mentionUser(User user);

    void onItemClick(View view, int position);

    void onMenuClick(String key, Chat chat);

    void resendChat(int position);

    void showGiftDialog(int userId, String nickname, String avatarUrl);

    void showUserDetail(User user);
}
