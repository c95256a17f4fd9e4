/*
 * Builds HTTP requests for the chat, quick-reply, emoticon, menu, report and input-status
 * endpoints and hands each one to the shared HTTPCaller, which delivers the parsed protocol object
 * to the caller's RequestDataCallback. Every method first turns a relative path into a full URL
 * through RuntimeData.getURL. POST calls then collect form fields as NameValuePair lists, while
 * GET calls append query parameters to the URL string. No method returns a result itself, and the
 * only state is the lazily created singleton, so the calls need no particular order.
 */
package app.api2;

import android.net.Uri;
import android.text.TextUtils;

import app.api.ChatApi;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InputReport;
import com.app.model.protocol.bean.Video;
import com.app.util.MLog;
import com.bee.beeprobe.BeeProbe;

import java.util.ArrayList;
import java.util.List;

public class ChatApiImpl implements ChatApi {

    /**
     * Created on the first getInstance call and never cleared by this class, so later calls get
     * the same object.
     */
    public static ChatApiImpl instance;

    public static ChatApiImpl getInstance() {
        if (instance == null) {
            instance = new ChatApiImpl();
        }
        return instance;
    }

    @Override
    public void loadTopicList(String userId, String query, int refresh, RequestDataCallback<TopicListP> callback) {
        // The topic list is a POST; category_id is sent only for a non-empty query, so null or ""
        // asks for the unfiltered list.
        String url = RuntimeData.getInstance().getURL("/api/chats/topics");

        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", userId));

        if (!TextUtils.isEmpty(query)) {
            pairs.add(new NameValuePair("category_id", query));
        }

        // refresh is sent as its decimal text, for example 1 becomes "1".
        pairs.add(new NameValuePair("refresh", String.valueOf(refresh)));

        HTTPCaller.Instance().post(TopicListP.class, url, pairs, callback);
    }

    @Override
    public void sendChatMessage(ChatMsgDM message, RequestDataCallback<Chat> callback) {
        // Recalled messages are dropped here and the callback is never invoked, so the caller gets
        // no success or failure.
        if (message.isRecall()) {
            MLog.i("chat","create isRecall true");
            return;
        }

        String url = RuntimeData.getInstance().getURL("/api/chats/create");
        List<NameValuePair> pairs = new ArrayList<>();

        // The target id is the absolute value of the group id, for example -42 is sent as "42".
        // Math.abs leaves Integer.MIN_VALUE negative.
        int userId = message.getGroupId();
        userId = Math.abs(userId);

        pairs.add(new NameValuePair("user_id", "" + userId));
        pairs.add(new NameValuePair("content_type", message.getContent_type()));

        // Only one content branch runs, chosen by the message type. A type matching none of them
        // sends just user_id, content_type and the common trailing fields.
        if (message.isText()) {
            pairs.add(new NameValuePair("content", message.getTextContent()));
        } else if (message.isAudio()) {
            Audio audio = message.getAudio();
            // String concatenation turns a null URL or duration into the text "null" instead of
            // leaving the field out.
            pairs.add(new NameValuePair("file_oss_url", "" + audio.getFile_oss_url()));
            pairs.add(new NameValuePair("duration", "" + audio.getDuration()));
            // quick_reply_id is sent only when it is positive; zero or negative means the audio is
            // not tied to a quick reply.
            if (audio.getQuick_reply_id() > 0) {
                pairs.add(new NameValuePair("quick_reply_id", "" + audio.getQuick_reply_id()));
            }
        } else if (message.isImage() || message.isPrivateImage()) {
            Image image = message.getImage();
            pairs.add(new NameValuePair("file_oss_url", image.getFile_oss_url()));
            pairs.add(new NameValuePair("size", image.getSize()));

            // The keyword is nested under the id check, so a keyword without an emoticon id is
            // never sent.
            if (!TextUtils.isEmpty(image.getEmoticonId())) {
                pairs.add(new NameValuePair("emoticon_id", image.getEmoticonId()));

                if (!TextUtils.isEmpty(image.getEmoticon_keyWord())) {
                    pairs.add(new NameValuePair("emoticon_keyword", image.getEmoticon_keyWord()));
                }
            }
            MLog.d("ansen", "表情id:" + image.getEmoticonId());
        } else if (message.isPrivateVideo()) {
            Video video = message.getVideo();
            pairs.add(new NameValuePair("duration", "" + video.getDuration()));
            pairs.add(new NameValuePair("file_oss_url", video.getFile_oss_url()));
        }

        // local_id is added only when the message carries one.
        if (message.getLocalId() != null) {
            pairs.add(new NameValuePair("local_id", "" + message.getLocalId()));
        }

        MLog.i("chat", "create message:" + message.getType() + " ;userId:" + userId + " content:" + message.getTextContent());

        // from and re_send are optional, and re_send is either "1" or absent, never "0".
        if (!TextUtils.isEmpty(message.getFrom())) {
            pairs.add(new NameValuePair("from", message.getFrom()));
        }
        if (message.isRe_send()) pairs.add(new NameValuePair("re_send", "1"));
        // Every send carries the probe info string from BeeProbe.instance().getInfo(false, false)
        // in the ext field.
        pairs.add(new NameValuePair("ext", BeeProbe.instance().getInfo(false, false)));
        HTTPCaller.Instance().post(Chat.class, url, pairs, callback, false);
    }


