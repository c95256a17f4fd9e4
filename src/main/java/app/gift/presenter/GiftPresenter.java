/*
 * Loads gift packages, pick-count options and paged recipient lists from the gift API, sends gifts
 * or designations, and reports each outcome to the adapter view. Gift packages arrive through
 * giftListCallback into giftPackages, and setGiftPackage copies the chosen package's items into
 * gifts. User pages arrive through userListCallback into users, paged by the cached userList. The
 * setters for roomType, optionId, receiverId, roomId and source must run before a request, because
 * every request reads these fields. The constructor registers for "order" events and onDestroy
 * unregisters, then nulls view so that late callbacks skip the UI.
 */
package app.gift.presenter;

import event.AppStateManager;
import event.EventListener;

import app.api.ApiProvider;
import app.api.GiftRequestApi;

import app.ui.BaseProtocolPresenter;

import view.BaseRecyclerAdapter;
import base.BaseView;

import android.text.TextUtils;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Response callbacks mostly guard against a null view, since onDestroy clears it while requests
 * may still be in flight.
 */
public class GiftPresenter extends BaseProtocolPresenter implements EventListener {

    public BaseRecyclerAdapter view;
    public GiftRequestApi model;

    /**
     * Read by isFullLantaRen, and by userListCallback to mark newly loaded users; it is reset to
     * false after sendGiftToSelected succeeds.
     */
    public boolean selectAll;//是否选中全部,true:全部选中，false：全部不选中
    /**
     * Rebuilt by setGiftPackage; bag props and designations are also added here, so they must be
     * Gift subtypes.
     */
    public List<Gift> gifts;
    public String roomId;
    public User receiver;
    /**
     * Kept in step with receiver by setReceiver; the send methods stamp it onto the returned gift.
     */
    public int receiverId;
    public GiftP giftPackage;//礼物总接口
    public List<SelectNumber> selectNumbers;
    public Recharge recharge;
    public List<GiftP> giftPackages;
    public GiftListP giftList;
    /**
     * Keyed by user id, so adding the same user twice keeps one entry and removal needs only a
     * matching id.
     */
    public Map<Integer, User> selectedUsers = new HashMap<Integer, User>();
    public List<User> users;
    /**
     * Holds the last accepted page response and is also passed back to requestUserList as the
     * paging state for the next page.
     */
    public UserListP userList;
    /**
     * Starts empty and is sent with every request that names an option.
     */
    public String optionId = "";
    /**
     * Chooses the API call, the request type and which user field is read; it defaults to
     * "normal".
     */
    public String roomType = "normal";
    public String giftTag;
    public String source;

