/*
 * Bridges AppStateManager "dialog" events to a CallListener. The constructor registers this
 * presenter, and onDestroy unregisters it, so onDestroy must run to stop delivery. Events reach
 * onCallDetected only when the first list item is an AgoraDialog reporting a call.
 */
package app.call.dialog;

import event.AppStateManager;
import event.EventListener;

import base.BaseView;

import app.ui.BaseProtocolPresenter;

import com.app.model.protocol.bean.AgoraDialog;

import java.util.List;

public class DialogListener extends BaseProtocolPresenter implements EventListener {

    public CallListener callback;

    /**
     * Instantiates a new Dialog listener.
     *
     * @param mCallback the callback
     */
    public DialogListener(CallListener mCallback){
        callback=mCallback;
        // Registration happens before any caller can use the object, so events may arrive as soon
        // as the constructor returns.
        AppStateManager.getInstance().register(DialogListener.class,"dialog",false,this);
    }

    @Override
    public BaseView getErrorView() {
        return callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppStateManager.getInstance().unregister(DialogListener.class);
    }

    @Override
    public void onEvent(String s, List list) {
        // Null, empty or other-tagged lists are ignored; only element 0 is checked.
        if (null==list) return;
        if ("dialog".equals(s)){
            if (list.size()>0 && ((AgoraDialog) list.get(0)).isCall()){
                callback.onCallDetected();
            }
        }
    }

    @Override
    public void onStatus(int i) {

    }
}
