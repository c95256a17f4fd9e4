/*
 * Pages nearby users from a configurable url into one list shared with the adapter, and accosts
 * them. Each constructor sets exactly one of three view kinds, and every result is routed to
 * whichever is set. refresh starts a new UserListP and loadMore resends the current one.
 * userListCallback checks each reply, forwards its tabs and hands it to setUserList, which appends
 * users and reports emptiness. accost either opens a chat for an already rung user or rings them
 * and updates the view.
 */
package nearby;

import app.api.ApiProvider;
import app.api.MainApi;
import app.api.UserApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearby users read page by page from the tab's url (/api/user_search/near by default); the list
 * of the normal version and the one with a banner header share it.
 */
public class ChatView extends BaseProtocolPresenter {

    /**
     * Only one of these three is non-null, set by the constructor used.
     */
    public EditInfoHost hostView;
    public BaseRecyclerAdapter listView;
    public NearbyView gridView;
    public UserApi userApi;
    public MainApi ringApi;
    public String url = "/api/user_search/near";
    public UserListP userListP = new UserListP();
    public List<User> users = new ArrayList<>();

    public ChatView(EditInfoHost view) {
        this.hostView = view;
        userApi = ApiProvider.getContactApi();
        ringApi = ApiProvider.getMainApi();
    }

    public ChatView(BaseRecyclerAdapter view) {
        this.listView = view;
        userApi = ApiProvider.getContactApi();
        ringApi = ApiProvider.getMainApi();
    }

    public ChatView(NearbyView view) {
        this.gridView = view;
        userApi = ApiProvider.getContactApi();
        ringApi = ApiProvider.getMainApi();
    }

    @Override
    public BaseView getErrorView() {
        // Picks the one view that is set, so errors and loading state reach it whatever its kind.
        return hostView != null ? hostView : listView != null ? listView : gridView;
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP page) {
            // Stops loading before any check so failed replies also end it; success calls it again
            // at the end.
            getErrorView().requestDataFinish();
            if (!handleProtocolResult(page, true)) {
                return;
            }
            if (page.getError() != 0) {
                getErrorView().showToast(page.getError_reason());
                return;
            }
            // Drops a reply for the page already held: if page 2 is shown and another page 2 reply
            // arrives, its users are not added twice.
            if (userListP.getUsers() != null && userListP.getCurrent_page() == page.getCurrent_page()) {
                return;
            }
            // Only the host and list views take tabs; the grid gets none.
            if (hostView != null) {
                hostView.setTabMenus(page.getTabs());
            } else if (listView != null) {
                listView.onTabMenusChanged(page.getTabs());
            }
            setUserList(page);
            getErrorView().requestDataFinish();
        }
    };

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApiUrl(String url) {
        setUrl(url);
    }

    public void setUserList(UserListP page) {
        // A held page without users marks a fresh start, so the shown list is cleared before
        // appending.
        if (userListP.getUsers() == null) {
            users.clear();
        }
        setExpireTime(page.getExpired_at());
        // The reply becomes the paging state the next loadMore sends.
        userListP = page;
        if (page.getUsers() != null) {
            users.addAll(page.getUsers());
        }
        if (hostView != null) {
            hostView.updateEmptyState(users.isEmpty());
        } else if (listView != null) {
            listView.onDataLoaded(users.isEmpty());
        } else {
            gridView.onDataLoaded(users.isEmpty());
        }
    }

    public void refresh() {
        // A new UserListP resets the paging state sent with the request.
        userListP = new UserListP();
        userApi.searchUsers(url, userListP, userListCallback);
    }

    public void loadMore() {
        if (userListP.isLastPaged()) {
            getErrorView().requestDataFinish();
            return;
        }
        userApi.searchUsers(url, userListP, userListCallback);
    }

    public void nextPage() {
        loadMore();
    }

    public void loadBanners() {
        ApiProvider.getRoomApi().loadBanners(new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP p) {
                // Banners show only on the host view; the other views ignore them.
                if (handleProtocolResult(p, false) && p.isErrorNone() && hostView != null) {
                    hostView.showBanners(p.getBanners());
                }
            }
        });
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public UserListP getPageInfo() {
        return userListP;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        if (position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public BaseProtocolPresenter getAppController() {
        return this;
    }

    public void openUser(int position) {
        // The grid handles taps itself; the other views open the user's detail page.
        if (gridView != null) {
            gridView.onItemClick(position);
            return;
        }
        User user = getUser(position);
        if (user != null) {
            getCacheStore().openUserDetail(user.getId());
        }
    }

    /**
     * A rung user opens the chat; another one is accosted, and the row plays its animation.
     */
    public void accost(final int position) {
        final User user = getUser(position);
        if (user == null) {
            return;
        }
        // A rung user has already been accosted, so the chat opens instead of ringing again.
        if (user.isIs_ringed()) {
            getCacheStore().openChat(user.getId());
            return;
        }
        ringApi.fetchRingByType("near", user.getId(), new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                if (!handleProtocolResult(ring, true)) {
                    return;
                }
                if (ring.isSuccess()) {
                    // Marked locally so the row shows as rung without reloading.
                    user.setIs_ringed(true);
                    if (listView != null) {
                        listView.playAccostAnimation(true, position);
                    } else if (hostView != null) {
                        // The host and grid interfaces have no row animation, so they are told the
                        // empty state again instead.
                        hostView.updateEmptyState(users.isEmpty());
                    } else {
                        gridView.onDataLoaded(users.isEmpty());
                    }
                } else {
                    getErrorView().showToast(ring.getError_reason());
                }
            }
        });
    }
}
