/*
 * Declares call-related server requests, reached through ApiProvider.getCallApi. Each operation
 * hands its outcome to the RequestDataCallback passed as its last argument, typed to the bean that
 * comes back. The exception is markCallRead, which takes no callback, so it gives the caller no
 * result or error to react to. Several methods take only positional Strings, so the compiler does
 * not check their argument order.
 */
package app.api;

import app.album.UserState;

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

public interface CallApi {
    /**
     * The input and the result share the AgoraDialog type, but the result arrives only through the
     * callback.
     */
    void call(AgoraDialog agoraDialog, RequestDataCallback<AgoraDialog> agoraDialog2);

    void closeCall(String id, String value, RequestDataCallback<Close> close);

    void fetchAgoraDialog(String id, String value, RequestDataCallback<AgoraDialog> agoraDialog);

    void fetchAgoraDialogById(String id, RequestDataCallback<AgoraDialog> agoraDialog);

    void respondCall(String id, String responseType, RequestDataCallback<AgoraDialog> agoraDialog);

    /**
     * The caller supplies a CallRecordListP and receives a CallRecordListP back through the
     * callback.
     */
    void fetchCallRecords(CallRecordListP callRecordList, RequestDataCallback<CallRecordListP> callRecordListP);

    void fetchCallTopic(RequestDataCallback<Topic> topic);

    void fetchCommentOptions(String id, RequestDataCallback<CommentOptionListP> commentOptionListP);

    /**
     * fetchPassionLamp and fetchPassionLampByParam have identical signatures, so a call to the
     * wrong one still compiles.
     */
    void fetchPassionLamp(RequestParam requestParam, RequestDataCallback<PassionLampInfo> passionLampInfo);

    void fetchPassionLampByParam(RequestParam requestParam, RequestDataCallback<PassionLampInfo> passionLampInfo);

    void fetchSpeedDating(String id, RequestDataCallback<SpeedDating> speedDating);

    /**
     * fetchSpeedDatingByPair and fetchSpeedDatingByTarget share a signature; fetchSpeedDating
     * takes one String fewer.
     */
    void fetchSpeedDatingByPair(String id, String value, RequestDataCallback<SpeedDating> speedDating);

    void fetchSpeedDatingByTarget(String id, String value, RequestDataCallback<SpeedDating> speedDating);

    void fetchThrowBallInfo(String id, RequestDataCallback<ThrowBallDialogInfo> throwBallDialogInfo);

    void cancelCallRequest(RequestParam requestParam, RequestDataCallback<BaseProtocol> baseProtocol);

    void markCallRead(String id, String value);

    void reportHeart(RequestParam requestParam, RequestDataCallback<ReportHeart> reportHeart);

    void sendRoomInfo(UserState userState, RequestDataCallback<BaseProtocol> baseProtocol);

    void startCall(String id, String value, String extra, int type, RequestDataCallback<BaseProtocol> baseProtocol);

    void submitCallAction(String id, RequestDataCallback<BaseProtocol> baseProtocol);

    /**
     * Takes six Strings in a row, so swapping any two still compiles; each argument must sit in
     * the position the implementation reads it from.
     */
    void submitCallFeedback(String id, String value, String extra, String option, String note, String tag, RequestDataCallback<GeneralResultP> generalResultP);
}
