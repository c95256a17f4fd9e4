/*
 * Holds the loaded feed items and the page cursor of one paged list, and answers the item actions
 * of ChatView. Every list load goes through listCallback, which passes each accepted page to
 * setCacheData to be added to dynamics. getFirstPage resets listP so that this add becomes a
 * replace. Item actions look the item up by position, call the API, update the item in place, pass
 * it to mergeDynamic, and tell the view which position changed.
 */
package dynamic;

import android.text.TextUtils;

import app.api.ApiProvider;
import app.api.MainApi;
import app.dynamic.list.ChatView;
import app.dynamic.list.DynamicItemView;
import app.ui.BaseProtocolPresenter;
import base.BaseView;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed list of the blocked-district screens. View calls by what the screen does in them:
 * setLikeState(empty, index) redraws the list, setAvatarState(liked, position) shows a like,
 * showVideo(dynamic) opens the item's menu, bindDynamic(dynamic) the gift panel.
 */
public class DynamicListPresenter extends BaseProtocolPresenter implements ChatView {

    public DynamicItemView view;
    public MainApi api;
    public String url;
    /**
     * The last page received; a fresh one (no feeds) marks a reload from the first page.
     */
    public DynamicListP listP = new DynamicListP();
    public List<Dynamic> dynamics = new ArrayList<>();

    /**
     * The view's loading state ends first, so it stops even when the page is rejected or carries
     * an error. Only a page with no error reaches setCacheData.
     */
    public RequestDataCallback<DynamicListP> listCallback = new RequestDataCallback<DynamicListP>(false, false, this) {
        @Override
        public void dataCallback(DynamicListP page) {
            view.requestDataFinish();
            if (!handleProtocolResult(page, true)) {
                return;
            }
            if (page.getError() != 0) {
                view.showToast(page.getError_reason());
                return;
            }
            setCacheData(page);
        }
    };

    public DynamicListPresenter(DynamicItemView view) {
        this.view = view;
        api = ApiProvider.getMainApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCacheData(DynamicListP page) {
        // -1 means the page was appended; -2 tells setLikeState the list was replaced. Example:
        // after getFirstPage, if listP's feeds are null, a 20-item page clears dynamics, adds 20
        // and calls setLikeState(false, -2).
        int changeIndex = -1;
        if (listP.getFeeds() == null) {
            dynamics.clear();
            changeIndex = -2;
        }
        // The expiry of the newest page is what isNeedRefresh later checks through isExpired.
        setExpireTime(page.getExpired_at());
        // The received page becomes the cursor sent with the next request.
        listP = page;
        if (page.getFeeds() != null) {
            dynamics.addAll(page.getFeeds());
        }
        view.showTabMenus(page.getTabs());
        view.setLikeState(dynamics.isEmpty(), changeIndex);
    }

    public void getFirstPage(String path) {
        listP = new DynamicListP();
        // A non-empty url from setUrl overrides the path argument; getNextPage follows the same
        // rule.
        api.fetchDynamicListByKey(TextUtils.isEmpty(url) ? path : url, listP, listCallback);
    }

    public void getNextPage(String path) {
        // At the last page no request is sent, but the view is still redrawn with index -1.
        if (listP.isLastPaged()) {
            view.setLikeState(dynamics.isEmpty(), -1);
            return;
        }
        api.fetchDynamicListByKey(TextUtils.isEmpty(url) ? path : url, listP, listCallback);
    }

    public DynamicListP getListP() {
        return listP;
    }

    public boolean isNeedRefresh() {
        return isExpired();
    }

    /**
     * Takes back likes, comments and rings other screens cached for these items.
     */
    public void refreshData() {
        // Cache keys need the user's id, so without a user the items are left as they are.
        User user = getUser2();
        if (user == null) {
            return;
        }
        for (Dynamic dynamic : dynamics) {
            // The key joins the user id and dynamic id with an underscore; for example, user 7 and
            // dynamic 42 give "7_42". Only like, like count, comment count and ring flag are
            // copied back.
            Dynamic cached = getCacheStore().getCachedDynamic(user.getId() + "_" + dynamic.getId());
            if (cached != null) {
                dynamic.setIs_like(cached.isIs_like());
                dynamic.setLike_num(cached.getLike_num());
                dynamic.setComment_num(cached.getComment_num());
                dynamic.setIs_ringed(cached.isIs_ringed());
            }
        }
    }

    public void resume() {
        refreshData();
        view.setLikeState(dynamics.isEmpty(), -1);
    }

    @Override
    public Dynamic getDynamic(int position) {
        // Out-of-range positions give null, and every item action returns early on null.
        return position >= 0 && position < dynamics.size() ? dynamics.get(position) : null;
    }

    @Override
    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    @Override
    public void likeDynamic(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        api.fetchLikeByPair(dynamic.getId(), "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like data) {
                if (!handleProtocolResult(data, true)) {
                    return;
                }
                if (data.getError_code() != 0) {
                    view.showToast(data.getError_reason());
                    return;
                }
                // The local flag and count are set from the reply before mergeDynamic, so the
                // merged copy carries them.
                dynamic.setIs_like(true);
                dynamic.setLike_num(data.getLike_num());
                mergeDynamic(dynamic);
                view.setAvatarState(true, position);
            }
        });
    }

    /**
     * A user already rung gets the chat instead of a second ring; setFollowState plays the ring.
     */
    @Override
    public void accost(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        // An item already rung opens the chat at once, with no request.
        if (dynamic.isIs_ringed()) {
            getRouter().openChat(dynamic.getUser().getId(), "dialog_chat");
            return;
        }
        api.fetchRingByCount("feed", dynamic.getUser().getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring data) {
                if (!handleProtocolResult(data, true)) {
                    return;
                }
                if (!data.isSuccess()) {
                    view.showToast(data.getError_reason());
                    return;
                }
                dynamic.setIs_ringed(true);
                mergeDynamic(dynamic);
                view.setFollowState(true, position);
            }
        });
    }

    @Override
    public void showMoreMenu(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic != null) {
            view.showVideo(dynamic);
        }
    }

    @Override
    public void openDetail(int position, boolean showInput) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        // The item is merged before the detail opens, so the detail screen can see its current
        // state.
        mergeDynamic(dynamic);
        UserForm form = new UserForm(dynamic.getId(), false);
        form.isNeedStartShowSofterInput = showInput;
        getRouter().openDynamicDetail(form);
    }

    @Override
    public void sendGift(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic != null) {
            view.bindDynamic(dynamic);
        }
    }

    public void changeFollow(User user) {
        // Follow and block changes are applied across all loaded items.
        changeFollow(dynamics, user);
    }

    public void changeBlack(User user) {
        changeBlack(dynamics, user);
    }
}