    public GiftPresenter(BaseRecyclerAdapter view) {
        this.view = view;
        model = ApiProvider.getVipApi();
        gifts = new ArrayList<>();
        selectNumbers = new ArrayList<>();
        giftPackages = new ArrayList<>();
        users = new ArrayList<>();
        userList = new UserListP();
        // Registration is keyed by this class, and onDestroy removes it by the same key.
        AppStateManager.getInstance().register(GiftPresenter.class, "order", false, this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onEvent(String eventName, List message) {
        // Expects the RechargeOrder at index 0; only account type 1 balances reach the view, and
        // other types are ignored.
        if (TextUtils.equals(eventName, "order")) {//收到支付结果
            RechargeOrder order = (RechargeOrder) message.get(0);
            if (null != view && order.getBalance() != null && order.getBalance().getAccount_type() == 1) {
                view.updateBalance(order.getBalance());
            }
        }
    }

    /**
     * 获取礼物
     */
    public void requestGifts(String mGiftTag) {
        // Family chat uses a request that takes only optionId and ignores the tag and receiver;
        // other rooms send the receiverId as text, so an unset receiver is sent as "0".
        if (TextUtils.equals("familychat", roomType)) {
            model.requestGiftListFor(optionId, giftListCallback);
        } else {
            MLog.i("tomas", " optionId gifts " + optionId);
            model.requestGiftListWithFilter(roomType, optionId, mGiftTag, String.valueOf(receiverId), giftListCallback);
        }
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public UserListP getUserList() {
        return userList;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    /**
     * Only flips each loaded user's flag; it touches neither selectedUsers nor the selectAll
     * field.
     */
    public void selectAllUsers(boolean select) {
        if (users == null) return;
        for (User user : users) {
            user.setSelect(select);
        }
    }

    public void addSelectedUser(User user) {
        selectedUsers.put(user.getId(), user);
    }

    public void removeSelectedUser(User user) {
        selectedUsers.remove(user.getId());
    }

    public void clearSelectedUsers() {
        selectedUsers.clear();
    }

    /**
     * 获取图标下面选择的数字值
     */
    public void requestSelectNumbers() {
        model.requestSelectNumbers(new RequestDataCallback<SelectNumberP>(false, false, this) {
            @Override
            public void dataCallback(final SelectNumberP object) {
                // A rejected response returns before the clear, so the previous counts stay; an
                // error response leaves the list empty and shows the reason.
                if (!handleProtocolResult(object, true)) {
                    return;
                }
                selectNumbers.clear();
                if (object.getError() == 0) {
                    if (object.getList() != null) {
                        selectNumbers.addAll(object.getList());
                    }
                } else {
                    if (view != null) {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public List<SelectNumber> getSelectNumbers() {
        return selectNumbers;
    }

    /**
     * 加载更多用户
     */
    public void loadMoreUsers() {
        // Stops paging at the last page; otherwise the cached userList tells the API which page
        // comes next.
        if (userList.isLastPaged()) {
            view.setNoMoreData(true);
        } else {
            model.requestUserList(roomType, optionId, userList, userListCallback);
        }
    }

    /***
     * 刷新用户列表
     */
    public void refreshUserList() {
        // Nulling both lists makes userListCallback treat the cache as empty, so it clears users
        // and accepts the next response even if its page number matches.
        userList.setUsers(null);
        userList.setMembers(null);
        model.requestUserList(roomType, optionId, userList, userListCallback);
    }

    public void setGiftTag(String giftTag) {
        this.giftTag = giftTag;
    }

    public String getGiftTag() {
        return giftTag;
    }

    public Gift getGift(int index) {
        // Out-of-range indexes return null rather than throwing.
        if (index < 0 || index >= gifts.size()) {
            return null;
        }
        return gifts.get(index);
    }

    public User getUser(int index) {
        if (index < 0 || index >= users.size()) {
            return null;
        }
        return users.get(index);
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public List<User> getUsers() {
        return users;
    }


    /**
     * Produces a trailing comma, and key order follows HashMap iteration; for example, ids 3 and 7
     * give "3,7," or "7,3,", and an empty map gives "".
     */
    public String getSelectedUserIds() {
        StringBuilder builder = new StringBuilder("");
        for (Integer receiver_id : selectedUsers.keySet()) {
            builder.append(receiver_id).append(",");
        }
        return builder.toString();
    }

    public String getOptionId() {
        return optionId;
    }


    public void setOptionId(String optionId) {
        MLog.i("tomas", " optionId setOptionId " + optionId);
        this.optionId = optionId;
    }


    public List<GiftP> getGiftPackages() {
        return giftPackages;
    }

    public void setGiftPackage(GiftP gp) {
        // A null package is ignored and the previous gifts stay in place.
        if (gp == null) return;
        this.giftPackage = gp;
        this.gifts.clear();
        // Kinds are checked in order: normal, noble, bag (props), then designation (designations);
        // a package that matches none leaves gifts empty.
        if (gp.isNormal()) {
            if (gp.getGifts() != null) this.gifts.addAll(gp.getGifts());
        } else if (gp.isNoble()) {
            if (gp.getGifts() != null) this.gifts.addAll(gp.getGifts());
        } else if (gp.isBag()) {
            if (gp.getProps() != null) this.gifts.addAll(gp.getProps());
        } else if (gp.isDesignation()) {
            if (gp.getDesignations() != null) this.gifts.addAll(gp.getDesignations());
        }
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public boolean isFullLantaRen() {
        // True only when everyone is selected in a full_voice_room.
        return selectAll && TextUtils.equals(roomType, "full_voice_room");
    }

    //在当前房间送礼
    public void sendGiftInRoom(final Gift gift, int num, String recipientId, String type) {
        if (this.view != null) {
            this.view.showProgress(R.string.loading, false, true);
        }
        String rType;
        // Maps roomType to the send type: live→room, groupchat or groupmember→group,
        // familychat→family, full_voice_room→voice_room, and anything else→normal; for example,
        // "groupmember" sends "group".
        if (TextUtils.equals("live", roomType)) {
            rType = "room";
        } else if (TextUtils.equals("groupchat", roomType) || TextUtils.equals("groupmember", roomType)) {
            rType = "group";
        } else if (TextUtils.equals("familychat", roomType)) {
            rType = "family";
        } else if (TextUtils.equals("full_voice_room", roomType)) {
            rType = "voice_room";
        } else {
            rType = "normal";
        }
        model.requestGiftDetailed(rType, optionId, recipientId, gift.getId(), num, type, source, new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(final Gift object) {
                // Progress is hidden before the result check, so it is removed even when
                // handleProtocolResult rejects the response.
                if (view != null) {
                    view.hideProgress();
                }
                if (!handleProtocolResult(object, false)) {
                    return;
                }
                if (object.isSuccess()) {
                    // The local receiver is stamped only when positive, so with receiverId 0 the
                    // receiver id in the response is kept.
                    if (getReceiverId() > 0) {
                        object.setReceiver_id(getReceiverId());
                    }
                    if (view != null) {
                        view.onGiftSent(object);
                    }
                } else {
                    if (view != null) {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void sendGift(final Gift gift) {
        if (view != null) {
            view.showProgress(R.string.loading, false, true);
        }
        // Uses the gift's own count and type with roomId and receiverId, not the current roomType
        // or optionId.
        model.requestDesignation(roomId, String.valueOf(receiverId), String.valueOf(gift.getNum()), gift.getId(), gift.getType(), new RequestDataCallback<Designation>() {
            @Override
            public void dataCallback(final Designation object) {
                if (view != null) {
                    view.hideProgress();
                }
                if (!handleProtocolResult(object, false)) {
                    return;
                }
                // A successful result with no view falls to the else branch, which then does
                // nothing because view is null.
                if (object.isSuccess() && view != null) {
                    view.onDesignationSent(object);
                } else {
                    if (view != null) {
                        view.showToast(object.getError_reason());
                    }
                }

            }
        });
    }

    public void sendGiftToSelected(String id, String ids, Gift gift, int type) {
        MLog.d("marek", "selectIds:" + ids + "--type:" + id);
        // The ids and id strings are passed through unchanged, together with roomType and source.
        model.requestGiftByRecipient(roomType, ids, gift.getId(), type, optionId, id, source, new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(final Gift object) {
                // Unlike the other send callbacks, this one hides progress only after the result
                // check passes.
                if (!handleProtocolResult(object, false)) {
                    return;
                }
                if (view != null) {
                    view.hideProgress();
                }
                if (object.isSuccess()) {
                    if (view != null) {
                        // The select-all flag clears only on success and only while a view exists.
                        setSelectAll(false);
                        view.onGiftSent(object);
                    }
                } else {
                    if (view != null) {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void sendDesignation(Designation designation) {
        if (view != null) {
            view.showProgress(R.string.loading, false, true);
        }
        model.requestGiftForDesignation(designation, new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(final Gift object) {
                if (view != null) {
                    view.hideProgress();
                }
                if (!handleProtocolResult(object, false)) {
                    return;
                }
                if (object.isSuccess()) {
                    // The receiverId is stamped unconditionally here, including 0.
                    object.setReceiver_id(getReceiverId());
                    if (view != null) {
                        view.onGiftSent(object);
                    }
                } else {
                    if (view != null) {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    /***
     *  送礼
     */
    public void sendGiftToUser(final Gift gift, String type, int num) {
        if (view != null) {
            view.showProgress(R.string.loading, false, true);
        }
        // Sends roomType unmapped, unlike sendGiftInRoom, and sends no source.
        model.requestGiftWithCount(roomType, type, String.valueOf(receiverId), gift.getId(), num, optionId, new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(final Gift object) {
                if (view != null) {
                    view.hideProgress();
                }
                if (!handleProtocolResult(object, false)) {
                    return;
                }
                if (object.isSuccess()) {
                    object.setReceiver_id(getReceiverId());
                    if (view != null) {
                        view.onGiftSent(object);
                    }
                } else {
                    if (view != null) {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    //获取礼物数据
    public RequestDataCallback<GiftListP> giftListCallback = new RequestDataCallback<GiftListP>(false, false, this) {
        @Override
        public void dataCallback(final GiftListP object) {
            if (view != null) {
                // Loading ends before the result check, so the view finishes even on a rejected
                // response.
                view.requestDataFinish();
            }
            if (!handleProtocolResult(object, false)) {
                return;
            }
            if (object.getError() == 0) {
                // Recharge and the whole response are cached for getRecharge and getGiftList.
                recharge = object.getRecharge();
                giftList = object;
                // Packages are replaced only when ranks is non-empty; an empty or missing list
                // keeps the previous packages.
                if (object.getRanks() != null && object.getRanks().size() > 0) {
                    giftPackages.clear();
                    giftPackages.addAll(object.getRanks());
                }
                if (view != null) {
                    view.setDiamondAmount(object.getDiamond_amount());
                }
            } else {
                if (view != null) {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };

    public List<User> extractUsers(UserListP up) {
        // Group chat and full voice rooms read getUsers, and every other type reads getMembers;
        // for example, "live" reads members. The result may be null.
        if ("groupchat".equals(roomType) || "full_voice_room".equals(roomType)) {
            return up.getUsers();
        }
        return up.getMembers();
    }

    //获取用户数据详情，室内数据
    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {

        @Override
        public void dataCallback(final UserListP object) {
            if (view != null) {
                view.requestDataFinish();
            }
            // After destroy the view is null and the method returns before storing anything, so
            // the page is dropped.
            if (!handleProtocolResult(object, true)) {
                return;
            }
            if (view == null) {
                return;
            }
            if (object.getError() == 0) {
                // An empty cache means a first load or a refresh, so previously shown users are
                // cleared.
                if (extractUsers(getUserList()) == null) {
                    getUsers().clear();
                }
                // Drops a response whose page equals the cached page; for example, a cached page 2
                // followed by another page 2 is ignored, which avoids duplicate rows.
                if (extractUsers(getUserList()) != null &&
                        getUserList().getCurrent_page() == object.getCurrent_page()) {
                    return;
                }
                // Replacing the cache here moves loadMoreUsers on to the following page.
                userList = object;
                if (extractUsers(object) != null) {
                    users.addAll(extractUsers(object));
                    // Marks every loaded user, not only the new page, so the select-all state
                    // covers appended rows.
                    if (isSelectAll()) {
                        selectAllUsers(true);
                    }
                }
                // The empty state reflects the accumulated list, not just this page.
                view.setEmptyState(users.isEmpty());
            } else {
                view.showToast(object.getError_reason());
            }

        }
    };

    @Override
    public void onStatus(int index) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppStateManager.getInstance().unregister(GiftPresenter.class);
        if (null != gifts) {
            gifts.clear();
        }
        // Clears the package's own gift list in place, which also empties it for any other holder
        // of that object.
        if (giftPackage != null && giftPackage.getGifts() != null) {
            giftPackage.getGifts().clear();
        }
        if (giftPackages != null) {
            giftPackages.clear();
        }
        // Nulled last, so callbacks arriving afterwards skip their UI calls.
        view = null;
        MLog.d("lena", "GiftPresenter 销毁");
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
        // Keeps receiverId in step with the receiver; a null receiver would throw here.
        this.receiverId = receiver.getId();
    }

    public GiftListP getGiftList() {
        return giftList;
    }


    public void showToastText(String content) {
        // Silently ignored after onDestroy, when view is null.
        if (view != null)
            view.showToast(content);
    }

    public void showToastRes(int res) {
        if (view != null)
            view.showToast(res);
    }

    public void setSource(String source) {
        this.source = source;
    }
}
