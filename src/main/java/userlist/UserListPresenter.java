/*
 * Shows a paged list of users that is first filled from a stored cache entry and then extended
 * page by page from the server. loadCachedUsers sets the cache key and the request URL and must
 * run first: cacheUsers and loadMore rely on both. Each loaded page is appended to the in-memory
 * list and to the cached entry. The presenter subscribes to "dialog" events when built and
 * unsubscribes in onDestroy; when a call starts, the view's widget is stopped.
 */
package userlist;

import app.api.ApiProvider;
import app.api.MainApi;
import app.api.UserApi;

import base.BaseView;

import com.app.model.AppConfig;

import event.AppStateManager;
import event.EventListener;

import app.ui.BaseProtocolPresenter;

import app.session.AppSession;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

public class UserListPresenter extends BaseProtocolPresenter implements EventListener {

    public UserListView view;
    public UserApi userListModel;
    public MainApi callModel;
    public List<User> users;
    public List<User> selectedUsers;
    public UserListP userListData;
    /**
     * Set while a page request is in flight, so repeated scroll triggers do not send parallel
     * requests.
     */
    public boolean loading = false;
    public String apiUrl = "";
    public String cacheKey ;

    // callback
    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false,true) {
        @Override
        public void dataCallback(UserListP info) {
            view.requestDataFinish();
            // Cleared before the result is checked, so a failed or rejected reply still allows the
            // next loadMore.
            loading = false ;
            if(handleProtocolResult(info,true)){
                if(info.getError() == 0) {
                    userListData = info ;
                    if(info.getUsers() != null) {
                        users.addAll(info.getUsers());
                        // Runs after userListData has been replaced by this reply, so the cache
                        // takes this page's paging numbers.
                        cacheUsers(info.getUsers());
                    }
                    view.notifyDataChanged(users.isEmpty());
                }else{
                    view.showToast(info.getError_reason());
                }
            }
        }
    };

    public UserListPresenter(UserListView view) {
        this.view = view ;
        userListModel = ApiProvider.getContactApi();
        callModel = ApiProvider.getMainApi();
        userListData = new UserListP();
        users = new ArrayList<User>();
        selectedUsers = new ArrayList<User>();
        AppStateManager.getInstance().register(UserListPresenter.class,"dialog",false,this);
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppStateManager.getInstance().unregister(UserListPresenter.class);
    }

    public UserListP getUserListData() {
        return userListData;
    }


    @Override
    public void onStatus(int index) {

    }

    public void onItemAction(int id){
        view.onMessageUser(id);
    }

    /**
     * Waits 200 ms on the current thread's Looper; creating the Handler needs a thread that has a
     * Looper, such as the main thread.
     */
    public void finishLoadingDelayed(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void loadCachedUsers(String cacheKey){
        this.cacheKey = cacheKey;

        // When nothing is cached under the key, the list stays empty and apiUrl stays "". The key
        // is still stored, and cacheUsers then returns early every time.
        UserListP listP = getCacheStore().getCache(cacheKey);
        if(listP != null){
           users.addAll(listP.getUsers());

            userListData.setUsers(users);
            userListData.setTotal_page(listP.getTotal_page());
            userListData.setCurrent_page(listP.getCurrent_page());
            userListData.setSelectIndex(listP.getSelectIndex());
            apiUrl = listP.getApiUrl() ;
        }

    }

    public void markFirstShown(){
        SPManager.getInstance().putBoolean("usertransition_list_first",false);
    }

    public boolean isFirstTime(){
        return SPManager.getInstance().getBoolean("usertransition_list_first",true);
    }

    public void showItemDetail(int index){
        view.onCallUser(index);
    }

    public void followUser(final int position){
        // Toasts the server's reason on success and on failure; only error 0 tells the view that
        // the user at this position was followed.
        callModel.fetchBaseByCode(getUser(position).getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if(handleProtocolResult(baseProtocol,true)) {
                    if (baseProtocol.getError() == 0) {
                        view.onFollowUser(position);
                    }
                    view.showToast(baseProtocol.getError_reason());
                }
            }
        });
    }

    public void call(User user){
        ApiProvider.getSessionApi().call(user, "video", "video_dating");
    }

    /**
     * Wraps the index with modulo, so it works for endless pagers. For example, 5 users and index
     * 7 give user 2. An empty list makes the modulo throw ArithmeticException.
     */
    public User getUser(int index){
        return users.get(index % users.size());
    }

    // 把新加载的用户追加到缓存的列表，并同步分页信息
    public final void cacheUsers(List<User> list){
        UserListP listP = getCacheStore().getCache(cacheKey);
        if(listP == null){
            return ;
        }
        listP.getUsers().addAll(list);
        listP.setExpired_at(userListData.getExpired_at());
        listP.setCurrent_page(userListData.getCurrent_page());
        listP.setTotal_page(userListData.getTotal_page());
    }

    public void loadMore(){
        if(loading){
            return;
        }
        // On the last page no request is sent; the loading indicator is closed after the short
        // delay instead.
        if(userListData.isLastPaged()){
            finishLoadingDelayed();
        }else {
            loading = true ;
            userListModel.searchUsers(apiUrl,userListData,userListCallback);
        }
    }

    public boolean isLastPage(){
        if(userListData == null){
            return true ;
        }
        return userListData.isLastPaged() ;
    }

    public void onMessage(String message) {

    }

    @Override
    public void onEvent(String message, List array) {
        if(message.equals("dialog")){
            if(array != null && array.size() > 0){
                AgoraDialog dialog = (AgoraDialog) array.get(0);
                if(dialog.isCall()){
                    view.onWidgetStop();
                }
            }
        }
    }

    public void onClose(){
        view.close();
    }

    /**
     * Calls are skipped while the session is busy or the app config is restricted. Otherwise the
     * widget is stopped before the call starts.
     */
    public void callAt(int index){
        if(AppSession.getInstance().isBusy()){
            return ;
        }
        if(AppConfig.isRestricted()){
            return ;
        }
        view.onWidgetStop();
        call(getUser(index));
    }

    public List<User> getUserItems(){
        return users;
    }

    public void addSelected(User user){
        selectedUsers.add(user);
    }

    /**
     * Uses List.contains, so membership depends on User.equals. Duplicates added by addSelected
     * are kept.
     */
    public boolean isSelected(User user){
        return selectedUsers.contains(user);
    }

}
