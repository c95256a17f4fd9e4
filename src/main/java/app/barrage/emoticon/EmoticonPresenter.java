/*
 * Fetches a room's emoticon list and sends barrage text for that room through the API, passing
 * results to an EmoticonView. Both requests use the stored roomId, so setRoomId must be called
 * first. Each callback ends the view's loading state and lets handleProtocolResult stop
 * processing. It then shows the data on success, or shows the server's error reason as a toast.
 */
package app.barrage.emoticon;

import app.api.ApiProvider;
import app.api.LantaRenApi;

import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.bean.EmoticonImage;

import java.util.ArrayList;
import java.util.List;

public class EmoticonPresenter extends BaseProtocolPresenter {

    public int roomId;
    public EmoticonView view;
    /**
     * Holds the last non-empty list received; it starts empty and is replaced, not merged, on each
     * successful load.
     */
    public  List<EmoticonImage> emoticons;
    public LantaRenApi api = ApiProvider.getBadgeApi();

    public EmoticonPresenter(EmoticonView view){
        this.view = view;
        this.emoticons = new ArrayList<>();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<EmoticonImage> getEmoticons(){
        return emoticons;
    }

    public void setRoomId(int id){
        roomId = id;
    }

    /**
     * 下载Emoticon
     */
    public void loadEmoticons() {
        api.requestEmoticons(roomId, new RequestDataCallback<EmoticonListP>(false,true,this) {
            @Override
            public void dataCallback(EmoticonListP emoticonListP) {
                // Called before any result check, so the view's loading state ends even when the
                // response is rejected or fails.
                view.requestDataFinish();
                if(!handleProtocolResult(emoticonListP, true)){
                    return;
                }

                if(emoticonListP.isSuccess()){
                    // A successful response with an empty or null list keeps the previous
                    // emoticons and does not refresh the view.
                    if(emoticonListP.getEmoticons() != null && emoticonListP.getEmoticons().size()>0){
                        emoticons = emoticonListP.getEmoticons();
                        view.showEmoticons(emoticons);
                    }
                }
                else{
                    view.showToast(emoticonListP.getError_reason());
                }
            }
        });
    }

    /**
     * 发送弹幕
     */
    public void sendBarrage(String text) {
        api.requestBarrageList(roomId, text, new RequestDataCallback<BarrageMessage>(false, true,this) {
            @Override
            public void dataCallback(BarrageMessage barrageMessage) {
                view.requestDataFinish();
                if(!handleProtocolResult(barrageMessage,true)){
                    return;
                }

                if(barrageMessage.isSuccess()){

                    view.showBarrage(barrageMessage);
                }
                else{
                    view.showToast(barrageMessage.getError_reason());
                }
            }
        });
    }
}
