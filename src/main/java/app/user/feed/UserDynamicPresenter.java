/*
 * Keeps one user's feed items in a shared list, loads it page by page, and applies like, ring,
 * delete and view-count changes to individual items by list position. refresh and loadMore both
 * send the current paging object with the stored user id, so setUserId must be called first.
 * feedCallback replaces that paging object with each response and appends its items, which makes
 * the response's paging state drive the next loadMore. Changes to an item are pushed through
 * mergeDynamic, and restoreLikeStates reads cached copies back, keyed by the viewer's id and the
 * item id. Results reach the view through its onDataChanged, onFollowChanged, onRingChanged and
 * onItemAction callbacks.
 */
package app.user.feed;

import app.api.ApiProvider;
import app.api.AppApi;
import app.api.MainApi;

import base.BaseView;

import app.ui.BaseProtocolPresenter;

import android.text.TextUtils;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicPresenter extends BaseProtocolPresenter {

    public AudioStateListener     view;
    public MainApi api;
    public AppApi feedApi;
    public int userId;
    /**
     * Holds the position last passed to addSeeNum, or -1 if addSeeNum has not run.
     */
    public int pendingPosition = -1;

    /**
     * refresh nulls the feeds of the same object it sends, so the callback sees null and clears
     * the list before appending the first page. A loadMore sends the previous response, whose
     * feeds are normally set, so the new page is appended instead.
     */
    public RequestDataCallback<DynamicListP> feedCallback = new RequestDataCallback<DynamicListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicListP DynamicListP) {
            super.dataCallback(DynamicListP);
            // The loading state is ended before the result is checked, so it also stops when the
            // protocol check fails or the server reports an error.
            view.requestDataFinish();
            if (handleProtocolResult(DynamicListP, true)) {
                if (DynamicListP.getError() == 0) {
                    if (dynamicList.getFeeds() == null) {
                        dynamics.clear();
                    }

                    // The response becomes the new paging object; its isLastPaged value later
                    // decides whether loadMore sends anything.
                    dynamicList = DynamicListP;
                    if (DynamicListP.getFeeds() != null) {
                        dynamics.addAll(DynamicListP.getFeeds());
                    }
                    view.onDataChanged(dynamics.isEmpty(), -1);
                } else {
                    view.showToast(DynamicListP.getError_reason());
                }
            }
        }
    };


    public DynamicListP dynamicList = new DynamicListP();
    public   List<Dynamic> dynamics = new ArrayList<>();



    public UserDynamicPresenter(AudioStateListener view) {
        this.view = view;
        this.api = ApiProvider.getMainApi();
        this.feedApi = ApiProvider.getRoomApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public Dynamic getDynamic(int position) {
        // An out-of-range position returns null instead of throwing, so callers must handle null.
        if (position >= dynamics.size() || position < 0) {
            return null;
        }
        return dynamics.get(position);
    }

    public void loadMore() {
        // On the last page no request is made; the view is only told that loading has finished.
        if (dynamicList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            dynamicList.setUserId(userId);
            api.fetchDynamicListByKey("/api/feeds/user", dynamicList, feedCallback);
        }
    }

    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    // Copies like, comment, ring and view counts from the locally cached copy of each item.
    public void restoreLikeStates() {
        for (Dynamic dynamic : dynamics) {
            // The key joins the current user's id and the item id with an underscore, for example
            // user 7 and item 42 give "7_42".
            String key = getUser2().getId() + "_" + dynamic.getId();
            Dynamic cached = getCacheStore().getCachedDynamic(key);
            if (cached != null) {
                dynamic.setIs_like(cached.isIs_like());
                dynamic.setLike_num(cached.getLike_num());
                dynamic.setComment_num(cached.getComment_num());
                dynamic.setIs_ringed(cached.isIs_ringed());
                // See-count text is only replaced when the cached copy has some, so an empty
                // cached value never erases the server's text.
                if (!TextUtils.isEmpty(cached.getSee_num_text())) {
                    dynamic.setSee_num_text(cached.getSee_num_text());
                }
            }
        }
    }


    public void deleteDynamic(String url, final int position) {
        api.fetchBaseByUrl(url, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (handleProtocolResult(baseProtocol, true)) {
                    if (baseProtocol.getError_code() == 0) {
                        view.showToast(baseProtocol.getError_reason());
                        // Removal uses the position captured when the delete was requested; any
                        // exception is ignored, so the view is refreshed even if that index no
                        // longer exists.
                        try {
                            getDynamics().remove(position);
                        } catch (Exception e) {
                        }
                        view.onDataChanged(false, -1);
                    } else {
                        view.showToast(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public void followUser(int position, boolean isFollow) {
        UserForm form = new UserForm(getDynamic(position).getId(), isFollow);
        getCacheStore().openDynamicDetail(form);
    }

    public void ringUser(final int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }

        final User user = dynamic.getUser();
        if (user == null) {
            return;
        }

        // The item's current state is merged into the cache before the ring request is sent.
        mergeDynamic(dynamic);
        api.fetchRingByCount("feed", user.getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring responseT) {
                if (handleProtocolResult(responseT, true)) {
                    if (responseT.getError_code() == 0) {
                        // The ringed flag is set on the item's user object, not on the item
                        // itself; the server's message is shown whether or not the ring succeeded.
                        user.setIs_ringed(true);
                        view.onFollowChanged(true, position);
                    }
                    view.showToast(responseT.getError_reason());
                }
            }
        });
    }

    /**
     * addToCache becomes the item's like flag, and the server's like count replaces the local one
     * before the item is merged and the view notified.
     */
    public void applyLike(boolean addToCache, Like like, int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        dynamic.setLike_num(like.getLike_num());
        dynamic.setIs_like(addToCache);

        if (!TextUtils.isEmpty(like.getSee_num_text())) {
            dynamic.setSee_num_text(like.getSee_num_text());
        }

        mergeDynamic(getDynamic(position));
        view.onRingChanged(true, position);
    }

    public void refresh() {
        dynamicList.setFeeds(null);
        dynamicList.setUserId(userId);
        view.showProgress();
        api.fetchDynamicListByKey("/api/feeds/user", dynamicList, feedCallback);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    public void likeDynamic(final int position, String id) {
        // The item is merged before the like request, and applyLike merges it again once the
        // server answers with the new count.
        mergeDynamic(getDynamic(position));
        api.fetchLikeByPair(id, "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if (handleProtocolResult(like, false)) {
                    if (like.getError_code() == 0) {
                        applyLike(true, like, position);
                    } else {
                        view.showToast(like.getError_reason());
                    }
                }
            }
        });

    }

    public void addSeeNum(final int position, String dynamicId) {
        setPendingPosition(position);
        // dynamicId must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException before any request is made.
        feedApi.loadDynamic("add_feed_see_num", Integer.parseInt(dynamicId), new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic dynamic) {
                if (handleProtocolResult(dynamic, false)) {
                    // The position is looked up again when the reply arrives, because the list may
                    // have been refreshed or shortened while the request was pending.
                    if (!TextUtils.isEmpty(dynamic.getSee_num_text()) && getDynamic(position) != null) {
                        getDynamic(position).setSee_num_text(dynamic.getSee_num_text());
                        mergeDynamic(getDynamic(position));
                        view.onItemAction(position, dynamic.getSee_num_text());
                    }
                }
            }
        });
    }

    public void notifyDynamicChanged() {
        // Cached like and count states are copied back onto the loaded items before the view
        // redraws.
        restoreLikeStates();
        view.onDataChanged(dynamics.isEmpty(), -1);
    }

    public int getPendingPosition() {
        return pendingPosition;
    }

    public DynamicListP getDynamicList() {
        return dynamicList;
    }

    /**
     * Looks up the item's id from its position, so a caller that only has a position can like an
     * item; an out-of-range position does nothing.
     */
    public void likeDynamicAt(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        likeDynamic(position, dynamic.getId());
    }
}