    @Override
    public void loadQuickReplies(String userId, RequestDataCallback<QuickReplyListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/quick_replies");

        // user_id is appended without encoding, and an empty id requests the list with no query
        // string.
        if (!TextUtils.isEmpty(userId)) {
            url += "?user_id=" + userId;
        }

        HTTPCaller.Instance().get(QuickReplyListP.class, url, callback);
    }

    @Override
    public void blockChat(String id, String remark, RequestDataCallback<BaseProtocol> callback) {
        // blockChat posts id and remark to the quick-reply remark endpoint and expects only a base
        // response.
        String url = RuntimeData.getInstance().getURL("/api/quick_replies/remark");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        pairs.add(new NameValuePair("remark", remark));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    @Override
    public void deleteChat(String id, RequestDataCallback<BaseProtocol> callback) {
        // deleteChat posts just the id to the quick-reply delete endpoint.
        String url = RuntimeData.getInstance().getURL("/api/quick_replies/delete");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    @Override
    public void loadChatHistory(String userId, String replyId, RequestDataCallback<Chat> callback) {
        // This sends user_id and quick_reply_id to the chat quick_reply endpoint, and the response
        // is parsed as a single Chat.
        String url = RuntimeData.getInstance().getURL("/api/chats/quick_reply");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", userId));
        pairs.add(new NameValuePair("quick_reply_id", replyId));
        HTTPCaller.Instance().post(Chat.class, url, pairs, callback);
    }

    @Override
    public void loadChatMenus(RequestDataCallback<MenuListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/menu");
        HTTPCaller.Instance().get(MenuListP.class, url, callback);
    }


    public void getQuickReplyListFiltered(String type, String scene, RequestDataCallback<QuickReplyListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/quick_replies/list");
        // The constant "?1=1" opens the query string so that each optional filter can start with
        // "&". For example, type "a b" and an empty scene give ".../list?1=1&type=a%20b".
        url += "?1=1";

        if (!TextUtils.isEmpty(type)) {
            url += "&type=" + Uri.encode(type);
        }

        if (!TextUtils.isEmpty(scene)) {
            url += "&scene=" + Uri.encode(scene);
        }

        HTTPCaller.Instance().get(QuickReplyListP.class, url, callback);
    }


    @Override
    public void loadEmoticons(String key, String user_id, RequestDataCallback<EmoticonListP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/emoticons");

        // Both parameters are always appended and encoded, even when they are empty.
        url += "?key_word=" + Uri.encode(key) + "&user_id=" + Uri.encode(user_id);

        HTTPCaller.Instance().get(EmoticonListP.class, url, callback);
    }

    @Override
    public void submitFeedback(String id, String duration, String fileOssUrl, String remark, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/quick_replies/create");

        List<NameValuePair> pairs = new ArrayList<>();
        // chat_id is optional, but duration, file_oss_url and remark are always added, even when
        // null.
        if (!TextUtils.isEmpty(id)) {
            pairs.add(new NameValuePair("chat_id", id));
        }
        pairs.add(new NameValuePair("duration", duration));
        pairs.add(new NameValuePair("file_oss_url", fileOssUrl));
        pairs.add(new NameValuePair("remark", remark));

        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback);
    }

    @Override
    public void reportInput(int userId, String status, String type, RequestDataCallback<InputReport> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/input_status");

        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", "" + userId));
        pairs.add(new NameValuePair("status", status));
        // type is optional. The request goes out with the flag set to true, and the log line is
        // written after the request is dispatched, not after it completes.
        if (!TextUtils.isEmpty(type)) pairs.add(new NameValuePair("type", type));
        HTTPCaller.Instance().post(InputReport.class, url, pairs, callback, true);

        MLog.d("input_status", " userid:" + userId + " status:" + status + " type:" + type);
    }

    @Override
    public void recallMessage(String id, String from, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/delete");

        List<NameValuePair> pairs = new ArrayList<>();

        // The recall request posts from, when present, and the message id to the chat delete
        // endpoint.
        if (!TextUtils.isEmpty(from)) {
            pairs.add(new NameValuePair("from", from));
        }

        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, pairs, callback, false);
    }

    @Override
    public void loadChat(String chatId, RequestDataCallback<Chat> callback) {
        // loadChat posts the id to the chat recall endpoint and parses the reply as a Chat.
        String url = RuntimeData.getInstance().getURL("/api/chats/recall");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("id", chatId));

        HTTPCaller.Instance().post(Chat.class, url, pairs, callback);
    }

    @Override
    public void setChatMuted(String id, boolean isMuted, RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/read_receipt");
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("ids", id));
        // The id goes out under the plural field name ids, and the boolean is sent as 1 for true
        // and 0 for false.
        pairs.add(new NameValuePair("secretly_see", "" + (isMuted ? 1 : 0)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback, true);
    }

    @Override
    public void loadDefaultQuickReplies(RequestDataCallback<QuickReplyListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/quick_replies/template");

        HTTPCaller.Instance().get(QuickReplyListP.class, url, callback);
    }

    @Override
    public void submitChatReport(String id, RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/report");
        List<NameValuePair> pairs = new ArrayList<>();
        // The report sends the id under the ids field.
        pairs.add(new NameValuePair("ids", id));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback, false);
    }

    @Override
    public void searchQuickReplies(String content, RequestDataCallback<QuickReplyListP> callback) {
        // The search text becomes the type filter with an empty scene, which is then omitted. For
        // example, "hi" requests ".../list?1=1&type=hi".
        getQuickReplyListFiltered(content, "", callback);
    }

}
