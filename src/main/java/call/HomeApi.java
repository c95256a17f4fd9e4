package call;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * A screen that a call can take over: it hands its channel to the call when one is accepted or
 * turned around. The presenter's call answers reach the screen through the defaults.
 */
public interface HomeApi {

    void onCallAccept(AgoraDialog agoraDialog);

    void onCallReverse(AgoraDialog agoraDialog);

    default void onAcceptCall() {
    }

    default void enterCall(AgoraDialog agoraDialog) {
        onCallAccept(agoraDialog);
    }

    default void enterVideoDialog(AgoraDialog agoraDialog) {
        onCallAccept(agoraDialog);
    }

    default void hangUp() {
    }
}
