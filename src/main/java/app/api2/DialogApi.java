/*
 * Issues the call-related HTTP requests of the CallApi interface. Each method resolves an endpoint
 * path through RuntimeData's getURL and builds a NameValuePair list, a RequestParam form or a
 * query string. It then passes that to the shared HTTPCaller together with a response class and
 * the caller's callback. Results arrive only through that RequestDataCallback, and besides the
 * singleton instance no method keeps state between calls. Optional values are added only when
 * TextUtils.isEmpty reports them as neither null nor zero-length, so the server sees such fields
 * absent rather than blank.
 */
package app.api2;

import app.api.CallApi;
import app.album.UserState;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.PassionLampInfo;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.params.RequestParam;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:通话相关Api
 */

public class DialogApi implements CallApi {

    /**
     * Holds the object created by getInstance; being public and static, it can also be read or
     * reassigned directly by other code.
     */
    public static DialogApi instance;


    /**
     * Creates the instance on the first call and returns that same object afterwards; the declared
     * return type is CallApi, so callers see only the interface methods.
     */
    public static CallApi getInstance() {
        if (instance == null) {
            instance = new DialogApi();
        }
        return instance;
    }


    /**
     * 通话上报
     */
    @Override
    public void reportHeart(RequestParam requestParam, RequestDataCallback<ReportHeart> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/report"); // 服务器地址）
        // Sends the form built by toPost(false), while the other RequestParam-based methods here
        // call toPost() with no argument; the response is parsed into ReportHeart.
        HTTPCaller.Instance().post(ReportHeart.class, url, requestParam.toPost(false), dataCallback);
    }

