/*
 * Drives the feed screen: it loads pages of dynamics into a shared list, fetches hot topics, and
 * sends like, ring, follow, block and see-count requests, pushing each outcome to the DynamicView
 * it was built with. Feed paging runs through one shared callback: refreshFeeds nulls the feeds of
 * feedPage so the next response replaces the list, while loadMoreFeeds keeps feedPage so responses
 * append. Per-item actions find items by list position, update them from the server result and
 * pass them to mergeDynamic; restoreLocalState later copies cached values back onto the list.
 * Every request is asynchronous, so the list can change between a call and its callback.
 */
package app.dynamic;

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
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.LoveStory;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.TopicSquareP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 动态交互中枢。
 */
public class DynamicPresenter extends BaseProtocolPresenter {
    // 页面相关字段
    public DynamicView view;
    /**
     * Main API for feed pages, topics, likes, follows, blocks and rings; feedApi is used here only
     * for the see-count request.
     */
    public MainApi dataApi;
    public AppApi feedApi;
    public boolean busy;
    /**
     * When empty, feed pages come from dataApi by tab name; otherwise they come from the contact
     * API by this key, and the tab name is not used.
     */
    public String listKey = "";
    public int pendingIndex;
    /**
     * Last page accepted by feedCallback or appendFeedPage, also handed back on each fetch; null
     * feeds on it mark that the next accepted page replaces the list instead of appending.
     */
    public DynamicListP feedPage = new DynamicListP();
    /**
     * Items of every accepted page in order; the positions taken by the per-item methods index
     * into this list.
     */
    public List<Dynamic> dynamics = new ArrayList<>();
    public List<TopicSquare> topicSquares = new ArrayList<>();
    public LoveStoryListP loveStoryPage = new LoveStoryListP();
    public List<LoveStory> loveStories = new ArrayList<>();
    /**
     * Shared by refresh and load-more, so both feed requests end in the same merge logic.
     */
    public RequestDataCallback<DynamicListP> feedCallback = new RequestDataCallback<DynamicListP>(false, false, this) {
        @Override
        public void dataCallback(DynamicListP page) {
            // Called before any check so the view ends its loading state even when the response is
            // rejected or carries an error.
            view.requestDataFinish();
            if (!handleProtocolResult(page, true)) {
                return;
            }

            if (page.getError() != 0) {
                view.showToast(page.getError_reason());
                return;
            }

            // -1 tells the view a page was appended; it becomes -2 when the list was reset.
            int state = -1;

            // Feeds are null after refreshFeeds or before the first load, so old items are dropped
            // before the new page is added.
            if (feedPage.getFeeds() == null) {
                dynamics.clear();
                state = -2;
            }

            // Drops a repeated response: if a page was already accepted and the new one has the
            // same current_page, for example page 2 arriving twice, nothing is added and items are
            // not duplicated. After a refresh the feeds are null, so this check is skipped.
            if (feedPage.getFeeds() != null && feedPage.getCurrent_page() == page.getCurrent_page()) {
                // 同一页已加载过，忽略
                return;
            }

            feedPage = page;

            if (page.getFeeds() != null) {
                dynamics.addAll(page.getFeeds());
            }

            view.showTabs(page.getTabs());
            view.showFeedState(dynamics.isEmpty(), state);
        }
    };

    public DynamicPresenter(DynamicView view) {
        super();
        this.view = view;
        dataApi = ApiProvider.getMainApi();
        feedApi = ApiProvider.getRoomApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }


    public void appendFeedPage(DynamicListP page) {
        if (page == null) {
            return;
        }
        // Unlike feedCallback, this path records the page expiry, skips the error and
        // duplicate-page checks, does not update tabs and always reports state -2.
        setExpireTime(page.getExpired_at());
        int state = -2;

        if (feedPage.getFeeds() == null) {
            dynamics.clear();
        }

        feedPage = page;

        if (page.getFeeds() != null) {
            dynamics.addAll(page.getFeeds());
        }

        view.showFeedState(dynamics.isEmpty(), state);

    }

    public void refreshFeeds(String tabName) {
        // Nulling the feeds makes feedCallback clear the list and skip its duplicate-page check
        // for the coming response.
        feedPage.setFeeds(null);
        if (TextUtils.isEmpty(listKey)) {
            dataApi.fetchDynamicListByKey(tabName, feedPage, feedCallback);
        } else {
            ApiProvider.getContactApi().fetchDynamicList(listKey, feedPage, feedCallback);
        }

    }

    public void loadMoreFeeds(String tabName) {
        // On the last page no request is sent, but requestDataFinish is still called so the view's
        // load-more state ends.
        if (feedPage.isLastPaged()) {
            view.requestDataFinish();
        } else {
            if (TextUtils.isEmpty(listKey)) {
                dataApi.fetchDynamicListByKey(tabName, feedPage, feedCallback);
            } else {
                ApiProvider.getContactApi().fetchDynamicList(listKey, feedPage, feedCallback);
            }
        }
    }

