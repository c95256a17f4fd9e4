/*
 * Loads one group ranking page by page and keeps the accumulated rows for the adapters. The
 * ranking type picks the path: "love" fetches pairs into loves, any other value fetches users into
 * users. setRankingType and setRankingId must be called before refreshRanking or loadMore, since
 * both send those values to the chat API. refreshRanking clears the current response's rows, which
 * tells the callback to start over; loadMore sends the last response to fetch the next page, or
 * only ends loading on the last page. Each callback stores the new response, appends its rows and
 * updates the view's empty state.
 */
package app.ranking;

import app.api.ApiProvider;
import app.api.GroupChatApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class RankingPresenter extends BaseProtocolPresenter {
    public GroupRankingView view;
    public String rankingType;
    /**
     * The latest user-ranking response; it is passed back to the API on the next request and its
     * rows are null right after a refresh.
     */
    public UserListP userList;
    public LoveListP loveList;
    /**
     * The accumulated rows read by the adapters; loves plays the same role for the love ranking.
     */
    public List<User> users;
    public List<Love> loves;
    public GroupChatApi repository;
    public int rankingId;

    public static String CHARM_TYPE = "charm";
    public static String FORTUNE_TYPE = "fortune";
    public static String LOVE_TYPE = "love";


    public RankingPresenter(GroupRankingView view) {
        this.view = view;
        userList = new UserListP();
        loveList = new LoveListP();
        users = new ArrayList<>();
        loves = new ArrayList<>();
        repository = ApiProvider.getChatApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadMore() {
        // On the last page no request is sent, and the view only ends its loading state.
        if (LOVE_TYPE.equals(rankingType)) { //亲密榜
            if (loveList.isLastPaged()) {
                view.requestDataFinish();
            } else {
                repository.fetchLoveList(rankingId,loveList, loveCallback);
            }
        } else {
            if (userList.isLastPaged()) {
                view.requestDataFinish();
            } else {
                repository.fetchUserList(rankingId,rankingType,userList, userCallback);
            }
        }
    }

    public List<User> getUserItems() {
        return users;
    }

    public List<Love> getLoveItems() {
        return loves;
    }

    public LoveListP getLoveResponse(){
        return loveList;
    }
    public void setRankingType(String type){
        this.rankingType = type;
    }
    public void setRankingId(int rankingId){
        this.rankingId = rankingId;
    }


    // 获取数据
    public void refreshRanking() {
        MLog.i("getRankingFirst ranking_type->" +rankingType);
        if (LOVE_TYPE.equals(rankingType)) { //亲密榜
            // Setting the rows to null marks the next response as a first page, so loveCallback
            // clears the old pairs before appending.
            loveList.setUsers(null);
            repository.fetchLoveList(rankingId,loveList, loveCallback);
        }else {
            userList.setUsers(null);
            repository.fetchUserList(rankingId,rankingType, userList, userCallback);
        }
    }

    // 用户列表
    public RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>
            (false, true, this) {
        @Override
        public void dataCallback(UserListP p) {
            // Loading is ended first, on every path, including errors.
            view.requestDataFinish();
            // A failed protocol result shows the empty state; a response with a non-zero error
            // shows its reason as a toast and leaves the list unchanged.
            if (RankingPresenter.this.handleProtocolResult(p, true)) {
                if (p.getError() == 0) {
                    // Null rows in the previous response mean a refresh: after refreshRanking, a
                    // first page of 20 gives 20 users, then a loadMore page of 20 is appended for
                    // 40.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    userList = p;
                    if (userList.getUsers() != null) {
                        users.addAll(userList.getUsers());
                    }
                    // Tabs are shown again from every successful user page, not only the first.
                    view.showTabs(p.getTabs());
                    view.showEmptyState(users.isEmpty());
                } else {
                    view.showToast(p.getError_reason());
                }
            } else {
                view.showEmptyState(true);
            }
        }
    };

    public UserListP getUserResponse() {
        return userList;
    }

    // 亲密榜
    public RequestDataCallback<LoveListP> loveCallback = new RequestDataCallback<LoveListP>
            (false, true, this) {
        @Override
        public void dataCallback(LoveListP p) {
            view.requestDataFinish();
            if (RankingPresenter.this.handleProtocolResult(p, true)) {
                if (p.getError() == 0) {
                    // Same paging rule as userCallback: a refresh clears the pairs, and later
                    // pages are appended.
                    if (loveList.getUsers() == null) {
                        loves.clear();
                    }
                    loveList = p;
                    if (loveList.getUsers() != null) {
                        loves.addAll(loveList.getUsers());
                    }
                    // Reports the empty state through showListEmpty, while the user path uses
                    // showEmptyState.
                    view.showListEmpty(loves.isEmpty());
                } else {
                    view.showToast(p.getError_reason());
                }
            } else {
                view.showListEmpty(true);
            }
        }
    };


    public String getRankingType() {
        return rankingType;
    }
}
