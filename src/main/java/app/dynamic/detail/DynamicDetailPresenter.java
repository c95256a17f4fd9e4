/*
 * Loads one dynamic by id and pages its comment and like lists from the API, keeping each list and
 * the last page object here for adapters to read. Load-more sends the held page object back so the
 * API continues from it, and each paging callback appends the new items. Likes, comments and rings
 * update the shared Dynamic in place and hand it to mergeDynamic, while reloadDynamic copies back
 * a cached version keyed by the current user's id and the dynamic id, so counts agree with other
 * screens. Reports, follows and blacks go to the cache store or other endpoints and mostly just
 * toast the server's message.
 */
package app.dynamic.detail;

import app.api.ApiProvider;
import app.api.MainApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;
import util.TimeFormatter;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One dynamic with its comment and like lists. The detail screen loads the dynamic; each list page
 * gets the loaded dynamic through setDynamic and pages its own list.
 */
public class DynamicDetailPresenter extends BaseProtocolPresenter {

    public DynamicDetailView view;
    public MainApi api;
    /**
     * Sent with the dynamic, comment-list, like-list and comment-post requests, so setDynamicId
     * must run before any of them.
     */
    public String dynamicId;
    /**
     * 1 selects the comment list; any other value the like list.
     */
    public int currentTabType = 1;
    /**
     * Set by refreshDynamic or setDynamic and changed in place by the callbacks below, so counts
     * written here show on every view holding the same object.
     */
    public Dynamic dynamic;
    /**
     * Holds the loaded dynamic only, as the single row of the detail list.
     */
    public List<Dynamic> dynamics = new ArrayList<>();
    public List<DynamicComment> comments = new ArrayList<>();
    public List<DynamicComment> likes = new ArrayList<>();
    /**
     * Last comment page the server returned, also reused as the request for the next one; a null
     * comment list on it marks that the next response is a first page.
     */
    public DynamicListP commentPage = new DynamicListP();
    /**
     * The like list's counterpart of commentPage, with a null like list as the first-page marker.
     */
    public DynamicListP likePage = new DynamicListP();
    /**
     * Comments added locally, keyed by id, dropped again when a server page returns them.
     */
    public LinkedHashMap<Integer, DynamicComment> localComments = new LinkedHashMap<>();

