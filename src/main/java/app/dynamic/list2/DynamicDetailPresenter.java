/*
 * Drives a detail screen for one feed item identified by sceneId. It loads the item, pages through
 * its comments and likes, and sends user actions (comment, delete, like, follow, block, report,
 * ring) through MainApi or AppApi, passing each outcome to a DynamicDetailView. Callers must set
 * sceneId before loading, because every item and list request is keyed on it. Responses are
 * written into shared state: dynamics, currentDynamic, and the accumulated comment and like lists,
 * which the index-based methods read back. After a counter or flag changes, the updated item is
 * passed to mergeDynamic, and every callback first runs handleProtocolResult and stops when it
 * returns false.
 */
package app.dynamic.list2;

import app.api.AppApi;
import app.api.ApiProvider;
import app.api.MainApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;
import util.TimeFormatter;

import android.text.TextUtils;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DynamicDetailPresenter extends BaseProtocolPresenter {

    public DynamicDetailView view;
    public MainApi api;
    public AppApi service;

    /**
     * Index-based lookups (getDynamic, startChat, recordSeeNum, likeDynamicAt) address this list;
     * loadDynamic replaces its contents with the single fetched item, so index 0 is then the only
     * valid index.
     */
    public List<Dynamic> dynamics = new ArrayList<>();
    public Dynamic currentDynamic;
    public String sceneId;
    /**
     * Comments and likes accumulate across pages and are cleared only when a callback sees the
     * refresh marker (a null feed list on the current cursor).
     */
    public List<DynamicComment> comments = new ArrayList<>();
    public List<DynamicComment> likes = new ArrayList<>();
    /**
     * Doubles as the paging cursor: it is passed back to the API for the next page and replaced by
     * each successful response.
     */
    public DynamicListP commentList;
    public DynamicListP likeList;
    /**
     * getCommentAt reads comments when this is 1 and likes for any other value.
     */
    public int commentTab = 1;
    /**
     * Comments added locally through addComment, keyed by id in insertion order, so a later server
     * page that returns the same id can replace the local copy instead of duplicating it.
     */
    public LinkedHashMap<Integer, DynamicComment> commentMap = new LinkedHashMap();


    /**
     * Both cursors start as empty DynamicListP objects, so the first loadMore call sends a request
     * rather than finding a null cursor.
     */
    public DynamicDetailPresenter(DynamicDetailView view) {
        this.view = view;
        api = ApiProvider.getMainApi();
        service = ApiProvider.getRoomApi();
        commentList = new DynamicListP();
        likeList = new DynamicListP();


    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * Nulling the feed list is the marker the comment callback checks to discard the accumulated
     * comments before appending the new first page.
     */
    public void refreshComments() {
        commentList.setFeed_comments(null);
        api.fetchDynamicListByPath(commentList, sceneId, commentListCallback);
    }

    public void refreshLikes() {
        likeList.setFeed_likes(null);
        api.fetchDynamicLikes(likeList, sceneId, likeListCallback);
    }

    /**
     * On the last page no request is made; the view is still told to finish so its loading
     * indicator stops.
     */
    public void loadMoreComments() {
        if (commentList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            api.fetchDynamicListByPath(commentList, sceneId, commentListCallback);
        }
    }

    public void loadMoreLikes() {
        if (likeList.isLastPaged()) {
            view.requestDataFinish();
        } else {
            api.fetchDynamicLikes(likeList, sceneId, likeListCallback);
        }
    }

    /**
     * Order matters: the loader is stopped first, then the refresh marker is checked against the
     * old cursor before the cursor is replaced. Example: a comment with id 42 added via addComment
     * sits in comments; when a page containing id 42 arrives, the local instance is removed from
     * both comments and commentMap, and the server copy is appended with the rest of the page.
     */
    public RequestDataCallback<DynamicListP> commentListCallback = new RequestDataCallback<DynamicListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicListP protocol) {
            super.dataCallback(protocol);
            view.requestDataFinish();
            if (!handleProtocolResult(protocol, true)) {
                return;
            }
            if (protocol.isSuccess()) {
                if (commentList.getFeed_comments() == null) {
                    comments.clear();
                }
                commentList = protocol;

                if (currentDynamic != null) {
                    // The count is stored as a string on the item, so the numeric total is
                    // concatenated with "".
                    currentDynamic.setComment_num(protocol.getNum() + "");
                    mergeDynamic(currentDynamic);
                }

                if (protocol.getFeed_comments() != null) {
                    // drop locally added comments that the server now returns
                    for (DynamicComment comment : protocol.getFeed_comments()) {
                        DynamicComment temp = commentMap.get(comment.getId());
                        if (temp != null) {
                            comments.remove(temp);
                            commentMap.remove(temp.getId());
                        }
                    }
                    comments.addAll(protocol.getFeed_comments());
                }

                view.updateEmptyState(comments.isEmpty(), -1);
            } else {
                view.showToast(protocol.getError_reason());
            }
        }
    };

    /**
     * Mirrors the comment callback, including the refresh marker and the count update, but appends
     * pages without any duplicate check.
     */
    public RequestDataCallback<DynamicListP> likeListCallback = new RequestDataCallback<DynamicListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicListP protocol) {
            super.dataCallback(protocol);
            view.requestDataFinish();
            if (!handleProtocolResult(protocol, true)) {
                return;
            }
            if (protocol.isSuccess()) {
                if (likeList.getFeed_likes() == null) {
                    likes.clear();
                }
                likeList = protocol;
                if (currentDynamic != null) {
                    currentDynamic.setLike_num(protocol.getNum() + "");
                    mergeDynamic(currentDynamic);
                }

                if (protocol.getFeed_likes() != null)
                    likes.addAll(protocol.getFeed_likes());
                view.updateEmptyState(likes.isEmpty(), -1);
            } else {
                view.showToast(protocol.getError_reason());
            }
        }
    };

    /**
     * Requires currentDynamic and its user to be set. It builds a report form with scene "feed",
     * the item's sceneId and the author's id, and hands it to the cache store's report screen.
     */
    public void reportDynamic() {
        HashMap map = new HashMap();
        map.put("scene", "feed");
        map.put("scene_id", sceneId);
        map.put("user_id", "" + currentDynamic.getUser().getId());
        UserForm form = new UserForm();
        form.setUserid(currentDynamic.getUser().getId());
        form.setForm(map);
        getCacheStore().openReport(form);
    }

    public void setCurrentDynamic(Dynamic currentDynamic) {
        this.currentDynamic = currentDynamic;
    }

    public void showMessage(String des) {
        view.showMessage(des);
    }

    /**
     * Same report flow as reportDynamic, but with scene "feed_comment" and the comment's own id as
     * scene_id.
     */
    public void reportComment(DynamicComment comment) {
        HashMap map = new HashMap();
        map.put("scene", "feed_comment");
        map.put("scene_id", "" + comment.getId());
        map.put("user_id", "" + comment.getUser_id());
        UserForm form = new UserForm();
        form.setUserid(comment.getUser_id());
        form.setForm(map);
        getCacheStore().openReport(form);

    }

    /**
     * The toast shows the server message on both success and failure. On success dynamics is
     * emptied, so later index lookups return null before the view is told the item is gone.
     */
    public void deleteDynamic(String dynamicId) {
        api.fetchBaseByUrl(dynamicId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (!handleProtocolResult(protocol, true)) return;
                view.showToast(protocol.getError_reason());
                if (protocol.isSuccess()) {
                    dynamics.clear();
                    view.onDynamicDeleted();
                }
            }
        });

    }

    /**
     * On success the fetched item becomes both the only entry in dynamics and currentDynamic, and
     * the view is redrawn from it; on failure the server reason is shown and state is left
     * unchanged.
     */
    public void loadDynamic() {
        api.fetchDynamicByName(sceneId, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic protocol) {
                view.requestDataFinish();
                if (!handleProtocolResult(protocol, true)) {
                    return;
                }
                if (protocol.isSuccess()) {
                    dynamics.clear();
                    dynamics.add(protocol);

                    currentDynamic = protocol;
                    mergeDynamic(currentDynamic);
                    view.updateDynamicView(currentDynamic);
                    view.updateEmptyState(dynamics.isEmpty(), -1);
                } else {
                    view.showToast(protocol.getError_reason());
                }
            }
        });
    }

    /**
     * The comment is posted as the logged-in user. On success the returned comment count replaces
     * the item's count before the view receives the new comment; the toast is shown whatever the
     * outcome.
     */
    public void postComment(String txt, String lat, String lng) {
        mergeDynamic(currentDynamic);
        api.postDynamicComment(sceneId, String.valueOf(getUser2().getId()), txt, lat, lng, new RequestDataCallback<DynamicComment>() {
            @Override
            public void dataCallback(DynamicComment protocol) {
                if (!handleProtocolResult(protocol, true)) return;
                if (protocol.isSuccess()) {
                    if (currentDynamic != null)
                        currentDynamic.setComment_num(protocol.getNum());
                    view.addCommentItem(protocol);

                    mergeDynamic(currentDynamic);
                }
                view.showToast(protocol.getError_reason());
            }
        });
    }

    /**
     * index is passed through unchanged to removeCommentAt and is used only on success; this
     * method itself leaves comments and commentMap untouched.
     */
    public void deleteComment(int id, int index) {
        mergeDynamic(currentDynamic);
        api.fetchDynamicCommentById(String.valueOf(id), new RequestDataCallback<DynamicComment>() {
            @Override
            public void dataCallback(DynamicComment protocol) {
                if (!handleProtocolResult(protocol, true)) return;
                view.showToast(protocol.getError_reason());
                if (protocol.isSuccess()) {
                    if (currentDynamic != null)
                        currentDynamic.setComment_num(protocol.getNum());
                    mergeDynamic(currentDynamic);
                    view.removeCommentAt(index);
                }
            }
        });
    }

    /**
     * Local follow flags change only after the server confirms, through updateFollowing, which
     * marks every loaded item by that user.
     */
    public void followUser(User user) {
        api.fetchBaseByCode(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (!handleProtocolResult(protocol, true)) return;
                if (protocol.isSuccess()) {
                    updateFollowing(user, true);
                }
                view.showToast(protocol.getError_reason());
            }
        });
    }

    public void unfollowUser(User user) {
        api.unfollowById(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (!handleProtocolResult(protocol, true)) return;
                if (protocol.isSuccess()) {
                    updateFollowing(user, false);
                }
                view.showToast(protocol.getError_reason());
            }
        });
    }

    /**
     * Like followUser, but on success it sets the blocked flag on every loaded item by that user
     * through updateBlacking.
     */
    public void blockUser(User user) {
        api.fetchGeneralResultByIndex(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP protocol) {
                if (!handleProtocolResult(protocol, true)) return;
                if (protocol.isSuccess()) {
                    updateBlacking(user, true);
                }
                view.showToast(protocol.getError_reason());
            }
        });
    }

    public void unblockUser(User user) {
        api.fetchGeneralResultByCount(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP protocol) {
                if (!handleProtocolResult(protocol, true)) return;
                if (protocol.isSuccess()) {
                    updateBlacking(user, false);
                }
                view.showToast(protocol.getError_reason());
            }
        });
    }

    /**
     * Unlike most callbacks, this one passes false to handleProtocolResult, and a failure is
     * reported only through the else-branch toast. Success always records a liked state, because
     * this path has no unlike case.
     */
    public void likeDynamic(int index, String id) {
        mergeDynamic(currentDynamic);
        api.fetchLikeByPair(id, "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like protocol) {
                if (!handleProtocolResult(protocol, false))
                    return;
                if (protocol.isSuccess()) {
                    currentDynamic.setLike_num(protocol.getLike_num());
                    updateLikeState(true, protocol, index);
                } else {
                    view.showToast(protocol.getError_reason());
                }

            }
        });
    }

    /**
     * An item already marked as rung opens the chat straight away with no request. Otherwise a
     * ring request is sent, and on success both the user and the item are flagged, so the next
     * call takes the direct path.
     */
    public void startChat(int index) {
        Dynamic dynamic = getDynamic(index);
        if (dynamic == null)
            return;
        User user = dynamic.getUser();
        if (user == null)
            return;
        if (dynamic.isIs_ringed()) {
            getCacheStore().openChat(dynamic.getUser().getId(), "dialog_chat");
            return;
        }

        mergeDynamic(dynamic);
        api.fetchRingByCount("feed", user.getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring protocol) {
                if (!handleProtocolResult(protocol, true))
                    return;
                if (protocol.isSuccess()) {
                    user.setIs_ringed(true);
                    dynamic.setIs_ringed(true);
                    // The see-count text is replaced only when the server returns non-empty text,
                    // so the previous text is kept otherwise.
                    if (!TextUtils.isEmpty(protocol.getSee_num_text())) {
                        dynamic.setSee_num_text(protocol.getSee_num_text());
                    }
                    mergeDynamic(dynamic);
                    view.updateRingState(true, index);
                } else {
                    view.showToast(protocol.getError_reason());
                }

            }
        });
    }

    /**
     * field_key must hold a decimal integer, since Integer.parseInt throws NumberFormatException
     * on anything else before any request is made. The item is looked up again by index when the
     * response arrives, so if dynamics was cleared in the meantime, the update is skipped.
     */
    public void recordSeeNum(int index, final String field_key) {
        onRecordSeeNum(index);

        service.loadDynamic("add_feed_see_num", Integer.parseInt(field_key), new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic protocol) {
                if (!handleProtocolResult(protocol, false)) {
                    return;
                }
                Dynamic dynamic = getDynamic(index);
                if (dynamic != null && !TextUtils.isEmpty(protocol.getSee_num_text())) {
                    dynamic.setSee_num_text(protocol.getSee_num_text());
                    mergeDynamic(dynamic);
                    view.updateSeeNum(index, protocol.getSee_num_text());
                }
            }
        });
    }

    // Hook called before the see count is reported; does nothing here.
    public void onRecordSeeNum(int index) {
    }

    public void notifyPosition(int position) {
        view.notifyPosition(position);
    }

    /**
     * The choice is based on the local flag, which flips only after the server confirms, so two
     * quick taps can send the same request twice. A null user is ignored.
     */
    public void toggleFollow(User user) {
        if (user == null)
            return;
        if (user.isFollowing()) {
            unfollowUser(user);
        } else {
            followUser(user);
        }
    }

    public void toggleBlock(User user) {
        if (user == null)
            return;
        if (user.isBlacking()) {
            unblockUser(user);
        } else {
            blockUser(user);
        }
    }

    public void likeDynamicAt(int index) {
        Dynamic dynamic = getDynamic(index);
        if (dynamic == null)
            return;
        likeDynamic(index, dynamic.getId());
    }

    /**
     * Copies the like count and like flag from the response, and the see-count text only when it
     * is non-empty. The view is then told to redraw that row and refresh its data.
     */
    public void updateLikeState(boolean isLike, Like like, int index) {
        Dynamic dynamic = getDynamic(index);
        if (dynamic == null)
            return;
        dynamic.setLike_num(like.getLike_num());
        dynamic.setIs_like(isLike);
        if (!TextUtils.isEmpty(like.getSee_num_text())) {
            dynamic.setSee_num_text(like.getSee_num_text());
        }

        mergeDynamic(getDynamic(index));
        view.updateLikeItem(true, index);
        view.notifyDataChanged();
        mergeDynamic(dynamic);
    }

    public void refreshItem(int index) {

        view.refreshItem(index);
    }

    /**
     * Matches every loaded item whose author id equals the given user's id, so each item by that
     * author shows the same follow state. Each item's user must be non-null here.
     */
    public void updateFollowing(User user, boolean following) {
        for (Dynamic dynamic : getDynamics()) {
            if (dynamic.getUser().getId() == user.getId()) {
                dynamic.getUser().setFollowing(following);
            }
        }
    }

    public void updateBlacking(User user, boolean blacking) {
        for (Dynamic dynamic : getDynamics()) {
            if (dynamic.getUser().getId() == user.getId()) {
                dynamic.getUser().setBlacking(blacking);
            }
        }
    }

    public void openDynamicMenu(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null)
            return;
        view.showDynamicMenu(dynamic);
    }


    /**
     * Returns null for any index outside 0..size-1; callers use that null to skip the action
     * instead of throwing.
     */
    public Dynamic getDynamic(int index) {
        if (index >= dynamics.size() || index < 0) {
            return null;
        }
        return dynamics.get(index);

    }

    /**
     * The flag is stored under a key built from a prefix, the user id and
     * TimeFormatter.getDateString(), so it is kept separately for each user and for each value of
     * that string; it defaults to true when unset.
     */
    public boolean shouldShowCommentTip() {
        return SPManager.getInstance().getBoolean("dynamicCommentTip" + getUser2().getId() + TimeFormatter.getDateString(), true);
    }

    /**
     * Writes false under the same key that shouldShowCommentTip reads, hiding the tip until the
     * key changes.
     */
    public void dismissCommentTip() {
        SPManager.getInstance().putBoolean("dynamicCommentTip" + getUser2().getId() + TimeFormatter.getDateString(), false);
    }

    /**
     * Registering the comment in commentMap lets the comment callback swap this local copy for the
     * server's copy when a later page includes the same id.
     */
    public void addComment(DynamicComment protocol) {
        commentMap.put(protocol.getId(), protocol);
        comments.add(protocol);
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public List<DynamicComment> getLikes() {
        return likes;
    }

    public void setCommentTab(int commentTab) {
        this.commentTab = commentTab;
    }

    /**
     * The list is chosen by commentTab (1 means comments, otherwise likes); an out-of-range index
     * returns null for either list.
     */
    public DynamicComment getCommentAt(int index) {
        if (commentTab == 1) {
            if (index >= comments.size() || index < 0) {
                return null;
            }
            return comments.get(index);
        } else {
            if (index >= likes.size() || index < 0) {
                return null;
            }
            return likes.get(index);
        }
    }

    public DynamicListP getCommentList() {
        return commentList;
    }

    public DynamicListP getLikeList() {
        return likeList;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public Dynamic getCurrentDynamic() {
        return currentDynamic;
    }

    /**
     * Looks up a cached copy under "userId_dynamicId", for example user 7 and item "abc" give
     * "7_abc". The like flag, like count and ring flag are always copied from it, while the
     * comment count and see text are copied only when non-empty.
     */
    public void restoreDynamicState() {
        if (currentDynamic == null || TextUtils.isEmpty(currentDynamic.getId()))
            return;
        String key = getUser2().getId() + "_" + currentDynamic.getId();
        Dynamic dynamic = getCacheStore().getCachedDynamic(key);
        if (dynamic == null)
            return;

        currentDynamic.setIs_like(dynamic.isIs_like());
        currentDynamic.setLike_num(dynamic.getLike_num());
        if (!TextUtils.isEmpty(dynamic.getComment_num()))
            currentDynamic.setComment_num(dynamic.getComment_num());
        currentDynamic.setIs_ringed(dynamic.isIs_ringed());

        if (!TextUtils.isEmpty(dynamic.getSee_num_text()))
            currentDynamic.setSee_num_text(dynamic.getSee_num_text());

    }

}
