/*
 * Presenter of a voice room's mic applications. reportCounter loads the whole list in one request
 * into items, which the adapter reads directly, and keeps the reply as pageInfo; agree and refuse
 * send one user's answer and, on success, drop that user from items. All three need setRoom first,
 * since without a room they return at once. Subclasses choose which list is loaded by overriding
 * listType.
 */
package voiceroomapply;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.bean.FamilyLantaRenP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiProvider;
import app.api.LantaRenApi;
import app.ui.BaseProtocolPresenter;
import base.BaseView;

/**
 * Loads a voice room's mic applications page by page, and lets the room's manager agree to or
 * refuse one; either answer takes the user off the list.
 */
public class ChatView extends BaseProtocolPresenter {
    protected final LantaRenView view;
    protected final LantaRenApi api = ApiProvider.getBadgeApi();
    /**
     * Shared by reference with the adapter, so it is changed only when a reply arrives and each
     * change is followed by onDataUpdate.
     */
    private final List<User> items = new ArrayList<>();
    protected FamilyLantaRenP room;
    /**
     * Starts as an empty reply, so getPageInfo does not return null before the first load.
     */
    private VoiceAuthListP pageInfo = new VoiceAuthListP();

    public ChatView(LantaRenView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setRoom(FamilyLantaRenP room) {
        this.room = room;
    }

    public FamilyLantaRenP getRoom() {
        return room;
    }

    public List<User> getItems() {
        return items;
    }

    public VoiceAuthListP getPageInfo() {
        return pageInfo;
    }

    /**
     * Loads the applications again.
     */
    public void reportCounter() {
        if (room == null) {
            return;
        }
        RequestDataCallback<VoiceAuthListP> callback = new RequestDataCallback<VoiceAuthListP>(this) {
            @Override
            public void dataCallback(VoiceAuthListP protocol) {
                // Called before the result check, so the view ends its loading state on a failed
                // reply too.
                view.requestDataFinish();
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                if (protocol.isErrorNone()) {
                    // Clearing before adding makes a reload replace the list rather than append
                    // duplicates; a null user list leaves it empty.
                    items.clear();
                    if (protocol.getUsers() != null) {
                        items.addAll(protocol.getUsers());
                    }
                    pageInfo = protocol;
                    view.onDataUpdate(true);
                } else {
                    view.showToast(protocol.getError_reason());
                }
            }
        };
        // A null listType picks the unfiltered request; a subclass value such as "seat" picks the
        // filtered one for that type.
        if (listType() == null) {
            api.requestVoiceAuthList(room.getId(), callback);
        } else {
            api.requestVoiceAuthFor(room.getId(), listType(), callback);
        }
    }

    /**
     * Which applications are listed; null for all of them.
     */
    protected String listType() {
        return null;
    }

    /**
     * The whole list comes in one page, so there is nothing more to load.
     */
    public void fightStatus() {
        view.onDataUpdate(true);
    }

    public void agree(User user) {
        answer(user, true);
    }

    public void refuse(User user) {
        answer(user, false);
    }

    private void answer(final User user, boolean agree) {
        if (room == null || user == null) {
            return;
        }
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                if (protocol.isErrorNone()) {
                    items.remove(user);
                    view.onDataUpdate(true);
                }
                // The reason is shown whether or not the answer succeeded, so the server's message
                // reaches the manager either way.
                view.showToast(protocol.getError_reason());
            }
        };
        // Agreeing and refusing differ only in the request sent; both share the same callback and
        // removal.
        if (agree) {
            api.requestRoomUser(room.getId(), user.getId(), callback);
        } else {
            api.cancelRoomTask(room.getId(), user.getId(), callback);
        }
    }
}
