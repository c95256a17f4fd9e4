/*
 * Holds the comment list for one Dynamic and sits between the main API and a CommentView. Pages
 * arrive through the shared listCallback: a request with no comment cursor clears the list, and
 * later pages append to it. Comments added locally are also tracked in commentsById, so when a
 * loaded page contains one of them again, the server copy replaces the local one. setDynamic must
 * be called before refreshComments, loadMore or postComment, because they read the dynamic's id
 * directly. Server replies also update the dynamic's comment count.
 */
package app.dynamic.comment;

import app.api.ApiProvider;
import app.api.AppNavigator;
import app.api.MainApi;
import base.BaseView;
import app.ui.BaseProtocolPresenter;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentPresenter extends BaseProtocolPresenter {

    public CommentView view;
    public DynamicListP listPage;
    /**
     * The adapter reads this list directly, and its order is the display order.
     */
    public List<DynamicComment> comments;
    /**
     * Holds only comments added through addComment, keyed by id; listCallback removes entries once
     * a page returns the same ids.
     */
    public LinkedHashMap<Integer, DynamicComment> commentsById;
    public MainApi model;
    public Dynamic dynamic;

    public CommentPresenter(CommentView photoView) {
        this.view = photoView;
        model = ApiProvider.getMainApi();
        listPage = new DynamicListP();
        comments = new ArrayList<>();
        commentsById = new LinkedHashMap<>();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    /**
     * A repeated id replaces the map entry but adds a second list entry, and only the one the map
     * points to is removed later.
     */
    public void addComment(DynamicComment comment) {
        commentsById.put(comment.getId(), comment);
        comments.add(comment);
    }

    public boolean replying = false;

    public void setReplying(boolean replying) {
        this.replying = replying;
    }

    /**
     * Fetches the comment with the given id. On success it copies the returned count into the
     * dynamic and asks the view to redraw the row at position; the server's reason text is toasted
     * whenever handleProtocolResult accepts the reply.
     */
    public void replyToComment(int step, int position) {
        mergeDynamic(dynamic);
        model.fetchDynamicCommentById(String.valueOf(step), new RequestDataCallback<DynamicComment>() {
            @Override
            public void dataCallback(DynamicComment comment) {
                if (handleProtocolResult(comment, true)) {
                    view.showToast(comment.getError_reason());
                    if (comment.isSuccess()) {
                        if (dynamic != null) dynamic.setComment_num(comment.getNum());
                        view.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    public void refreshComments() {
        // A null cursor marks this as a first-page request, and listCallback clears the list
        // before adding the results.
        listPage.setFeed_comments(null);
        model.fetchDynamicListByPath(listPage, dynamic.getId(), listCallback);
    }

    public boolean isReplying() {
        return replying;
    }

    public void postComment(String comment, String replayStep, String replayId) {
        mergeDynamic(dynamic);
        // The poster id comes from getUser2, and the dynamic must already be set because its id is
        // read without a check.
        model.postCommentWithTarget(dynamic.getId(), String.valueOf(getUser2().getId()),
                comment, replayStep,
                replayId,
                "video",
                new RequestDataCallback<DynamicComment>() {
                    @Override
                    public void dataCallback(DynamicComment comment) {
                        if (handleProtocolResult(comment, true)) {
                            // Only a successful reply updates the count and shows the comment,
                            // while the toast follows any reply that handleProtocolResult accepts.
                            if (comment.isSuccess()) {
                                if (dynamic != null) dynamic.setComment_num(comment.getNum());
                                view.showComment(comment);
                            }
                            view.showToast(comment.getError_reason());
                        }
                    }
                });
    }


    public DynamicComment getComment(int position) {
        // Both bounds are checked, so -1 from a row being removed returns null.
        if (position < comments.size() && position >= 0)
            return comments.get(position);
        return null;
    }

    public void openComment(int position) {
        view.onItemClick(position);
    }

    public void showCommentMenu(int position) {
        view.onItemLongClick(position);
    }

    public void openChat(DynamicComment comment) {
        HashMap<String, String> form = new HashMap<>();
        form.put("scene", "feed_comment");
        form.put("scene_id", comment.getId() + "");
        form.put("user_id", comment.getUser_id() + "");

        UserForm userForm = new UserForm();
        userForm.setUserid(comment.getUser_id());
        userForm.setForm(form);
        getCacheStore().openChat(userForm);
    }

    /**
     * Shared by refreshComments and loadMore, so each reply is merged the same way whichever call
     * started it.
     */
    public RequestDataCallback<DynamicListP> listCallback = new RequestDataCallback<DynamicListP>(false, true, this) {

        @Override
        public void dataCallback(DynamicListP dynamicListP) {
            super.dataCallback(dynamicListP);
            // Called before the result is checked, so the loading indicator stops on failure too.
            view.requestDataFinish();
            if (handleProtocolResult(dynamicListP, false)) {
                if (dynamicListP.isSuccess()) {
                    // listPage still holds the request's cursor here, so this check must run
                    // before it is replaced on the next line.
                    if (listPage.getFeed_comments() == null)
                        comments.clear();
                    // The reply becomes the cursor for the next loadMore.
                    listPage = dynamicListP;
                    if (dynamic != null) {
                        dynamic.setComment_num("" + dynamicListP.getNum_text());
                        mergeDynamic(dynamic);
                    }
                    if (dynamicListP.getFeed_comments() != null) {
                        // Drop locally added comments that the loaded page contains again
                        for (DynamicComment tmp : dynamicListP.getFeed_comments()) {
                            // Example: a comment with id 42 is posted and appended locally through
                            // addComment; when a page later contains 42, the local copy is removed
                            // and the server's copy is added at its place in the page.
                            DynamicComment old = commentsById.get(tmp.getId());
                            if (old != null) {
                                comments.remove(old);
                                commentsById.remove(old.getId());
                            }
                        }
                        comments.addAll(dynamicListP.getFeed_comments());
                    }
                    // Checked after the merge, so local comments count toward a non-empty list.
                    view.showEmptyState(comments.isEmpty());
                } else {
                    view.showToast(dynamicListP.getError_reason());
                }
            }
        }
    };

    public void setDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public DynamicComment selectedComment;

    public DynamicComment selectComment(int position) {
        // Only the upper bound is checked, and a match is remembered in selectedComment for later
        // menu actions.
        if (getComments().size() > position)
            return selectedComment = getComments().get(position);
        return null;
    }

    public void loadMore() {
        // On the last page only the loading indicator is stopped, and no request is sent.
        if (listPage.isLastPaged()) {
            view.requestDataFinish();
        } else {
            model.fetchDynamicListByPath(listPage, dynamic.getId(), listCallback);
        }
    }

    public AppNavigator getManager() {
        return expireTime();
    }

    public void deleteComment(int id, int position) {
        replyToComment(id, position);
    }

    /**
     * Builds the same scene form as openChat: scene name, the comment id as scene_id and the
     * commenter's user id, all as strings.
     */
    public void reportComment(DynamicComment comment) {
        HashMap<String, String> map = new HashMap<>();
        map.put("scene", "feed_comment");
        map.put("scene_id", String.valueOf(comment.getId()));
        map.put("user_id", String.valueOf(comment.getUser_id()));
        UserForm form = new UserForm();
        form.setUserid(comment.getUser_id());
        form.setForm(map);
        getCacheStore().openReport(form);
    }

    /**
     * Keeps the changed comment count for every list and tells the video feed to show it.
     */
    public void notifyDynamicChanged() {
        mergeDynamic(dynamic);
        EventBus.getDefault().post(18);
    }
}
