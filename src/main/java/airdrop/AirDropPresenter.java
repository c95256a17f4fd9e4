package airdrop;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.AirDropUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the rewards, top users and claimers of one level of the airdrop running in a scene
 * (scene = "family"/"live", sceneId = that scene's id).
 */
public class AirDropPresenter extends BaseProtocolPresenter {

    private final AirDropView2 view;
    public String scene;
    public String sceneId;
    public AirDropActivities airDropActivities;
    private AirDropListP airDropInfo = new AirDropListP();
    private final List<AirDropUser> users = new ArrayList<>();

    public AirDropPresenter(AirDropView2 view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** The running airdrop activity; its level is the one the dialog opens on. */
    public AirDropActivities getUserInfo() {
        return airDropActivities;
    }

    /** The list of the level last loaded (empty until the first answer). */
    public AirDropListP getAirDropInfo() {
        return airDropInfo;
    }

    public List<AirDropUser> getUsers() {
        return users;
    }

    /** The level's airdrop has not gone off yet while its progress is below 100. */
    public boolean isUnexploded() {
        return airDropInfo.getProgress_bar() < 100;
    }

    public void updateLevel(int level) {
        RequestDataCallback<AirDropListP> callback = new RequestDataCallback<AirDropListP>() {
            @Override
            public void dataCallback(AirDropListP data) {
                if (!handleProtocolResult(data, true) || !data.isErrorNone()) {
                    return;
                }
                airDropInfo = data;
                users.clear();
                if (data.getUsers() != null) {
                    users.addAll(data.getUsers());
                }
                view.onAirDropList(data);
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().fetchAirDropList(scene, sceneId, String.valueOf(level), callback);
    }
}
