/*
 * Pages the dynamics posted by one user from the "/api/feeds/user" path into a list held here, and
 * acts on list items by position for likes, opening the detail, deletion and the more-menu.
 * Load-more sends the held page object back unless it is the last page, and feedCallback appends
 * each page. Each action that changes an item passes it to mergeDynamic, and reloadData pulls
 * cached state back for every item, keyed by the signed-in user's id and the dynamic id, keeping
 * this list in step with other screens. loadUserInfo should run first: it sets userId, which the
 * page requests, isSelf and accost all read.
 */
package app.dynamic.ui;

import app.api.ApiProvider;
import app.api.MainApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import android.text.TextUtils;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One user's paged dynamics: like, follow, black and delete act on items by list position.
 */
public class DynamicPresenter extends BaseProtocolPresenter {

    public DynamicItemView view;
    public MainApi api;
    /**
     * Set only by loadUserInfo; until then it stays 0.
     */
    public int userId;
    /**
     * Filled when the user fetch succeeds and left null on failure, in which case accost always
     * takes the ring path.
     */
    public User user;
    /**
     * Last page returned, also reused as the request for the next one; a null feeds list on it
     * means the next response starts a new list.
     */
    public DynamicListP pageInfo = new DynamicListP();
    public List<Dynamic> dynamics = new ArrayList<>();

