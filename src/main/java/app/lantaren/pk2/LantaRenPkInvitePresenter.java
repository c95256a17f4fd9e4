/*
 * Drives a two-tab PK invite screen with an invite list and a history list, each loaded page by
 * page through the API object and shown by the view. Both page callbacks append rows to their
 * tab's list and index each row by voice room id in a shared map, which the challenge methods read
 * to tell whether a room already has a live countdown. At most one invite is pending at a time; a
 * CountDownTimer lowers its duration once per second, and expiry, server fight events,
 * endPendingFight or a successful cancelInvite zero it and clear the pending slot. Set the PK id
 * before challenging, and pair registerEvents with unregisterEvents.
 */
package app.lantaren.pk2;

import event.AppStateManager;

import event.EventListener;

import base.BaseView;

import app.api.ApiProvider;

import app.api.LantaRenApi;

import app.ui.BaseProtocolPresenter;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LantaRenPkHistoryP;
import com.app.model.protocol.LantaRenPkInviteListP;
import com.app.model.protocol.bean.LantaRenFight;
import com.app.model.protocol.bean.LantaRenInvite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class LantaRenPkInvitePresenter extends BaseProtocolPresenter implements EventListener {
    public LantaRenApi model;
    public PkInviteView view;
    /**
     * The value "invite" selects the invite tab; any other value, including null, selects the
     * history tab.
     */
    public String type = "invite";
    public List<LantaRenInvite> inviteList;
    public List<LantaRenInvite> historyList;
    /**
     * Holds the last accepted invite page and is passed back into the next request; a null room
     * list in it makes the next response count as a first page.
     */
    public LantaRenPkInviteListP inviteListProtocol;
    public LantaRenPkHistoryP historyProtocol;
    /**
     * Latest invite object per voice room id, filled from both tabs; a later row with the same id
     * overwrites the earlier one.
     */
    public ConcurrentHashMap<Integer, LantaRenInvite> invitesByRoomId = new ConcurrentHashMap<Integer, LantaRenInvite>();
    public int pkId;
    /**
     * Shares its object with the map entry for its room, and with the list row when set by a
     * challenge, so the countdown's decrements show wherever that row is read.
     */
    public LantaRenInvite pendingInvite = null;
    public CountDownTimer countDownTimer;


    public LantaRenPkInvitePresenter(PkInviteView view) {
        this.view = view;
        this.inviteList = new ArrayList<LantaRenInvite>();
        this.historyList = new ArrayList<LantaRenInvite>();
        this.inviteListProtocol = new LantaRenPkInviteListP();
        this.historyProtocol = new LantaRenPkHistoryP();
        model = ApiProvider.getBadgeApi();
    }


    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }


    /**
     * Nulling the stored list makes the callback clear the tab's rows before adding the response,
     * so a refresh replaces the list instead of extending it.
     */
    public void refresh() {
        if (isInviteTab()) {
            inviteListProtocol.setVoice_rooms(null);
            model.sendPkInvite(pkId, inviteListProtocol, inviteListCallback);
        } else {
            historyProtocol.setHistories(null);
            model.sendPkHistory(pkId, historyProtocol, historyCallback);
        }
    }

    /**
     * On the last page no request is sent, so the view's loading state is ended here, after the
     * short delay.
     */
    public void loadNextPage() {
        if (isInviteTab()) {
            if (inviteListProtocol.isLastPaged()) {
                finishRequestDelayed();
            } else {
                model.sendPkInvite(pkId, inviteListProtocol, inviteListCallback);
            }
        } else {
            if (historyProtocol.isLastPaged()) {
                finishRequestDelayed();
            } else {
                model.sendPkHistory(pkId, historyProtocol, historyCallback);
            }
        }
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }


    /**
     * 延迟200毫秒结束请求状态
     */
    public void finishRequestDelayed() {
        // The no-argument Handler posts to the calling thread's Looper, so this must be called
        // from a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    /**
     * Does nothing without a pending invite or with zero seconds left; otherwise any running timer
     * is cancelled first so only one ever counts down.
     */
    public final void startCountdown() {
        if (this.pendingInvite == null || this.pendingInvite.getDuration() == 0) {
            return;
        }
        cancelCountdown();
        // Duration is in seconds: an invite with 5 left gets a 5000 ms timer ticking every 1000
        // ms.
        countDownTimer = new CountDownTimer(this.pendingInvite.getDuration() * 1000, 1000) {
            @Override
            public void onTick(long l) {
                if (LantaRenPkInvitePresenter.this.pendingInvite == null) {
                    cancelCountdown();
                } else {
                    // Clamped at zero so an extra tick cannot push the remaining time negative;
                    // with 1 left the tick stores 0.
                    int sec = LantaRenPkInvitePresenter.this.pendingInvite.getDuration() - 1;
                    LantaRenPkInvitePresenter.this.pendingInvite.setDuration(sec <= 0 ? 0 : sec);
                    updateEmptyState();
                }
            }

            @Override
            public void onFinish() {
                // Expiry clears the pending slot; the invite keeps whatever duration the last tick
                // left in it.
                LantaRenPkInvitePresenter.this.pendingInvite = null;
                updateEmptyState();
            }
        };
        countDownTimer.start();
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 邀请列表的请求回调
     */
    public RequestDataCallback inviteListCallback = new RequestDataCallback<LantaRenPkInviteListP>() {
        @Override
        public void dataCallback(LantaRenPkInviteListP result) {
            // Called before any result check so the loading state ends even when the response is
            // rejected or carries an error.
            view.requestDataFinish();
            if (handleProtocolResult(result, true)) {
                if (result.getError() == 0) {
                    // A null stored list means refresh was called, so this response is page one
                    // and old rows go.
                    if (inviteListProtocol.getVoice_rooms() == null) {
                        inviteList.clear();
                    }
                    //如果请求的页相同，就不再重复渲染
                    if (!(inviteListProtocol.getVoice_rooms() != null
                            && inviteListProtocol.getCurrent_page() == result.getCurrent_page())) {
                        inviteListProtocol = result;
                        if (result.getVoice_rooms() != null) {
                            inviteList.addAll(result.getVoice_rooms());
                            for (LantaRenInvite i : result.getVoice_rooms()) {
                                // Keeps the pending object in the map rather than the fresh row,
                                // taking only the server's remaining time, so the running
                                // countdown keeps updating the entry that challenges read.
                                if (pendingInvite != null && pendingInvite.getVoice_room_id() == i.getVoice_room_id()) {
                                    pendingInvite.setDuration(i.getDuration());
                                    putInvite(i.getVoice_room_id(), pendingInvite);
                                } else {
                                    putInvite(i.getVoice_room_id(), i);
                                }
                            }
                        }
                        // Restarts the timer from the server-corrected duration of the pending
                        // invite, if any.
                        startCountdown();
                        updateEmptyState();
                    }
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    //放入邀请的列表
    public void putInvite(int roomId, LantaRenInvite invite) {
        // ConcurrentHashMap rejects null values, so null invites are dropped here instead of
        // throwing.
        if (invite == null) {
            return;
        }
        invitesByRoomId.put(roomId, invite);
    }

    public RequestDataCallback historyCallback = new RequestDataCallback<LantaRenPkHistoryP>() {
        @Override
        public void dataCallback(LantaRenPkHistoryP result) {
            view.requestDataFinish();
            if (handleProtocolResult(result, true)) {
                if (result.getError() == 0) {
                    // Unlike the invite tab, a first history page also empties the room-id map.
                    if (historyProtocol.getHistories() == null) {
                        historyList.clear();
                        clearInvites();
                    }
                    //如果请求的页相同，就不再重复渲染
                    if (!(historyProtocol.getHistories() != null
                            && historyProtocol.getCurrent_page() == result.getCurrent_page())) {
                        historyProtocol = result;
                        if (result.getHistories() != null) {
                            historyList.addAll(result.getHistories());
                            for (LantaRenInvite i : result.getHistories()) {
                                if (pendingInvite != null && pendingInvite.getVoice_room_id() == i.getVoice_room_id()) {
                                    pendingInvite.setDuration(i.getDuration());
                                    putInvite(i.getVoice_room_id(), pendingInvite);
                                } else {
                                    putInvite(i.getVoice_room_id(), i);
                                }
                            }
                        }
                        startCountdown();
                        updateEmptyState();
                    }
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };


    /**
     * 清楚邀請的所有列表
     */
    public void clearInvites() {
        invitesByRoomId.clear();
    }

    public List<LantaRenInvite> getInviteList() {
        return inviteList;
    }

    public void registerEvents() {
        // Subscribes this presenter to fight events; onEvent then receives them until
        // unregisterEvents removes the registration by class.
        AppStateManager.getInstance().register(LantaRenPkInvitePresenter.class, "voice_room_fight", false, this);
    }

    public void unregisterEvents() {
        AppStateManager.getInstance().unregister(LantaRenPkInvitePresenter.class);
    }

    @Override
    public void onEvent(String event, List extra) {
        if (TextUtils.equals(event, "voice_room_fight")) {
            // Unchecked cast: the extra list for this event is taken to hold fight objects.
            List<LantaRenFight> fightList = extra;
            for (LantaRenFight i : fightList) {
                if (i == null) {
                    continue;
                }
                // Only cancel and reject events matter; each one ends the pending invite with the
                // event's fight id, and any other fight type is ignored.
                if (i.isCancelInvite() || i.isRejectInvite() || i.isPassiveRejectInvite()) {
                    if (pendingInvite != null) {
                        pendingInvite.setDuration(0);
                        pendingInvite.setFight_id(i.getFight_id());
                        putInvite(pendingInvite.getVoice_room_id(), pendingInvite);
                        cancelCountdown();
                        pendingInvite = null;
                    }

                    // Runs for every matching event, even when no invite was pending.
                    updateEmptyState();
                }
            }
        }
    }


    @Override
    public void onStatus(int i) {
    }

    public boolean isInviteTab() {
        return TextUtils.equals(type, "invite");
    }

    public List<LantaRenInvite> getHistoryList() {
        return historyList;
    }

    public LantaRenInvite getInviteAt(int position) {
        // Out-of-range positions return null instead of throwing, which the challenge methods
        // treat as nothing to do.
        if (position < 0 || position >= inviteList.size()) {
            return null;
        }

        return inviteList.get(position);
    }

    public LantaRenInvite getHistoryAt(int position) {
        if (position < 0 || position >= historyList.size()) {
            return null;
        }

        return historyList.get(position);
    }

    public LantaRenInvite getInviteByRoomId(int roomId) {
        return invitesByRoomId.get(roomId);
    }

    /**
     * Ends the pending invite the same way a reject event does, using the caller's fight id; no-op
     * when nothing is pending.
     */
    public void endPendingFight(int fightId) {
        if (pendingInvite != null) {
            pendingInvite.setDuration(0);
            pendingInvite.setFight_id(fightId);
            putInvite(pendingInvite.getVoice_room_id(), pendingInvite);
            cancelCountdown();
            pendingInvite = null;
        }
    }

    /**
     * Requires a PK id of at least 1 and a row whose room is in the map; the map entry, not the
     * list row, decides whether a countdown is already running.
     */
    public void challengeInviteAt(int position) {
        if (pkId < 1) {
            return;
        }

        final LantaRenInvite selected = getInviteAt(position);
        if (selected == null) {
            return;
        }

        LantaRenInvite newObj = getInviteByRoomId(selected.getVoice_room_id());
        if (newObj == null) {
            return;
        }

        // A room still counting down is only reported back to the view by position; no new request
        // is sent.
        if (newObj.getDuration() > 0) {
            view.onInviteSelected(position);
            return;
        } else {
            model.requestFightScore(pkId, selected.getVoice_room_id(), new RequestDataCallback<LantaRenFight>() {
                @Override
                public void dataCallback(LantaRenFight result) {
                    if (handleProtocolResult(result, true)) {
                        if (result.isSuccess()) {
                            // Only one invite may count down, so the previous pending one is
                            // zeroed before the new one takes the slot.
                            if (pendingInvite != null) {
                                pendingInvite.setDuration(0);
                            }
                            selected.setDuration(result.getDuration());
                            selected.setFight_id(result.getFight_id());
                            putInvite(selected.getVoice_room_id(), selected);
                            pendingInvite = selected;
                            startCountdown();
                            updateEmptyState();
                        }

                        // The server's reason text is shown whether or not the request succeeded,
                        // as long as the base handler accepted the result.
                        view.showToast(result.getError_reason());
                    }
                }
            });
        }
    }

    public void challengeHistoryAt(int position) {
        if (pkId < 1) {
            return;
        }

        final LantaRenInvite selected = getHistoryAt(position);
        if (selected == null) {
            return;
        }

        // A room status of 0 stops the challenge with a toast before any map lookup or request.
        if (selected.getVoice_room_status() == 0) {
            view.showToast("对方已关闭语音房");
            return;
        }

        LantaRenInvite newObj = getInviteByRoomId(selected.getVoice_room_id());
        if (newObj == null) {
            return;
        }

        if (newObj.getDuration() > 0) {
            // The position passed to the view here indexes the history list, not the invite list.
            view.onInviteSelected(position);
            return;
        } else {
            model.requestFightScore(pkId, selected.getVoice_room_id(), new RequestDataCallback<LantaRenFight>() {
                @Override
                public void dataCallback(LantaRenFight result) {
                    if (handleProtocolResult(result, true)) {
                        if (result.isSuccess()) {
                            if (pendingInvite != null) {
                                pendingInvite.setDuration(0);
                            }
                            selected.setDuration(result.getDuration());
                            selected.setFight_id(result.getFight_id());
                            putInvite(selected.getVoice_room_id(), selected);
                            pendingInvite = selected;
                            startCountdown();
                            updateEmptyState();
                        }
                        view.showToast(result.getError_reason());
                    }
                }
            });
        }
    }


    /**
     * Runs only when the pending invite has a fight id above 0, that is, after a successful
     * challenge set one.
     */
    public void cancelInvite() {
        if (pendingInvite != null && pendingInvite.getFight_id() > 0) {
            // Captured so the callback updates the invite that was cancelled even if another has
            // become pending meanwhile.
            final LantaRenInvite invite = pendingInvite;
            model.requestRoomOwner(invite.getFight_id(), new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(BaseProtocol result) {
                    if (handleProtocolResult(result, true)) {
                        if (result.isSuccess()) {
                            // The integer 65 is posted to the default EventBus for other
                            // subscribers; the timer is not cancelled here, but its next tick sees
                            // the null slot and cancels itself.
                            EventBus.getDefault().post(65);
                            invite.setDuration(0);
                            putInvite(invite.getVoice_room_id(), invite);
                            // Clears the slot only if it still holds the cancelled invite, so a
                            // newer pending invite survives a late response.
                            if (pendingInvite == invite) {
                                pendingInvite = null;
                            }
                            updateEmptyState();
                        }
                        view.showToast(result.getError_reason());
                    }
                }
            });
        }
    }

    public LantaRenInvite getPendingInvite() {
        return pendingInvite;
    }

    /**
     * Reports emptiness of the list for the current tab only, so call it after switching tabs as
     * well as after data changes.
     */
    public final void updateEmptyState() {
        if (isInviteTab()) {
            view.updateEmptyState(inviteList.isEmpty());
        } else {
            view.updateEmptyState(historyList.isEmpty());
        }
    }
}
