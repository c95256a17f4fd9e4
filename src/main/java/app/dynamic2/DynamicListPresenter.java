/*
 * Presenter for a paged feed screen. It keeps the loaded Dynamic items in dynamics, uses feedsList
 * as the paging cursor, and sends like, greet, delete, follow, block and see-count actions to
 * MainApi and AppApi. Each action answers through a RequestDataCallback that checks the response
 * with handleProtocolResult, patches the matching in-memory items and then notifies the
 * TopicSquareView. Items are addressed by list position. loadFirstPage must run before
 * loadNextPage, because a null feeds field in feedsList is what makes feedCallback treat the next
 * response as the first page.
 */
package app.dynamic2;

import app.api.ApiProvider;
import app.api.AppApi;
import app.api.MainApi;
import base.BaseView;
import app.ui.BaseProtocolPresenter;

import android.text.TextUtils;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.TopicSquareDetailP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.FeedsListP;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicListPresenter extends BaseProtocolPresenter  {

    /**
     * Receives every UI callback and also serves as the error view returned by getErrorView.
     */
    public TopicSquareView view;

    /**
     * Paging state of the last accepted page. Each accepted response replaces it rather than
     * merging into it, and its feeds being null marks the next response as page one.
     */
    public FeedsListP feedsList ;
    /**
     * Items from all accepted pages in load order; every position argument in this class indexes
     * into this list.
     */
    public List<Dynamic> dynamics ;
    /**
     * Obtained from ApiProvider.getRoomApi and used only by recordSeeNum.
     */
    public AppApi statsApi;

    public MainApi socialApi;

    public DynamicListPresenter(TopicSquareView view) {
        this.view = view;
        feedsList = new FeedsListP() ;
        dynamics = new ArrayList<>() ;
        this.socialApi = ApiProvider.getMainApi();
        this.statsApi = ApiProvider.getRoomApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    /**
     * Sends the unblock request for the user's id. On error 0 it clears the blacking flag on every
     * listed item by that author. The server's reason text is toasted whether or not it succeeded,
     * as long as handleProtocolResult accepts the response.
     */
    public void unblock(final User user){
        socialApi.fetchGeneralResultByCount(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                   if(handleProtocolResult(object,true)){
                       if(object.getError() == 0 ){
                           setBlackingForUser(user,false);
                       }
                       view.showToast(object.getError_reason());
                   }
            }
        });
    }

    /**
     * Out-of-range positions are ignored; otherwise it delegates to likeDynamic with the item's
     * id.
     */
    public void likeDynamicAt(int position){
        final Dynamic dy = getDynamicAt(position);
        if(dy == null)return ;
        likeDynamic(position, dy.getId());
    }

    /**
     * url is the complete request passed to fetchBaseByUrl. On error code 0 the item at the
     * captured position is removed and the view is told to redraw; any other code only toasts the
     * reason.
     */
    public void deleteDynamic(final String url, final int  position ) {
        socialApi.fetchBaseByUrl(url, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                if(handleProtocolResult(object,true))
                {
                    if (object.getError_code() == 0) {
                        view.showToast(object.getError_reason());
                        // An out-of-range position makes remove throw; the catch lets
                        // onLikeUpdated still run.
                        try{
                            getDynamicList().remove(position);
                        }catch (Exception e){
                        }
                        view.onLikeUpdated(false,-1);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void showComments(int position){
        Dynamic dy = getDynamicAt(position);
        if(dy == null)return ;
        view.onDynamicUpdated(dy);
    }

    public List<Dynamic> getDynamicList() {
        return dynamics ;
    }

    public void refresh(){
        view.onRefresh();
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing; with 3 items, positions -1 and
     * 3 both give null.
     */
    public Dynamic getDynamicAt(int position){
        if(position >= dynamics.size() || position < 0  )return null;
        return dynamics.get(position);
    }

    /**
     * Matches by author id, not by instance, so every post by that author changes together, for
     * example three posts by user 7. Each item must have a non-null user.
     */
    public void setBlackingForUser(User user, boolean k){
        List<Dynamic> list = getDynamicList();
        for(Dynamic item : list){
            if(item.getUser().getId() == user.getId() ){
                item.getUser().setBlacking(k);
            }
        }
    }

    /**
     * Null is ignored. The branch follows the current isFollowing flag, which changes only after
     * the server answers.
     */
    public void toggleFollow(User user){
        if(user == null)return ;
        if(user.isFollowing())
            unfollowUser(user);
        else
            followUser(user);
    }

    /**
     * Overlays cached per-item state, looked up under the key current user id + "_" + item id
     * (user 12 and item 345 give "12_345"). It copies the like flag, like count, comment count and
     * ring flag. The see-count text is copied only when non-empty, so the server's text survives
     * an empty cached value.
     */
    public void mergeLocalState(){
        for(Dynamic item:dynamics){
            String key = getUser2().getId() +"_"+item.getId();

            Dynamic data = getCacheStore().getCachedDynamic(key);

            if(data != null){
                item.setIs_like(data.isIs_like());
                item.setLike_num(data.getLike_num());
                item.setComment_num(data.getComment_num());
                item.setIs_ringed(data.isIs_ringed());

                if(!TextUtils.isEmpty(data.getSee_num_text()))
                    item.setSee_num_text(data.getSee_num_text());
            }
        }
    }

    public FeedsListP getFeedsList() {
        return feedsList;
    }

    /**
     * If the item is already ringed, this only opens a chat with its author. Otherwise it passes
     * the item to mergeDynamic, sends a "feed" ring request, and on success marks both the user
     * and the item ringed. It then takes any non-empty see-count text, merges again and calls
     * onRingUpdated. Items without a user are skipped.
     */
    public void greetDynamic(final int position){
        final Dynamic dynamic = getDynamicAt(position);
        if(dynamic == null)return ;
        final User user = dynamic.getUser();
        if(user == null )return ;
        if(dynamic.isIs_ringed())
        {
            getCacheStore().openChat(dynamic.getUser().getId(),"dialog_chat");
        }else{
            mergeDynamic(dynamic);
            socialApi.fetchRingByCount("feed", user.getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
                @Override
                public void dataCallback(Ring object) {
                    if(handleProtocolResult(object, true)){
                        if(object.isSuccess()){
                            user.setIs_ringed(true);
                            dynamic.setIs_ringed(true);

                            if(!TextUtils.isEmpty(object.getSee_num_text()))
                                dynamic.setSee_num_text(object.getSee_num_text());

                            mergeDynamic(dynamic);
                            view.onRingUpdated(true,position);
                        }else {
                            view.showToast(object.getError_reason());
                        }
                    }
                }
            });
        }
    }

    public void toggleBlock(User user){
        if(user == null)return ;
        if(user.isBlacking())
            unblock(user);
        else
            blockUser(user);
    }

    /**
     * id must be a decimal integer string, or Integer.parseInt throws before any request is sent.
     * A response is used only if it carries non-empty see-count text. That text goes onto the item
     * found at the position when the response arrives, then to mergeDynamic and view.onError.
     */
    public void recordSeeNum(final int position,final String id){
        statsApi.loadDynamic("add_feed_see_num", Integer.parseInt(id), new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic object) {
                if(handleProtocolResult(object, false) && !TextUtils.isEmpty(object.getSee_num_text())){
                    Dynamic dy = getDynamicAt(position);
                    if(dy == null)return ;
                    dy.setSee_num_text(object.getSee_num_text());
                    mergeDynamic(dy);
                    view.onError(position,object.getSee_num_text());
                }
            }
        });
    }

    public void setFollowingForUser(User user, boolean k){
        List<Dynamic> list = getDynamicList();
        for(Dynamic item : list){
            if(item.getUser().getId() == user.getId()){
                item.getUser().setFollowing(k);
            }
        }
    }

    /**
     * index must be in range: getDynamicAt returns null otherwise and getId would throw.
     */
    public void updateDynamicState(int index, boolean k){
        UserForm up = new UserForm(getDynamicAt(index).getId(),k);
        getCacheStore().openDynamicDetail(up);
    }

    /**
     * Builds a report form with scene "feed", scene_id set to inst and user_id set to user. user
     * must parse as an int, because it is also set as the numeric user id.
     */
    public void reportFeedScene(String inst, String user){
        HashMap<String, String> map = new HashMap<>();
        map.put("scene","feed");
        map.put("scene_id",inst);
        map.put("user_id",user);
        UserForm up = new UserForm();
        up.setUserid(Integer.parseInt(user));
        up.setForm(map);
        getCacheStore().openReport(up);
    }

    /**
     * The item at position is passed to mergeDynamic before the request. On error code 0,
     * applyLike stores the server's like data as liked; any other code toasts the reason.
     */
    public void likeDynamic(final int position, final String id ){

        mergeDynamic(getDynamicAt(position));

        socialApi.fetchLikeByPair(id, "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like object) {
                if(handleProtocolResult(object,false)){
                    if (object.getError_code() == 0) {
                        applyLike(true,object,position);
                    }else{
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Setting feeds to null is the signal feedCallback uses to clear dynamics. The same feedsList
     * object is sent as the paging parameter.
     */
    public void loadFirstPage(int user_id){
        feedsList.setFeeds(null);
        socialApi.fetchTopicSquareDetail(user_id,feedsList,feedCallback);
    }

    /**
     * Once the last page has been reached, this calls requestDataFinish instead of issuing a
     * request.
     */
    public void loadNextPage(int user_id){
        if(feedsList.isLastPaged()){
            view.requestDataFinish();
        }else{
            socialApi.fetchTopicSquareDetail(user_id,feedsList,feedCallback);
        }
    }

    /**
     * Follow and unfollow share one pattern: on isSuccess the following flag changes on every
     * listed item by that author, and the reason is toasted either way.
     */
    public void followUser(final User user){

        socialApi.fetchBaseByCode(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                   if(handleProtocolResult(object,true)){
                       if(object.isSuccess()){
                           setFollowingForUser(user,true);
                       }
                       view.showToast(object.getError_reason());

                   }
            }
        });
    }

    /**
     * Unlike unblock, this sets the flag on the passed user object as well as on the listed items.
     */
    public void blockUser(final User user){
        socialApi.fetchGeneralResultByIndex(user.getId(), new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {

                    if(handleProtocolResult(object,true)){
                        if(object.getError() == 0 ){
                            user.setBlacking(true);
                            setBlackingForUser(user,true);
                        }
                        view.showToast(object.getError_reason());
                    }
            }
        });
    }

    public void unfollowUser(final User user){
        socialApi.fetchBaseById(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {

                if(handleProtocolResult(object,true)){
                    if(object.isSuccess()){
                        setFollowingForUser(user,false);
                    }
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    /**
     * k becomes the like flag, and the like count is always taken from the server. The see-count
     * text is taken only when non-empty. The item is then merged and reported through
     * onFollowUpdated(true, position).
     */
    public void applyLike(boolean k, Like like, int position){

        Dynamic dynamic = getDynamicAt(position);

        if(dynamic == null )return ;

        dynamic.setLike_num(like.getLike_num());
        dynamic.setIs_like(k);

        if(!TextUtils.isEmpty(like.getSee_num_text()))
            dynamic.setSee_num_text(like.getSee_num_text());

        mergeDynamic(getDynamicAt(position));

        view.onFollowUpdated(true,position);
    }


    /**
     * Shared by loadFirstPage and loadNextPage. A response is used only if handleProtocolResult
     * passes and a feed list is present. For example, page 2 arriving twice is appended once, and
     * onLikeUpdated then receives whether the accumulated list is empty.
     */
    public final RequestDataCallback<TopicSquareDetailP> feedCallback = new RequestDataCallback<TopicSquareDetailP>(this) {
        @Override
        public void dataCallback(TopicSquareDetailP object) {
            super.dataCallback(object);

            if (handleProtocolResult(object, false) && object.getFeed_list() != null ) {

                // No feeds yet means this is the first page: reset the list
                if(feedsList.getFeeds() == null ){
                    dynamics.clear();
                    if(object.getTalk() != null )
                        view.onTopicLoaded(object.getTalk());
                }

                // Ignore a page that has already been added
                if(feedsList.getFeeds() != null  && feedsList.getCurrent_page() == object.getFeed_list().getCurrent_page())return ;

                // Replacing the cursor here makes the page number and isLastPaged of this response
                // drive the next loadNextPage.
                feedsList = object.getFeed_list();

                if (feedsList.getFeeds() != null ) {
                    dynamics.addAll(feedsList.getFeeds());
                }

                view.onLikeUpdated(dynamics.isEmpty(),-1);
            }
        }
    };
}
