/*
 * Runs a swipeable feed of video posts that starts from one selected post and may page in more
 * around it. Views call in with list positions; getDynamic reads the shared dynamics list and also
 * makes the read item currentDynamic. That one field then steers detail fetches, paging, deletion
 * and the list callback. Network replies from the two API objects update items in place, pass them
 * to mergeDynamic and then notify the view. A per-user cache of followed users lets later clicks
 * swap in fresher user objects.
 */
package pellalin;

import app.api.AppApi;
import app.api.ApiProvider;
import app.api.MainApi;

import app.ui.BaseProtocolPresenter;

import base.BaseView;

import event.EventListener;

import android.text.TextUtils;
import android.view.View;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.peltelor.dynamic.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PellaLinPresenter extends BaseProtocolPresenter implements EventListener{

    public PellaLinView view ;
    public MainApi dynamicModel;
    public AppApi followModel ;
    public List<Dynamic> dynamics ;
    public DynamicListP dynamicListData;
    /**
     * Holds users that were followed on this screen, keyed by id and filled only by cacheUser;
     * onItemClick reads it to replace an item's stale user.
     */
    public LinkedHashMap<Integer,User> usersById;
    /**
     * Starts as an empty Dynamic rather than null, so refresh and loadMore can read its id and ban
     * flag before any post has been selected.
     */
    public Dynamic currentDynamic;

    public PellaLinPresenter(PellaLinView view){
        this.view = view ;
        dynamicModel = ApiProvider.getMainApi();
        followModel = ApiProvider.getRoomApi();
        dynamics = new ArrayList<Dynamic>();
        dynamicListData = new DynamicListP();
        usersById = new LinkedHashMap<Integer, User>();
        currentDynamic = new Dynamic();
    }

    @Override
    public void onStatus(int index) {

    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public void onItemSelected(int postion){
        view.showDetail(postion);
    }

    /**
     * Before the menu opens, the post's user is swapped for the cached copy with the same id, if
     * one exists. For example, after following user 42 here, the menu sees the followed state.
     */
    public void onItemClick(int position,View view){
        if(getDynamic(position) != null && getDynamic(position).getUser() != null){
            User user = usersById.get(getDynamic(position).getUser().getId());
            if(user != null && user.getId() == getDynamic(position).getUser().getId()){
                getDynamic(position).setUser(user);
            }
        }
        this.view.showItemMenu(position,view);
    }

    public void onLikeToggle(int postion,boolean isLike){
        Dynamic dynamic = getDynamic(postion);
        if(dynamic == null){
            return ;
        }
        likeDynamic(postion, dynamic.getId(), isLike);
    }

    public void onAvatarClick(int position){
        view.openAvatar(position);
    }

    /**
     * Each reply is resolved again through getDynamic(position), because the list may have been
     * cleared or changed while the request was in flight. Integer.parseInt throws
     * NumberFormatException if the post id is not numeric.
     */
    public void recordView(final int position){
        if(getDynamic(position) == null){
            return ;
        }
        followModel.loadDynamic("add_feed_see_num", Integer.parseInt(getDynamic(position).getId()), new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic dynamic) {
                if(handleProtocolResult(dynamic, false)) {
                    if(!TextUtils.isEmpty(dynamic.getSee_num_text())){
                        if(getDynamic(position) != null){
                            getDynamic(position).setSee_num_text(dynamic.getSee_num_text());
                        }
                        view.setSeeNumText(position,dynamic.getSee_num_text());
                        mergeDynamic(getDynamic(position));
                    }
                }
            }
        });
    }

    public void onScrollEnd(){
        view.finishLoading();
    }

   public void onClose(){
       view.close();
   }

   /**
    * A post without the ban flag reloads only its own detail. Otherwise feeds is set to null and
    * the list is cleared, so listCallback treats the reply as a first page and puts currentDynamic
    * in front.
    */
   public void refresh(){
       if(!currentDynamic.isBanSliding()){
           fetchDetail();
           return ;
       }
       view.showProgress(R.string.string_dynamic_video,false,true);
       dynamicListData.setFeeds(null);
       dynamics.clear();
       dynamicModel.fetchDynamicListByTarget(dynamicListData, currentDynamic.getId(), listCallback);
   }

    public void selectDynamic(Dynamic dynamic){
        if(dynamic == null){
            return ;
        }
        currentDynamic = dynamic;
    }

    public void fetchDetail(){
        // A successful reply replaces the whole list with this one post and makes it current. A
        // failed reply only shows a toast and leaves the list unchanged.
        dynamicModel.fetchDynamicByName(currentDynamic.getId(), new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic dynamic) {
                view.requestDataFinish();
                if(handleProtocolResult(dynamic, true)) {
                    if (dynamic.isSuccess()) {
                           dynamics.clear();
                            dynamics.add(dynamic);
                            currentDynamic = dynamic ;
                            view.setEmpty(false);
                            mergeDynamic(dynamic);
                    } else {
                        view.showToast(dynamic.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Acts on whichever post getDynamic or selectDynamic made current last. The post is captured
     * in deleted so that later position reads, which move currentDynamic, cannot change which post
     * the reply removes.
     */
    public void deleteDynamic(){
        if(dynamics == null || currentDynamic == null){
            return ;
        }

        final Dynamic deleted = currentDynamic;
        dynamicModel.fetchBaseByUrl(currentDynamic.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol info) {
                if(handleProtocolResult(info,true)){
                    // Both branches toast the server's reason; only an error code of 0 removes the
                    // post from the list.
                    if(info.getError_code() == 0){
                        view.showToast(info.getError_reason());
                        try{
                            dynamics.remove(deleted);
                        }catch (Exception e){}
                        view.setEmpty(false);
                    }else {
                        view.showToast(info.getError_reason());
                    }
                }
            }
        });

    }

    /**
     * An already-rung post opens the chat with its author straight away. Otherwise a ring request
     * is sent, and on success both the user and the post are marked rung, so a second tap opens
     * the chat.
     */
    public void ringDynamic(final int position){
        final Dynamic dynamic = getDynamic(position);
        if(dynamic == null){
            return ;
        }
        mergeDynamic(dynamic);
        final User user = dynamic.getUser();
        if(user == null){
            return ;
        }
        if(dynamic.isIs_ringed()){
            getCacheStore().openChat(user.getId(),"dialog_chat");
        }else {
            dynamicModel.fetchRingByCount("feed_video", user.getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
                @Override
                public void dataCallback(Ring ring) {
                    if (handleProtocolResult(ring, true)) {
                        if (ring.isSuccess()) {
                            user.setIs_ringed(true);
                            dynamic.setIs_ringed(true);
                            if (!TextUtils.isEmpty(ring.getSee_num_text())) {
                                dynamic.setSee_num_text(ring.getSee_num_text());
                            }
                            mergeDynamic(dynamic);
                            view.onRingSuccess(position);
                        } else {
                            view.showToast(ring.getError_reason());
                        }
                    }
                }
            });
        }
    }

    /**
     * Overlays counts and flags cached under the key "<current user id>_<post id>" onto each
     * loaded post. For example, user 7 and post 15 give "7_15". The see-count text is taken only
     * when the cached text is non-empty. A null entry ends the method early, skipping the list
     * refresh.
     */
    public void mergeLocalState(){
        if(dynamics == null || dynamics.size() <= 0){
            return ;
        }
        for (Dynamic dynamic : dynamics){
            if(dynamic == null){
                return;
            }
            String key = getCurrentUser().getId() + "_" + dynamic.getId();
            Dynamic localDynamic = getCacheStore().getCachedDynamic(key);
            if(localDynamic != null){
                dynamic.setIs_like(localDynamic.isIs_like());
                dynamic.setLike_num(localDynamic.getLike_num());
                dynamic.setComment_num(localDynamic.getComment_num());
                dynamic.setIs_ringed(localDynamic.isIs_ringed());
                if(!TextUtils.isEmpty(localDynamic.getSee_num_text())){
                    dynamic.setSee_num_text(localDynamic.getSee_num_text());
                }
            }
        }
        view.refreshList();
    }

    public void followUser(final int position){
        if(getDynamic(position) == null){
            return ;
        }
        if(getDynamic(position).getUser() == null){
            return ;
        }
        final User user = getDynamic(position).getUser();
        // The post id and the author id are both sent. The user object captured here, not a later
        // lookup, is the one marked as followed and cached.
        dynamicModel.fetchBaseByIdAndCount(getDynamic(position).getId(), getDynamic(position).getUser().getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if(handleProtocolResult(baseProtocol,true)) {
                    if (baseProtocol.getError() == 0) {
                        // The user read when the request was sent is marked as followed.
                        user.setFollowing(true);
                        cacheUser(user);
                        view.notifyFollowChanged();
                    }
                    // Shown for success and failure alike, so the server's reason text is always
                    // surfaced.
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void markFirstShown(){
        SPManager.getInstance().putBoolean("dynamic_video_list_first",false);
    }

    /**
     * Reads true until markFirstShown has stored false under the same preference key.
     */
    public boolean isFirstTime(){
        return SPManager.getInstance().getBoolean("dynamic_video_list_first",true);
    }

    /**
     * This is a lookup with a side effect: any in-range position becomes currentDynamic. For
     * example, after getDynamic(3), deleteDynamic and loadMore act on item 3. Positions at or past
     * the list size return null and leave currentDynamic unchanged. A negative position reaches
     * List.get and throws.
     */
    public Dynamic getDynamic(int position){
        if(dynamics.size() > position){
            currentDynamic = dynamics.get(position);
        }else {
            return null;
        }
        return currentDynamic;
    }

    public DynamicListP getDynamicListData() {
        return dynamicListData;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    /**
     * Paging is anchored on currentDynamic's id, so the next page follows from the post most
     * recently read through getDynamic.
     */
    public void loadMore(){
        if(dynamicListData.isLastPaged()){
            view.requestDataFinish();
        }else {
            dynamicModel.fetchDynamicListByTarget(dynamicListData,currentDynamic.getId(),listCallback);
        }
    }

    public void onPositionChanged(int postion){
      view.onPositionChanged(postion);
    }

    /**
     * The isLike flag is only passed back to the view; on success the post is set to liked and
     * takes the server's like count.
     */
    public void likeDynamic(final int position, String id, final boolean isLike){
        mergeDynamic(getDynamic(position));
        dynamicModel.fetchLikeByTriple(id, "from_dynamic", "video", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like like) {
                if(handleProtocolResult(like, false)) {
                    if(like.getError_code() == 0) {
                        Dynamic dynamic = getDynamic(position);
                        if(dynamic == null){
                            return ;
                        }
                        dynamic.setLike_num(like.getLike_num());
                        dynamic.setIs_like(true);

                        if(!TextUtils.isEmpty(like.getSee_num_text())){
                            dynamic.setSee_num_text(like.getSee_num_text());
                        }
                        mergeDynamic(dynamic);
                        view.onLikeResult(isLike, position);
                    }else{
                        view.showToast(like.getError_reason());
                    }
                }
            }
        });
    }

    public void reportWatchTime(String dynamicID, long watchTime){
        // Sent without a reply handler; the result is not used.
        dynamicModel.fetchDynamicListByTime(dynamicID, "view_video_seconds", watchTime, new RequestDataCallback<>());
    }

    /**
     * Shared by refresh and loadMore. requestDataFinish runs at the end on every path except a
     * duplicate page, which returns early.
     */
    public RequestDataCallback<DynamicListP> listCallback = new RequestDataCallback<DynamicListP>(false,false,this) {
        @Override
        public void dataCallback(DynamicListP info) {
            if(handleProtocolResult(info,true)){
                if(info.getError() == 0) {
                    // 已有列表且页码与返回的一致时，不重复添加
                    if (dynamicListData.getFeeds() != null
                            && dynamicListData.getCurrent_page() == info.getCurrent_page()) {
                        return ;
                    }

                    // Only the first page, detected by feeds being null, puts the current post at
                    // the head. For example, refresh from post A followed by a page [B, C] gives
                    // [A, B, C]. Later pages append only their own feeds.
                    if(currentDynamic != null && dynamicListData.getFeeds() == null) { //加载列表如果有当前视频的数据而非空，则放进列表 （加载当前视频的）
                        dynamics.add(currentDynamic);
                    }
                    // The reply replaces the paging state, so the next loadMore and the duplicate
                    // check both use this page's numbers.
                    dynamicListData = info ;
                    dynamics.addAll(info.getFeeds());
                    view.setEmpty(dynamics.isEmpty());
                }else{
                    view.showToast(info.getError_reason());
                }
            }
            view.requestDataFinish();
        }
    };

    public void notifyItemInserted(int index){
        view.notifyItemInserted(index);
    }

    @Override
    public void onEvent(String message, List array) {
        // Only "dialog" events whose first element is a call are handled; that element is cast to
        // AgoraDialog without a type check.
        if(message.equals("dialog")){
            if(array != null && array.size() > 0){
                AgoraDialog dialog = (AgoraDialog) array.get(0);
                if(dialog.isCall()){
                    view.onCallStarted();
                }
            }
        }
    }

    public void cacheUser(User user){
        if(usersById != null){
            usersById.put(user.getId(),user);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public List<Dynamic> getDynamicsList() {
        return getDynamics();
    }

    public DynamicListP getListData() {
        return getDynamicListData();
    }

    public void showUserDetail(int position){
        if(getDynamic(position) != null && getDynamic(position).getUser() != null){
            getRouter().openUserDetail(getDynamic(position).getUser().getId());
        }
    }
}