    public RequestDataCallback<DynamicListP> commentCallback = new RequestDataCallback<DynamicListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicListP protocol) {
            super.dataCallback(protocol);
            // Called before the result checks so the view's loading state ends on a rejected or
            // failed response as well.
            view.requestDataFinish();
            if (!handleProtocolResult(protocol, true)) {
                return;
            }
            if (protocol.isSuccess()) {
                // refreshComments nulls the held page, so a first page replaces the list.
                if (commentPage.getFeed_comments() == null) {
                    comments.clear();
                }
                commentPage = protocol;
                if (protocol.getFeed_comments() != null) {
                    for (DynamicComment comment : protocol.getFeed_comments()) {
                        // A server comment matching a locally added one by id takes its place: the
                        // local object leaves the map and the list before the page is appended, so
                        // it is not shown twice. Example: addComment kept id 42; when the page
                        // holding 42 arrives, the local 42 is removed and the server's 42 is
                        // appended with the rest.
                        DynamicComment local = localComments.remove(comment.getId());
                        if (local != null) {
                            comments.remove(local);
                        }
                    }
                    comments.addAll(protocol.getFeed_comments());
                }
                if (dynamic != null) {
                    // The page's num is taken as the total comment count and overrides whatever
                    // count the dynamic had.
                    dynamic.setComment_num(String.valueOf(protocol.getNum()));
                }
                // Reports whether the list ended up empty, with -1 as the position instead of any
                // single row.
                view.updateLike(comments.isEmpty(), -1);
            } else {
                view.showToast(protocol.getError_reason());
            }
        }
    };

    public RequestDataCallback<DynamicListP> likeCallback = new RequestDataCallback<DynamicListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicListP protocol) {
            super.dataCallback(protocol);
            view.requestDataFinish();
            if (!handleProtocolResult(protocol, true)) {
                return;
            }
            if (protocol.isSuccess()) {
                // Likes have no local entries to reconcile, so each page is appended as it
                // arrives.
                if (likePage.getFeed_likes() == null) {
                    likes.clear();
                }
                likePage = protocol;
                if (protocol.getFeed_likes() != null) {
                    likes.addAll(protocol.getFeed_likes());
                }
                if (dynamic != null) {
                    // As with comments, the page's num becomes the dynamic's like count.
                    dynamic.setLike_num(String.valueOf(protocol.getNum()));
                }
                view.updateLike(likes.isEmpty(), -1);
            } else {
                view.showToast(protocol.getError_reason());
            }
        }
    };

    public DynamicDetailPresenter(DynamicDetailView view) {
        this.view = view;
        api = ApiProvider.getMainApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setCurrentTabType(int currentTabType) {
        this.currentTabType = currentTabType;
    }

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public Dynamic getDynamicInfo() {
        return dynamic;
    }

    public Dynamic getDetailDynamic() {
        return dynamic;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    /**
     * Null for a position outside the list.
     */
    public Dynamic getDynamic(int position) {
        if (position < 0 || position >= dynamics.size()) {
            return null;
        }
        return dynamics.get(position);
    }

    public Dynamic getCommentAt(int position) {
        return getDynamic(position);
    }

    public void refreshDynamic() {
        api.fetchDynamicByName(dynamicId, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic protocol) {
                view.requestDataFinish();
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                if (protocol.isSuccess()) {
                    // Replaces both the field and the single-row list with the fetched object, so
                    // actions that look an item up by position act on the same object the screen
                    // shows.
                    dynamic = protocol;
                    dynamics.clear();
                    dynamics.add(protocol);
                    mergeDynamic(protocol);
                    view.showDynamic(protocol);
                    view.updateLike(false, -1);
                } else {
                    view.showToast(protocol.getError_reason());
                    // A failed load shows the empty state as well as toasting the reason.
                    view.showEmpty();
                }
            }
        });
    }

    /**
     * Takes back the like, comment and ring state another screen cached for this dynamic.
     */
    public void reloadDynamic() {
        // Without a loaded dynamic id there is no cache key, so nothing changes.
        if (dynamic == null || TextUtils.isEmpty(dynamic.getId())) {
            return;
        }
        // The key joins the current user's id and the dynamic id with an underscore, e.g. user 7
        // and dynamic 15 give "7_15", so each signed-in user has separate entries.
        Dynamic cached = getCacheStore().getCachedDynamic(getUser2().getId() + "_" + dynamic.getId());
        if (cached == null) {
            return;
        }
        dynamic.setIs_like(cached.isIs_like());
        dynamic.setLike_num(cached.getLike_num());
        // Like state, like count and ring state are always copied, but the comment count and view
        // text only when the cached value is non-empty, so an entry without them keeps the current
        // values.
        if (!TextUtils.isEmpty(cached.getComment_num())) {
            dynamic.setComment_num(cached.getComment_num());
        }
        dynamic.setIs_ringed(cached.isIs_ringed());
        if (!TextUtils.isEmpty(cached.getSee_num_text())) {
            dynamic.setSee_num_text(cached.getSee_num_text());
        }
    }

    /**
     * Leaves the current state in the cache for the screens this one returns to.
     */
    public void release() {
        // Does nothing before a dynamic has loaded.
        if (dynamic != null) {
            mergeDynamic(dynamic);
        }
    }

    public void selectDynamic(Dynamic dynamic) {
        mergeDynamic(dynamic);
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public List<DynamicComment> getLikes() {
        return likes;
    }

    public DynamicListP getCommentPage() {
        return commentPage;
    }

    public DynamicListP getLikePage() {
        return likePage;
    }

    public void refreshComments() {
        commentPage.setFeed_comments(null);
        // The held page object itself is passed to the request; only its comment list is reset
        // before sending.
        api.fetchDynamicListByPath(commentPage, dynamicId, commentCallback);
    }

    public void refreshLikes() {
        // Same scheme as refreshComments: the null like list makes likeCallback clear likes when
        // the response arrives.
        likePage.setFeed_likes(null);
        api.fetchDynamicLikes(likePage, dynamicId, likeCallback);
    }

    public void loadMoreComments() {
        // At the last page no request is sent, but requestDataFinish still runs so the view's
        // load-more indicator stops.
        if (commentPage.isLastPaged()) {
            view.requestDataFinish();
        } else {
            api.fetchDynamicListByPath(commentPage, dynamicId, commentCallback);
        }
    }

    public void loadMoreLikes() {
        if (likePage.isLastPaged()) {
            view.requestDataFinish();
        } else {
            api.fetchDynamicLikes(likePage, dynamicId, likeCallback);
        }
    }

    public void addComment(DynamicComment comment) {
        // Appends to the visible list right away, before any server page holds it; the map entry
        // is what lets commentCallback find and drop this object later.
        localComments.put(comment.getId(), comment);
        comments.add(comment);
    }

    /**
     * Empty target ids send a top-level comment; otherwise it replies to that user's comment.
     */
    public void sendComment(String toUserId, String commentId, String content) {
        // Empty or null content ends here with no request.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Coordinates default to empty strings and are filled only when RuntimeData has a
        // location, so the comment is still sent without one.
        String lat = "";
        String lng = "";
        Location location = RuntimeData.getInstance().getLocation();
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        }
        api.postCommentWithTarget(dynamicId, toUserId, content, commentId, lat, lng, new RequestDataCallback<DynamicComment>() {
            @Override
            public void dataCallback(DynamicComment protocol) {
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                if (protocol.isSuccess()) {
                    // The returned num becomes the dynamic's comment count only when non-empty,
                    // and only then is mergeDynamic called; the view receives the new comment in
                    // either case.
                    if (dynamic != null && !TextUtils.isEmpty(protocol.getNum())) {
                        dynamic.setComment_num(protocol.getNum());
                        mergeDynamic(dynamic);
                    }
                    view.addComment(protocol);
                } else {
                    view.showToast(protocol.getError_reason());
                }
            }
        });
    }

    public void deleteComment(int commentId, int position) {
        // The comment id goes to the API as a string. The server's message is toasted whether or
        // not the call succeeded; on success the count is updated as in sendComment and the list
        // scrolls to the given position.
        api.fetchDynamicComment(String.valueOf(commentId), new RequestDataCallback<DynamicComment>() {
            @Override
            public void dataCallback(DynamicComment protocol) {
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                view.showToast(protocol.getError_reason());
                if (protocol.isSuccess()) {
                    if (dynamic != null && !TextUtils.isEmpty(protocol.getNum())) {
                        dynamic.setComment_num(protocol.getNum());
                        mergeDynamic(dynamic);
                    }
                    view.scrollToPosition(position);
                }
            }
        });
    }

    public void deleteDynamic(String id) {
        api.fetchBaseByUrl(id, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                view.showToast(protocol.getError_reason());
                // On success the single-row list is emptied and the empty state shown; the dynamic
                // field itself is left as it was.
                if (protocol.isSuccess()) {
                    dynamics.clear();
                    view.showEmpty();
                }
            }
        });
    }

    public void reportDynamic() {
        // Needs a loaded dynamic with an author, since the report names the author's id.
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The report carries scene "feed", this screen's dynamic id as scene_id, and the author's
        // id both in the map and as the form's user.
        map.put("scene", "feed");
        map.put("scene_id", dynamicId);
        map.put("user_id", String.valueOf(dynamic.getUser().getId()));
        UserForm form = new UserForm();
        form.setUserid(dynamic.getUser().getId());
        form.setForm(map);
        getCacheStore().openReport(form);
    }

    public void reportComment(DynamicComment comment) {
        HashMap<String, String> map = new HashMap<>();
        // Comment reports use scene "feed_comment" with the comment's own id as scene_id and its
        // author's id, built the same way as reportDynamic.
        map.put("scene", "feed_comment");
        map.put("scene_id", String.valueOf(comment.getId()));
        map.put("user_id", String.valueOf(comment.getUser_id()));
        UserForm form = new UserForm();
        form.setUserid(comment.getUser_id());
        form.setForm(map);
        getCacheStore().openReport(form);
    }

    public void likeDynamic(int position) {
        // An out-of-range position yields null from getDynamic, so nothing is sent.
        Dynamic item = getDynamic(position);
        if (item == null) {
            return;
        }
        // The item is passed to mergeDynamic before the request as well as after a success.
        mergeDynamic(item);
        api.fetchLikeByPair(item.getId(), "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if (!handleProtocolResult(like, false)) {
                    return;
                }
                if (like.isSuccess()) {
                    // Success always sets is_like to true and takes the server's like count; the
                    // view-count text is replaced only when the server sent one.
                    item.setLike_num(like.getLike_num());
                    item.setIs_like(true);
                    if (!TextUtils.isEmpty(like.getSee_num_text())) {
                        item.setSee_num_text(like.getSee_num_text());
                    }
                    mergeDynamic(item);
                    view.updateCollect(true, position);
                    view.hideRefresh();
                } else {
                    view.showToast(like.getError_reason());
                }
            }
        });
    }

    /**
     * Rings the author of the dynamic at this position; once rung, the chat opens instead.
     */
    public void accost(int position) {
        Dynamic item = getDynamic(position);
        if (item == null || item.getUser() == null) {
            return;
        }
        User user = item.getUser();
        // An author already rung is not rung again; the chat with that user opens at once.
        if (item.isIs_ringed()) {
            UserForm form = new UserForm();
            form.setUserid(user.getId());
            getRouter().openChat(form);
            return;
        }
        // The ring request names scene "feed", the author and this dynamic.
        api.fetchRingByCount("feed", user.getId(), item.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring ring) {
                if (!handleProtocolResult(ring, true)) {
                    return;
                }
                if (ring.isSuccess()) {
                    // Both the author object and the dynamic are marked rung, so the next accost
                    // on this row takes the chat branch.
                    user.setIs_ringed(true);
                    item.setIs_ringed(true);
                    if (!TextUtils.isEmpty(ring.getSee_num_text())) {
                        item.setSee_num_text(ring.getSee_num_text());
                    }
                    mergeDynamic(item);
                    view.updateFollow(true, position);
                } else {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }

    /**
     * -1 starts a top-level comment; a list position replies to that comment.
     */
    public void openCommentInput(int position) {
        // Only forwards the position to the view, which decides between a top-level comment and a
        // reply.
        view.showCommentCount(position);
    }

    public void openCommentMenu(int position) {
        view.refreshItem(position);
    }

    public void copyText(String content) {
        view.showMessage(content);
    }

    public void toggleFollow(User user) {
        if (user == null) {
            return;
        }
        // The action is the reverse of the user's current flag, fixed before the request and
        // written back to the user only on success; the server's message is toasted either way.
        boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                if (protocol.isSuccess()) {
                    user.setFollowing(follow);
                }
                view.showToast(protocol.getError_reason());
            }
        };
        if (follow) {
            // Following and unfollowing go to different endpoints with the same callback.
            api.fetchBaseByCode(user.getId(), callback);
        } else {
            api.unfollowById(user.getId(), callback);
        }
    }

    /**
     * Blacks the user, or takes them off the black list when already there.
     */
    public void blockUser(User user) {
        if (user == null) {
            return;
        }
        // Same pattern as toggleFollow: the reverse of the current black flag, stored on the user
        // only on success.
        boolean black = !user.isBlacking();
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP protocol) {
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                if (protocol.isSuccess()) {
                    user.setBlacking(black);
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

    /**
     * The tip shows once a day per user until dismissed.
     */
    public boolean shouldShowCommentTip() {
        // The key joins a fixed prefix, the current user's id and today's date string, so each new
        // date gives a fresh key whose default is true.
        return SPManager.getInstance().getBoolean("dynamicCommentTip" + getUser2().getId() + TimeFormatter.getDateString(), true);
    }

    public void dismissCommentTip() {
        // Writes false under today's key, so the tip stays hidden only until the date string
        // changes.
        SPManager.getInstance().putBoolean("dynamicCommentTip" + getUser2().getId() + TimeFormatter.getDateString(), false);
    }
}