    //热门话题
    public void loadTopicSquares() {
        dataApi.fetchTopicSquare("dynamic_top", new RequestDataCallback<TopicSquareP>(this) {
            @Override
            public void dataCallback(TopicSquareP data) {

                view.requestDataFinish();
                if (!handleProtocolResult(data, false)) {
                    return;
                }
                if (data.isSuccess()) {
                    // A null or empty topic list leaves the previous topics in place instead of
                    // clearing them.
                    if (data.getTalks() != null && data.getTalks().size() > 0) {
                        topicSquares.clear();
                        topicSquares.addAll(data.getTalks());
                    }
                    view.showTopicState(topicSquares.isEmpty());

                } else {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    public void openDynamic(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        view.openDynamicDetail(dynamic);
    }

    /**
     * Returns the live list, not a copy, so changes made through it are seen by the presenter.
     */
    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public LoveStory getLoveStory(int position) {
        // Position must be from 0 to size-1, or the list throws IndexOutOfBoundsException.
        return loveStories.get(position);
    }

    public int getLoveStoryCount() {
        return loveStories.size();
    }

    public LoveStoryListP getLoveStoryPage() {
        return loveStoryPage;
    }

    public List<TopicSquare> getTopicSquares() {
        return this.topicSquares;
    }

    public TopicSquare getTopicSquare(int position) {
        TopicSquare topicSquare = null;
        // Returns null only when no topics are loaded; when topics exist the position must be in
        // range.
        if (!topicSquares.isEmpty()) {
            topicSquare = topicSquares.get(position);
        }
        return topicSquare;
    }

    public DynamicListP getFeedPageData() {
        return feedPage;
    }

    public void likeDynamic(final int position, String id) {
        // The item is passed to mergeDynamic before the request is sent; a successful response
        // updates it again through applyLike.
        mergeDynamic(getDynamic(position));
        dataApi.fetchLikeByPair(id, "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like data) {
                if (!handleProtocolResult(data, false)) {
                    return;
                }
                if (data.getError_code() == 0) {
                    // A successful response always marks the item liked; the like count comes from
                    // the server.
                    applyLike(true, data, position);
                } else {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    public void likeDynamicAt(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        likeDynamic(position, dynamic.getId());
    }

    public void blockUser(final User user) {
        // On success the user is marked blocked; the server's error_reason is shown as a toast
        // whether or not the call succeeded.
        dataApi.fetchGeneralResultByIndex(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                if (!handleProtocolResult(data, true)) {
                    return;
                }
                if (data.getError() == 0) {
                    user.setBlacking(true);
                    updateBlacklisting(user, true);
                }
                view.showToast(data.getError_reason());
            }
        });
    }

    public void unblockUser(final User user) {
        dataApi.fetchGeneralResultByCount(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                if (!handleProtocolResult(data, true)) {
                    return;
                }
                if (data.getError() == 0) {
                    updateBlacklisting(user, false);
                }
                view.showToast(data.getError_reason());
            }
        });
    }

    public void toggleBlacklist(User user) {
        if (user == null) {
            return;
        }
        // The current blocking flag picks the request, so once a response has updated the flag,
        // the next call does the opposite.
        if (user.isBlacking()) {
            unblockUser(user);
        } else {
            blockUser(user);
        }
    }

    /**
     * Every item by the same author is updated, so a user with several posts in the list is marked
     * on all of them.
     */
    public void updateBlacklisting(User user, boolean blacking) {
        List<Dynamic> dynamics = getDynamics();
        for (Dynamic dymaic : dynamics) {
            if (dymaic.getUser().getId() == user.getId()) {

                dymaic.getUser().setBlacking(blacking);
            }
        }
    }

    public void followUser(final User user) {
        dataApi.fetchBaseByCode(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (!handleProtocolResult(data, true)) {
                    return;
                }
                if (data.getError() == 0) {
                    updateFollowing(user, true);
                }
                view.showToast(data.getError_reason());
            }
        });
    }

    public void unfollowUser(final User user) {
        dataApi.fetchBaseById(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (!handleProtocolResult(data, true)) {
                    return;
                }

                if (data.getError() == 0) {
                    updateFollowing(user, false);
                }
                view.showToast(data.getError_reason());
            }
        });
    }

    public void toggleFollow(User user) {
        if (user == null) {
            return;
        }
        if (user.isFollowing()) {
            unfollowUser(user);
        } else {
            followUser(user);
        }
    }

    public void updateFollowing(User user, boolean following) {
        List<Dynamic> dynamics = getDynamics();
        for (Dynamic dymaic : dynamics) {
            if (dymaic.getUser().getId() == user.getId()) {

                dymaic.getUser().setFollowing(following);
            }
        }
    }

