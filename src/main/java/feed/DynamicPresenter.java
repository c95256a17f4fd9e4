/*
 * Keeps one feed list and its paging cursor, and carries out the item actions. Likes, rings,
 * detail opening and reporting go through the API or the cache store. listProtocol is both the
 * last page received and the cursor sent with the next request; loadFirstPage replaces it with an
 * empty one. The shared listCallback then treats an empty cursor as a reset. After every change
 * that touches the cache, mergeDynamic writes the item back, and updateData copies cached values
 * onto the loaded items.
 */
package feed;

import app.api.ApiProvider;
import app.api.MainApi;
import app.dynamic3.DataProvider;
import app.ui.BaseProtocolPresenter;
import base.BaseView;

import android.text.TextUtils;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One feed list read page by page from a server path, and the actions on its items.
 */
public class DynamicPresenter extends BaseProtocolPresenter implements DataProvider {

    public DynamicView view;
    public MainApi dataApi;
    /**
     * The last page received; a fresh one (no feeds, page 0) marks a reload from the first page.
     */
    public DynamicListP listProtocol = new DynamicListP();
    public List<Dynamic> dynamics = new ArrayList<>();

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
            int changeIndex = -1;
            // A cursor with no feeds only exists right after loadFirstPage. For example, the first
            // answer clears the list and reports -2, while a second-page answer finds the first
            // page's feeds, appends and reports -1.
            if (listProtocol.getFeeds() == null) {
                dynamics.clear();
                changeIndex = -2;
            }
            setExpireTime(page.getExpired_at());
            // The page received becomes the cursor for the next loadNextPage call.
            listProtocol = page;
            if (page.getFeeds() != null) {
                dynamics.addAll(page.getFeeds());
                view.onListLoaded(page.getFeeds());
            }
            view.onDataChanged(dynamics.isEmpty(), changeIndex);
        }
    };

    public DynamicPresenter(DynamicView view) {
        this.view = view;
        dataApi = ApiProvider.getMainApi();
    }

    @Override
    public BaseView getErrorView() {
        return view;
    }

    public void loadFirstPage(String path) {
        listProtocol = new DynamicListP();
        dataApi.fetchDynamicListByKey(path, listProtocol, listCallback);
    }

    public void loadNextPage(String path) {
        if (listProtocol.isLastPaged()) {
            // At the last page no request is sent; the view is still notified so it can end its
            // loading state.
            view.onDataChanged(dynamics.isEmpty(), -1);
            return;
        }
        dataApi.fetchDynamicListByKey(path, listProtocol, listCallback);
    }

    public DynamicListP getListProtocol() {
        return listProtocol;
    }

    @Override
    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    @Override
    public Dynamic getDynamic(int position) {
        if (position >= 0 && position < dynamics.size()) {
            return dynamics.get(position);
        }
        return null;
    }

    /**
     * Takes back likes, comments, rings and view counts that other screens cached for these items.
     */
    public void updateData() {
        User user = getUser2();
        if (user == null) {
            return;
        }
        for (Dynamic dynamic : dynamics) {
            // Cache entries are keyed "userId_dynamicId", e.g. "12_345" for user 12 and item 345.
            // Items without an entry keep their values.
            Dynamic cached = getCacheStore().getCachedDynamic(user.getId() + "_" + dynamic.getId());
            if (cached == null) {
                continue;
            }
            dynamic.setIs_like(cached.isIs_like());
            dynamic.setLike_num(cached.getLike_num());
            dynamic.setComment_num(cached.getComment_num());
            dynamic.setIs_ringed(cached.isIs_ringed());
            // An empty view-count text from the cache does not blank the one already shown.
            if (!TextUtils.isEmpty(cached.getSee_num_text())) {
                dynamic.setSee_num_text(cached.getSee_num_text());
            }
        }
    }

    public void notifyDynamicChanged() {
        updateData();
        view.onDataChanged(dynamics.isEmpty(), -1);
    }

    @Override
    public void setCurrentDynamic(Dynamic dynamic) {
        mergeDynamic(dynamic);
    }

    @Override
    public void openDetail(int position, boolean showInput) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        // Written to the cache before the detail opens, so the detail screen starts from the
        // list's current counts.
        mergeDynamic(dynamic);
        UserForm form = new UserForm(dynamic.getId(), false);
        form.isNeedStartShowSofterInput = showInput;
        getCacheStore().openDynamicDetail(form);
    }

    @Override
    public void showMore(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic != null) {
            view.showMoreMenu(dynamic);
        }
    }

    @Override
    public void like(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        dataApi.fetchLikeByPair(dynamic.getId(), "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like data) {
                if (!handleProtocolResult(data, false)) {
                    return;
                }
                // A non-zero error code shows the server's reason and leaves the item unliked.
                if (data.getError_code() != 0) {
                    view.showToast(data.getError_reason());
                    return;
                }
                dynamic.setIs_like(true);
                dynamic.setLike_num(data.getLike_num());
                if (!TextUtils.isEmpty(data.getSee_num_text())) {
                    dynamic.setSee_num_text(data.getSee_num_text());
                }
                // Stored in the cache so other screens picking up this item see the new like and
                // count.
                mergeDynamic(dynamic);
                view.onLikeResult(true, position);
            }
        });
    }

    /**
     * A user already rung gets the chat instead of a second ring.
     */
    @Override
    public void accost(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        final User user = dynamic.getUser();
        // No request is made in this case; the chat with the item's author opens straight away.
        if (dynamic.isIs_ringed()) {
            getCacheStore().openChat(user.getId(), "dialog_chat");
            return;
        }
        dataApi.fetchRingByCount("feed", user.getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring data) {
                if (!handleProtocolResult(data, true)) {
                    return;
                }
                if (!data.isSuccess()) {
                    view.showToast(data.getError_reason());
                    return;
                }
                // Both the user and the item are marked, then only the item's row is redrawn.
                user.setIs_ringed(true);
                dynamic.setIs_ringed(true);
                if (!TextUtils.isEmpty(data.getSee_num_text())) {
                    dynamic.setSee_num_text(data.getSee_num_text());
                }
                mergeDynamic(dynamic);
                view.onDataChanged(false, position);
            }
        });
    }

    public void report(String feedId, String userId) {
        HashMap<String, String> form = new HashMap<>();
        form.put("scene", "feed");
        form.put("scene_id", feedId);
        form.put("user_id", userId);
        UserForm userForm = new UserForm();
        // userId must be a decimal integer; any other text makes parseInt throw
        // NumberFormatException before the report screen opens.
        userForm.setUserid(Integer.parseInt(userId));
        userForm.setForm(form);
        getCacheStore().openReport(userForm);
    }

    public void changeFollow(User user) {
        changeFollow(dynamics, user);
    }

    public void changeBlack(User user) {
        changeBlack(dynamics, user);
    }
}
