/*
 * Loads one ranking list for a rank type, data tag and period and rearranges it for a podium
 * display. loadRanking resets userList's users and sends either a direct request or a request to
 * the tab URL for the chosen period; userCallback fills users, shows the returned tabs, and moves
 * the first three ranks to the front as second, first, third, padding with placeholder users.
 * RankingAdapter reads the result through getUserCount and getUser.
 */
package app.ranking2;

import app.api.ApiProvider;
import app.api.LantaRenApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

public class RankingPresenter extends BaseProtocolPresenter {

    public String dataTag;
    public String period;
    public List<User> users = new ArrayList<>();
    public List<User> topThree = new ArrayList<>(3);
    public List<BaseTabMenu> tabs = new ArrayList<>();
    public UserListP userList = new UserListP();
    public RankingView view;
    public LantaRenApi api;
    public int rankType;

    public RankingPresenter(RankingView view) {
        this.view = view;
        api = ApiProvider.getBadgeApi();
    }


    @Override
    public BaseView getErrorView() {
        return view;
    }

    public void setDataTag(String dataTag) {
        this.dataTag = dataTag;
    }

    public String getDataTag() {
        return dataTag;
    }

    public User getUser(int position) {
        // Returns null for a negative or too-large position instead of throwing.
        return users != null && position >= 0 && position < users.size() ? users.get(position) : null;
    }

    /**
     * 设置排行类型
     *
     * @param rankType 排行类型
     */
    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    /**
     * 周期改变，重新加载
     *
     * @param period 排行周期
     */
    public void setPeriod(String period) {
        this.period = period;
        // The view is told of the new period before the list is reloaded for it.
        this.view.onPeriodChanged(period);
        loadRanking();
    }

    /**
     * 得到用户数量
     *
     * @return 用户数量
     */
    public int getUserCount() {
        return users.size();
    }

    /**
     * 用户个人信息
     *
     * @param user 被点击的用户
     */
    public void onUserClick(User user) {
        this.view.openUserProfile(user);
    }

    public RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(this) {
        @Override
        public void dataCallback(UserListP userListP) {
            view.requestDataFinish();
            if (handleProtocolResult(userListP, true)) {
                if (userListP.isSuccess()) {
                    if (users == null) {
                        return;
                    }
                    synchronized (users) {
                        // loadRanking nulls userList's users, so the first response after it
                        // clears the old list; once userList is replaced by a response, a later
                        // response finds users non-empty and returns early without changes.
                        if (userList.getUsers() == null) {
                            users.clear();
                        }
                        if (users.size() > 0) {
                            return;
                        }
                        userList = userListP;
                        if (userListP.getUsers() != null) {
                            users.addAll(userListP.getUsers());
                        }
                        // Emptiness is taken before placeholders are added, so an empty response
                        // still reports empty although three placeholder rows follow.
                        boolean isEmpty = users.isEmpty();
                        view.showTabs(userListP.getTabs());
                        getTopThreeSlots();
                        // Example: ranks A, B, C, D become slots [B, A, C]; removing those from
                        // users leaves [D], and inserting the slots at the front gives [B, A, C,
                        // D]. With only A the list becomes [placeholder, A, placeholder].
                        try {
                            // 前三名按 第二、第一、第三 的顺序排列，第一名居中
                            for (int i = 0; i < users.size(); i++) {
                                if (i == 0) {
                                    topThree.set(1, users.get(i));
                                } else if (i == 1) {
                                    topThree.set(0, users.get(i));
                                } else if (i == 2) {
                                    topThree.set(2, users.get(i));
                                }
                            }
                            for (User user : topThree) {
                                users.remove(user);
                            }
                            users.addAll(0, topThree);
                        } catch (Exception e) {

                        }
                        view.setEmptyState(isEmpty);
                    }
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }

    };

    /**
     * 默认 顺序
     *
     * @return 三个占位用户
     */
    public final List<User> getTopThreeSlots() {
        // Recreates or clears topThree and fills it with three placeholder users that only have a
        // nickname, so userCallback can overwrite slots with set for the ranks that exist.
        if (topThree == null) {
            topThree = new ArrayList<>(3);
        } else {
            topThree.clear();
        }
        User user1 = new User();
        user1.setNickname("虚位以待");
        User user2 = new User();
        user2.setNickname("虚位以待");
        User user3 = new User();
        user3.setNickname("虚位以待");
        topThree.add(user1);
        topThree.add(user2);
        topThree.add(user3);
        return topThree;
    }

    public void setTabs(List<BaseTabMenu> tabs) {
        this.tabs = tabs;
    }

    public synchronized void loadRanking() {
        userList.setUsers(null);
        if (tabs == null || tabs.isEmpty()) {
            api.requestRoomUsers(rankType, dataTag, period, userCallback);
        } else {
            String url = "";
            // With tabs present, day, week and month select tabs 0, 1 and 2, so those periods need
            // at least that many tabs; any other period sends an empty URL.
            if ("day".equals(period)) {
                url = tabs.get(0).getUrl();
            } else if ("week".equals(period)) {
                url = tabs.get(1).getUrl();
            } else if ("month".equals(period)) {
                url = tabs.get(2).getUrl();
            }
            api.searchRoomUsers(rankType, url, userCallback);
        }
    }

}