    /**
     * Reapplies cached item state before redrawing; -1 tells the view this is not a reset of the
     * list.
     */
    public void notifyDynamicChanged() {
        restoreLocalState();
        view.showFeedState(dynamics.isEmpty(), -1);
    }

    public void restoreLocalState() {
        for (Dynamic dynamic : dynamics) {
            // The cache key is the current user's id, an underscore and the item id; for example
            // user 7 and item 42 give "7_42", so cached state is kept per account.
            String dynamicKey = getUser2().getId() + "_" + dynamic.getId();
            Dynamic dynamic2 = getCacheStore().getCachedDynamic(dynamicKey);
            if (dynamic2 != null) {
                dynamic.setIs_like(dynamic2.isIs_like());
                dynamic.setLike_num(dynamic2.getLike_num());
                dynamic.setComment_num(dynamic2.getComment_num());
                dynamic.setIs_ringed(dynamic2.isIs_ringed());
                // An empty cached see-count text does not overwrite the item's text, while the
                // other four fields are copied every time.
                if (!TextUtils.isEmpty(dynamic2.getSee_num_text())) {
                    dynamic.setSee_num_text(dynamic2.getSee_num_text());
                }
            }

        }
    }

    public void ringDynamicUser(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        final User user = dynamic.getUser();
        if (user == null) {
            return;
        }
        // An item that was already rung opens a chat with its author instead of sending another
        // ring request.
        if (dynamic.isIs_ringed()) {

            getCacheStore().openChat(dynamic.getUser().getId(), "dialog_chat");
        } else {

            dataApi.fetchRingByCount("feed", user.getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
                @Override
                public void dataCallback(Ring data) {
                    if (!handleProtocolResult(data, true)) {
                        return;
                    }
                    if (data.isSuccess()) {
                        // Both the author and the item are marked rung, so the next call for this
                        // item opens the chat.
                        user.setIs_ringed(true);
                        dynamic.setIs_ringed(true);
                        if (!TextUtils.isEmpty(data.getSee_num_text())) {
                            dynamic.setSee_num_text(data.getSee_num_text());
                        }
                        mergeDynamic(dynamic);
                        view.showRingState(true, position);
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            });
        }

    }

    public void reportDynamic(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        view.showDynamicMenu(dynamic);
    }

    public Dynamic getDynamic(int position) {
        // Out-of-range positions return null instead of throwing; with 3 items, position 3 or -1
        // gives null.
        if (position < dynamics.size() && position >= 0) {
            return dynamics.get(position);
        }
        return null;
    }

    public void addSeeCount(final int position, String feedId) {
        setPendingIndex(position);
        // feedId must hold a decimal integer, or Integer.parseInt throws NumberFormatException
        // before any request is sent.
        feedApi.loadDynamic("add_feed_see_num", Integer.parseInt(feedId), new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic data) {
                if (!handleProtocolResult(data, false)) {
                    return;
                }
                // A response without see-count text changes nothing.
                if (!TextUtils.isEmpty(data.getSee_num_text())) {
                    // The item is looked up again by position when the response arrives, and the
                    // update is dropped if the list no longer has that position.
                    Dynamic dynamic = getDynamic(position);
                    if (dynamic == null) {
                        return;
                    }
                    dynamic.setSee_num_text(data.getSee_num_text());
                    mergeDynamic(dynamic);
                    view.showSeeCount(position, data.getSee_num_text());
                }
            }
        });
    }

    public void setPendingIndex(int i) {
        pendingIndex = i;
    }


    public void applyLike(boolean isLike, Like like, int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        dynamic.setLike_num(like.getLike_num());
        dynamic.setIs_like(isLike);
        // The see-count text is replaced only when the like response carries a non-empty one.
        if (!TextUtils.isEmpty(like.getSee_num_text())) {
            dynamic.setSee_num_text(like.getSee_num_text());
        }

        mergeDynamic(getDynamic(position));
        view.showLikeState(true, position);
    }


    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public void setListKey(String listKey) {
        this.listKey = listKey;
    }

    public void setUserFollow(int locationIndex, boolean isFollow) {
        // The position must point at an existing item, since getDynamic returns null out of range;
        // the form carries the item id and the follow flag to openDynamicDetail.
        String dynamicId = getDynamic(locationIndex).getId();
        UserForm userForm = new UserForm(dynamicId, isFollow);
        getCacheStore().openDynamicDetail(userForm);
    }

    public void reportSceneUser(String feedId, String uid) {
        // The report form fixes scene to feed, with scene_id as the item id and user_id as the
        // reported user; uid must also parse as an integer for the form's user id.
        HashMap<String, String> form = new HashMap<>();
        form.put("scene", "feed");
        form.put("scene_id", feedId);
        form.put("user_id", uid);
        UserForm userForm = new UserForm();
        userForm.setUserid(Integer.parseInt(uid));
        userForm.setForm(form);
        getCacheStore().openReport(userForm);
    }
}