    public RequestDataCallback<DynamicListP> feedCallback = new RequestDataCallback<DynamicListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicListP protocol) {
            super.dataCallback(protocol);
            // Runs before the result checks so the loading indicator stops on failure too.
            view.requestDataFinish();
            if (!handleProtocolResult(protocol, true)) {
                return;
            }
            if (protocol.isSuccess()) {
                // refresh() nulls the feeds of the held page, so the first page replaces the list.
                if (pageInfo.getFeeds() == null) {
                    dynamics.clear();
                }
                pageInfo = protocol;
                if (protocol.getFeeds() != null) {
                    dynamics.addAll(protocol.getFeeds());
                }
                // Reports whether the list is now empty, with -1 as the position rather than any
                // single row.
                view.notifyDeleteAt(dynamics.isEmpty(), -1);
            } else {
                view.showToast(protocol.getError_reason());
            }
        }
    };

    public DynamicPresenter(DynamicItemView view) {
        this.view = view;
        api = ApiProvider.getMainApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadUserInfo(int userId) {
        this.userId = userId;
        api.fetchUserById(String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User protocol) {
                if (!handleProtocolResult(protocol, false)) {
                    return;
                }
                if (protocol.isSuccess()) {
                    user = protocol;
                }
            }
        });
    }

    public int getUserId() {
        return userId;
    }

    public boolean isSelf() {
        // False when no user is signed in; canDelete depends on this alone.
        return getUser2() != null && getUser2().getId() == userId;
    }

    public boolean canDelete() {
        return isSelf();
    }

    public User getCurrentUser() {
        return getUser2();
    }

    public void refresh() {
        pageInfo.setFeeds(null);
        // userId is written into the page before each request, because the page object is what
        // carries it to the API.
        pageInfo.setUserId(userId);
        api.fetchDynamicListByKey("/api/feeds/user", pageInfo, feedCallback);
    }

    public void loadMore() {
        // At the last page no request is sent, but requestDataFinish still stops the load-more
        // indicator.
        if (pageInfo.isLastPaged()) {
            view.requestDataFinish();
        } else {
            pageInfo.setUserId(userId);
            api.fetchDynamicListByKey("/api/feeds/user", pageInfo, feedCallback);
        }
    }

    public DynamicListP getPageInfo() {
        return pageInfo;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    /**
     * Null for a position outside the list, so stale positions are safe to pass.
     */
    public Dynamic getDynamic(int position) {
        if (position < 0 || position >= dynamics.size()) {
            return null;
        }
        return dynamics.get(position);
    }

    public Dynamic getDynamicAt(int position) {
        return getDynamic(position);
    }

    /**
     * Copies the cached like, comment and ring state of each item back after another screen
     * changed it.
     */
    public void reloadData() {
        for (Dynamic dynamic : dynamics) {
            // Key is the current user id, "_" and the dynamic id. Unlike the detail screen, the
            // comment count is copied even when the cached one is empty; only the view-count text
            // keeps its value when the cached text is empty.
            Dynamic cached = getCacheStore().getCachedDynamic(getUser2().getId() + "_" + dynamic.getId());
            if (cached != null) {
                dynamic.setIs_like(cached.isIs_like());
                dynamic.setLike_num(cached.getLike_num());
                dynamic.setComment_num(cached.getComment_num());
                dynamic.setIs_ringed(cached.isIs_ringed());
                if (!TextUtils.isEmpty(cached.getSee_num_text())) {
                    dynamic.setSee_num_text(cached.getSee_num_text());
                }
            }
        }
    }

    public void markAudioStarted(Dynamic dynamic) {
        mergeDynamic(dynamic);
    }

    public void toggleLike(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        mergeDynamic(dynamic);
        api.fetchLikeByPair(dynamic.getId(), "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if (!handleProtocolResult(like, false)) {
                    return;
                }
                if (like.isSuccess()) {
                    // The list may have been refreshed while the request ran; indexOf checks by
                    // equals that the item is still listed, and the position sent to the view is
                    // looked up again rather than reusing the tapped one.
                    Dynamic item = dynamics.indexOf(dynamic) < 0 ? null : dynamic;
                    if (item == null) {
                        return;
                    }
                    item.setLike_num(like.getLike_num());
                    item.setIs_like(true);
                    if (!TextUtils.isEmpty(like.getSee_num_text())) {
                        item.setSee_num_text(like.getSee_num_text());
                    }
                    mergeDynamic(item);
                    view.updateFollowState(true, dynamics.indexOf(item));
                } else {
                    view.showToast(like.getError_reason());
                }
            }
        });
    }

    /**
     * Rings the listed user; once rung, the chat opens instead.
     */
    public void accost() {
        // While user has not loaded this check fails and the ring request is sent.
        if (user != null && user.isIs_ringed()) {
            UserForm form = new UserForm();
            form.setUserid(userId);
            getRouter().openChat(form);
            return;
        }
        // This ring is keyed by user only, with no dynamic id, and the server's message is toasted
        // on success as well as failure.
        api.fetchRingByType("feed", userId, new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring ring) {
                if (!handleProtocolResult(ring, true)) {
                    return;
                }
                if (ring.isSuccess() && user != null) {
                    user.setIs_ringed(true);
                }
                view.showToast(ring.getError_reason());
            }
        });
    }

    public void onItemClick(int position, boolean showInput) {
        // Stale or out-of-range positions stop here with no navigation.
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        mergeDynamic(dynamic);
        UserForm form = new UserForm(dynamic.getId(), false);
        form.isNeedStartShowSofterInput = showInput;
        getCacheStore().openDynamicDetail(form);
    }

    public void showMore(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        view.onDynamicUpdated(dynamic);
    }

    public void removeDynamic(String dynamicId, int position) {
        // The target is resolved by position before the request and removed as an object
        // afterwards, so a list that shifted meanwhile still loses that item; for an out-of-range
        // position the target is null and the delete request is still sent.
        Dynamic target = getDynamic(position);
        api.fetchBaseByUrl(dynamicId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                view.showToast(protocol.getError_reason());
                if (protocol.isSuccess()) {
                    dynamics.remove(target);
                    view.notifyDeleteAt(dynamics.isEmpty(), -1);
                }
            }
        });
    }

    public void reportDynamic(String dynamicId, String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("scene", "feed");
        map.put("scene_id", dynamicId);
        map.put("user_id", userId);
        UserForm form = new UserForm();
        // Integer.parseInt throws NumberFormatException for a userId that is not a decimal
        // integer, before the report opens.
        form.setUserid(Integer.parseInt(userId));
        form.setForm(map);
        getCacheStore().openReport(form);
    }

    /**
     * Follows, or unfollows when already following; every listed item by that user is updated.
     */
    public void followUser(User user) {
        if (user == null) {
            return;
        }
        // Direction comes from the passed user's flag; on success every listed item whose author
        // has that id gets the new flag, since each item carries its own user object.
        boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                if (protocol.isSuccess()) {
                    for (Dynamic dynamic : dynamics) {
                        if (dynamic.getUser() != null && dynamic.getUser().getId() == user.getId()) {
                            dynamic.getUser().setFollowing(follow);
                        }
                    }
                }
                view.showToast(protocol.getError_reason());
            }
        };
        if (follow) {
            api.fetchBaseByCode(user.getId(), callback);
        } else {
            api.unfollowById(user.getId(), callback);
        }
    }

    /**
     * Blacks the user, or removes them from the black list when already there.
     */
    public void blackUser(User user) {
        if (user == null) {
            return;
        }
        // Same pattern as followUser: the reverse of the current black flag, applied on success to
        // every listed item by that author.
        boolean black = !user.isBlacking();
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP protocol) {
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                if (protocol.isSuccess()) {
                    for (Dynamic dynamic : dynamics) {
                        if (dynamic.getUser() != null && dynamic.getUser().getId() == user.getId()) {
                            dynamic.getUser().setBlacking(black);
                        }
                    }
                }
                view.showToast(protocol.getError_reason());
            }
        };
        if (black) {
            api.fetchGeneralResultByIndex(user.getId(), callback);
        } else {
            api.fetchGeneralResultByCount(user.getId(), callback);
        }
    }
}
