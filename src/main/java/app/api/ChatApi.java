/*
 * Declares the chat server calls: sending and loading messages and history, emoticons, quick
 * replies, input reports, menus, muting, topic lists, blocking, deleting, recalling and reporting.
 * Each method returns nothing and delivers its result through the RequestDataCallback it is given.
 * Plain acknowledgements are typed as BaseProtocol or GeneralResultP.
 */
package app.api;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

public interface ChatApi {
    /**
     * Takes the whole ChatMsgDM object rather than separate fields and answers with a Chat.
     */
    void sendChatMessage(ChatMsgDM message, RequestDataCallback<Chat> callback);

    void loadChat(String requestId, RequestDataCallback<Chat> callback);

    void loadChatHistory(String user_id, String clientProductId, RequestDataCallback<Chat> callback);

    void loadEmoticons(String args_product_id, String args_version, RequestDataCallback<EmoticonListP> callback);

    void loadQuickReplies(String chatId, RequestDataCallback<QuickReplyListP> callback);

    void loadDefaultQuickReplies(RequestDataCallback<QuickReplyListP> callback);

    void searchQuickReplies(String chatId, RequestDataCallback<QuickReplyListP> callback);

    void reportInput(int inputType, String chatId, String type, RequestDataCallback<InputReport> callback);

    void submitFeedback(String content, String key, String type, String mediaUrl, RequestDataCallback<BaseProtocol> callback);

    void loadChatMenus(RequestDataCallback<MenuListP> callback);

    void setChatMuted(String chatId, boolean isGroup, RequestDataCallback<GeneralResultP> callback);

    /**
     * Takes a lastId and an int length beside the chat id, instead of the int index used by the
     * paged calls in UserApi.
     */
    void loadTopicList(String chatId, String lastId, int length, RequestDataCallback<TopicListP> callback);

    void blockChat(String args_product_id, String args_block, RequestDataCallback<BaseProtocol> callback);

    void deleteChat(String id, RequestDataCallback<BaseProtocol> callback);

    /**
     * Needs both the message id and the chatId it belongs to.
     */
    void recallMessage(String id, String chatId, RequestDataCallback<BaseProtocol> callback);

    void submitChatReport(String id, RequestDataCallback<GeneralResultP> callback);
}
