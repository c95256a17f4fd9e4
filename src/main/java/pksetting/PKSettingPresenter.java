/*
 * Sends the requested PK state of one room with the room action call, and rolls the view's switch
 * back when the answer is not a handled success. setFamilyLantaRen must be called first, since
 * setPkStatus sends nothing while the room is null.
 */
package pksetting;

import app.api.ApiProvider;
import app.api.LantaRenApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FamilyLantaRenP;

/**
 * Switches PK on or off for one room. A refused change puts the switch back.
 */
public class PKSettingPresenter extends BaseProtocolPresenter {

    public PKSettingView view;
    public LantaRenApi api;
    public FamilyLantaRenP familyLantaRen;

    public PKSettingPresenter(PKSettingView view) {
        this.view = view;
        api = ApiProvider.getBadgeApi();
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public void setFamilyLantaRen(FamilyLantaRenP familyLantaRen) {
        this.familyLantaRen = familyLantaRen;
    }

    public void setPkStatus(final boolean active) {
        if (familyLantaRen == null) {
            return;
        }
        // active is final so the callback can restore the switch to !active; true is sent as 1 and
        // false as 0.
        api.requestRoomAction("fight_status", familyLantaRen.getId(), active ? 1 : 0, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (handleProtocolResult(protocol, true) && protocol.isSuccess()) {
                    return;
                }
                // A toast needs a non-null failed answer; every other path that reaches here only
                // restores the switch.
                if (protocol != null && !protocol.isSuccess()) {
                    view.showToast(protocol.getError_reason());
                }
                view.setSwitchChecked(!active, false);
            }
        });
    }
}