    /**
     * 发起拨打信息
     */
    @Override
    public void sendRoomInfo(UserState userState, RequestDataCallback<BaseProtocol> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/prepare"); // 服务器地址）
        // receiver_id is always sent. The other fields come from UserState getters whose names
        // differ from the keys: nickname fills type, avatar fills call_from and token fills
        // child_type. Each of these is added only when non-empty.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("receiver_id", userState.getUserId() + ""));
        if (!TextUtils.isEmpty(userState.getNickname())) {
            params.add(new NameValuePair("type", userState.getNickname()));
        }
        if (!TextUtils.isEmpty(userState.getAvatar())) {
            params.add(new NameValuePair("call_from", userState.getAvatar()));
        }
        if (!TextUtils.isEmpty(userState.getToken())) {
            params.add(new NameValuePair("child_type", userState.getToken()));
        }
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, dataCallback);
    }

    /**
     * 加载热恋灯信息
     */
    @Override
    public void fetchPassionLamp(RequestParam requestParam, RequestDataCallback<PassionLampInfo> dataCallback) {
        String url = RuntimeData.getInstance().getURL("api/dialogs/get_passion_lamp_info"); // 服务器地址
        HTTPCaller.Instance().post(PassionLampInfo.class, url, requestParam.toPost(), dataCallback);
    }

    /**
     * 通话记录
     */
    @Override
    public void fetchCallRecords(CallRecordListP callRecordListP, RequestDataCallback<CallRecordListP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/histories"); // 服务器地址）
        // Starts at page 1 for a null list, a list without dialogs, or current page 0; otherwise
        // asks for the next page capped at total_page, e.g. current 2 of 5 gives 3, and current 5
        // of 5 gives 6, clamped back to 5.
        int page = 1;
        if (callRecordListP != null && callRecordListP.getDialogs() != null && callRecordListP.getCurrent_page() != 0) {
            page = callRecordListP.getCurrent_page() + 1;
            if (page >= callRecordListP.getTotal_page()) {
                page = callRecordListP.getTotal_page();
            }
        }
        // The page opens the query string, so operate_type can always be joined with &. A null
        // list or empty operate type leaves only the page.
        url = url + "?page=" + page;
        if (callRecordListP != null && !TextUtils.isEmpty(callRecordListP.getOperateType())) {
            url = url + "&operate_type=" + callRecordListP.getOperateType();
        }
        HTTPCaller.Instance().get(CallRecordListP.class, url, dataCallback);
    }

    /**
     * 通话日志打点上传
     */
    @Override
    public void submitCallFeedback(String dialogId, String channel, String action, String channelName, String data, String url, RequestDataCallback<GeneralResultP> dataCallback) {
        // Named purl because the url parameter carries a log location, which is sent as
        // agora_log_oss_url rather than used as the endpoint.
        String purl = RuntimeData.getInstance().getURL("/api/dialogs/channel_status"); // 服务器地址
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", dialogId));
        // The channel argument travels under the key uid and channelName under channel_no; id,
        // uid, action and channel_no are added even when their values are null or empty.
        params.add(new NameValuePair("uid", channel));
        params.add(new NameValuePair("action", action));
        params.add(new NameValuePair("channel_no", channelName));
        if (!TextUtils.isEmpty(data)) {
            params.add(new NameValuePair("data", data));
        }
        if (!TextUtils.isEmpty(url)) {
            params.add(new NameValuePair("agora_log_oss_url", url));
        }
        // Uses the post overload with a trailing false, which no other request in this class
        // passes.
        HTTPCaller.Instance().post(GeneralResultP.class, purl, params, dataCallback, false);
    }

    /**
     * 速配
     */
    @Override
    public void fetchSpeedDating(String type, RequestDataCallback<SpeedDating> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/fast_prepare"); // 服务器地址）
        // type is appended without a check, so a null type is concatenated as the text "null".
        url += "?type=" + type;
        HTTPCaller.Instance().get(SpeedDating.class, url, dataCallback);
    }

    /**
     * 获取扔球通话信息
     */
    @Override
    public void fetchThrowBallInfo(String type, RequestDataCallback<ThrowBallDialogInfo> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/throw_ball"); // 服务器地址）
        // Without a type the endpoint is requested with no query string at all.
        if (!TextUtils.isEmpty(type)) {
            url += "?type=" + type;
        }
        HTTPCaller.Instance().get(ThrowBallDialogInfo.class, url, dataCallback);
    }

    /**
     * 挂断通话
     */
    @Override
    public void closeCall(String id, String closeType, RequestDataCallback<Close> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/close"); // 服务器地址）
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", id));
        // close_type is optional; only the dialog id is always sent.
        if (!TextUtils.isEmpty(closeType)) {
            params.add(new NameValuePair("close_type", closeType));
        }
        HTTPCaller.Instance().post(Close.class, url, params, dataCallback);
    }

    /**
     * 提交评价信息
     */
    @Override
    public void startCall(String id, String content, String commentOptionIds, int star, RequestDataCallback<BaseProtocol> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/comment"); // 服务器地址）
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", id));
        if (!TextUtils.isEmpty(content)) {
            params.add(new NameValuePair("content", content));
        }
        if (!TextUtils.isEmpty(commentOptionIds)) {
            params.add(new NameValuePair("comment_option_ids", commentOptionIds));
        }
        // A star of 0 or below omits the field, e.g. star 4 is sent as "4" while star 0 sends
        // nothing.
        if (star > 0) {
            params.add(new NameValuePair("star", star + ""));
        }
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, dataCallback);
    }

    /**
     * 热恋灯
     */
    @Override
    public void cancelCallRequest(RequestParam requestParam, RequestDataCallback<BaseProtocol> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/passion_lamp"); // 服务器地址）
        // Posts the RequestParam form to the passion lamp endpoint and parses the reply only as a
        // BaseProtocol.
        HTTPCaller.Instance().post(BaseProtocol.class, url, requestParam.toPost(), dataCallback);
    }


    /**
     * 发起通话信息
     */
    @Override
    public void call(AgoraDialog agoraDialogP, RequestDataCallback<AgoraDialog> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/call"); // 服务器地址
        List<NameValuePair> params = new ArrayList<>();
        // getReceiver() must be non-null or this line throws a NullPointerException; the receiver
        // id is turned into text by concatenation.
        params.add(new NameValuePair("receiver_id", agoraDialogP.getReceiver().getId() + ""));
        if (!TextUtils.isEmpty(agoraDialogP.getCall_from())) {
            params.add(new NameValuePair("call_from", agoraDialogP.getCall_from()));
        }
        if (!TextUtils.isEmpty(agoraDialogP.getChildType())) {
            params.add(new NameValuePair("child_type", agoraDialogP.getChildType()));
        }
        String agoraSdkVersion = "3.7.0.2";
        if (!TextUtils.isEmpty(agoraSdkVersion)) {
            params.add(new NameValuePair("agora_version", agoraSdkVersion));// 声网sdk版本号
        }
        // Logs before the emptiness check, so a null or empty type is still written to the log but
        // not sent.
        MLog.i("ansen", "拨打类型 type:" + agoraDialogP.getType());
        if (!TextUtils.isEmpty(agoraDialogP.getType())) {
            params.add(new NameValuePair("type", agoraDialogP.getType()));// 拨打类型
        }
        HTTPCaller.Instance().post(AgoraDialog.class, url, params, dataCallback);
    }

    /**
     * 同意或者取消通话
     */
    @Override
    public void fetchAgoraDialog(String id, String responseType, RequestDataCallback<AgoraDialog> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/response"); // 服务器地址
        List<NameValuePair> params = new ArrayList<>();
        // id is already a String, so the concatenation only changes a null id into the text
        // "null".
        params.add(new NameValuePair("id", id + ""));
        // response_type is sent unconditionally, whatever its value.
        params.add(new NameValuePair("response_type", responseType));
        String agoraSdkVersion = "3.7.0.2";
        if (!TextUtils.isEmpty(agoraSdkVersion)) {
            params.add(new NameValuePair("agora_version", agoraSdkVersion));// 声网sdk版本号
        }
        HTTPCaller.Instance().post(AgoraDialog.class, url, params, dataCallback);
    }

    @Override
    public void respondCall(String id, String responseType, RequestDataCallback<AgoraDialog> dataCallback) {
        // Sends exactly the same request as fetchAgoraDialog.
        fetchAgoraDialog(id, responseType, dataCallback);
    }

    /**
     * 获取即兴说话题
     */
    @Override
    public void fetchCallTopic(RequestDataCallback<Topic> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/fast_talk"); // 服务器地址）
        // Posts with a null parameter list, so no fields of its own go with the request.
        HTTPCaller.Instance().post(Topic.class, url, null, dataCallback);
    }


    /**
     * Desc: 热恋灯上报
     */
    @Override
    public void markCallRead(String dialogId, String type) {
        String url = RuntimeData.getInstance().getURL("api/dialogs/passion_lamp_report");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("id", dialogId));
        params.add(new NameValuePair("type", type));
        MLog.d("report fuck", "type = " + type);
        // Passes a null callback; since this method takes no callback either, the caller receives
        // no result.
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, null);
    }

    /**
     * 配对速配
     */
    @Override
    public void fetchSpeedDatingByPair(String type, String isRemind, RequestDataCallback<SpeedDating> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/fast"); // 服务器地址）
        // Both type and is_remind are appended without checks, and is_remind can use & because
        // type has already opened the query.
        url += "?type=" + type;
        url += "&is_remind=" + isRemind;
        HTTPCaller.Instance().get(SpeedDating.class, url, dataCallback);
    }

    /**
     * 关闭速配
     */
    @Override
    public void fetchSpeedDatingByTarget(String type, String action, RequestDataCallback<SpeedDating> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/fast_close"); // 服务器地址）
        url += "?type=" + type;
        // action is optional, while type is always present in the query.
        if (!TextUtils.isEmpty(action)) {
            url += "&action=" + action;
        }
        HTTPCaller.Instance().get(SpeedDating.class, url, dataCallback);
    }

    /**
     * 获取通话详情
     */
    @Override
    public void fetchAgoraDialogById(String id, RequestDataCallback<AgoraDialog> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/detail"); // 服务器地址）
        // The dialog id goes into the query string exactly as given.
        url += "?id=" + id;
        HTTPCaller.Instance().get(AgoraDialog.class, url, dataCallback);
    }

    /**
     * 关闭扔球通话
     */
    @Override
    public void submitCallAction(String action, RequestDataCallback<BaseProtocol> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/throw_ball_close"); // 服务器地址
        List<NameValuePair> params = new ArrayList<>();
        // With an empty action the post carries an empty parameter list.
        if (!TextUtils.isEmpty(action)) {
            params.add(new NameValuePair("action", action));
        }
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, dataCallback);
    }

    /**
     * 发送热恋灯
     */
    @Override
    public void fetchPassionLampByParam(RequestParam requestParam, RequestDataCallback<PassionLampInfo> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/send_passion_lamp_gift"); // 服务器地址
        // Same RequestParam form as fetchPassionLamp but posted to the gift-sending endpoint.
        HTTPCaller.Instance().post(PassionLampInfo.class, url, requestParam.toPost(), dataCallback);
    }

    /**
     * 获取评价选项
     */
    @Override
    public void fetchCommentOptions(String id, RequestDataCallback<CommentOptionListP> dataCallback) {
        String url = RuntimeData.getInstance().getURL("/api/dialogs/comment_options"); // 服务器地址）
        // The id is appended to the query as given, without any emptiness check.
        url += "?id=" + id;
        HTTPCaller.Instance().get(CommentOptionListP.class, url, dataCallback);
    }
}
