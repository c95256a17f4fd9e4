/*
 * Drives a user profile screen. It loads the profile, pages through that user's dynamics and runs
 * profile actions against the main API or direct HTTP calls. loadUserDetail must come first: it
 * stores userId and user, which loadDynamics and the actions read, and the actions return early
 * while user is null. Each request's callback is registered through addCallback and reports to the
 * UserDetailView. onFinish and release both call onDestroy.
 */
package detail;

import android.text.TextUtils;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.RuntimeData;
import com.app.model.TempStore;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.User;
import com.app.util.BaseConst;

import java.util.ArrayList;
import java.util.List;

import data.DynamicProvider;

/**
 * Loads a profile and the user's dynamics, and runs the profile's actions (follow, black, remark,
 * voice like, feed ban, calls).
 */
public class UserDetailPresenter extends BaseProtocolPresenter implements DynamicProvider {

    private final UserDetailView view;
    private final TempStore dataStore = new TempStore();
    /**
     * All loaded dynamics across pages, in load order; the same list object is handed to the view.
     */
    private final List<Dynamic> dynamics = new ArrayList<>();
    private User user;
    private int userId;
    /**
     * The last page response received. It is null until the first page arrives and is then used
     * for the next page number and the last-page check.
     */
    private DynamicListP dynamicListP;
    /**
     * Set while a dynamics request is pending and cleared in its response callback.
     */
    private boolean loadingDynamics;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public User getUser() {
        return user;
    }

    public User getCurrentUser() {
        User current = ApiProvider.getMainApi().getCurrentUser();
        // Returns an empty User rather than null when no one is signed in.
        return current != null ? current : new User();
    }

    public TempStore getDataStore() {
        return dataStore;
    }

    @Override
    public Dynamic getDynamic(int position) {
        // Throws for a position outside the loaded list.
        return dynamics.get(position);
    }

    @Override
    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public void loadUserDetail(int userId) {
        // Stored before the request because loadDynamics reads it to build its query.
        this.userId = userId;
        RequestDataCallback<User> callback = new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                // The view is told the request has ended before the result is checked, so it hears
                // about it on success and on failure alike.
                view.requestDataFinish();
                if (handleProtocolResult(data, true)) {
                    if (data.isErrorNone()) {
                        user = data;
                        view.updateUserInfo(data);
                        // Each successful profile load reloads dynamics from the first page.
                        loadDynamics(null);
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().fetchUserById(String.valueOf(userId), callback);
    }

    public void loadMoreDynamics() {
        // With nothing loaded yet it asks for the first page; after that it continues until a page
        // reports itself as the last.
        if (dynamicListP == null || !dynamicListP.isLastPaged()) {
            loadDynamics(dynamicListP);
        }
    }

    private void loadDynamics(final DynamicListP page) {
        // A call made while a request is pending does nothing, so the same page is not requested
        // twice.
        if (loadingDynamics) {
            return;
        }
        loadingDynamics = true;
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        // The first page sends no page parameter; later ones ask for current_page + 1, so after
        // page 2 the request asks for page 3.
        if (page != null) {
            pairs.add(new NameValuePair("page", String.valueOf(page.getCurrent_page() + 1)));
        }
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_DYNAMIC_USER);
        RequestDataCallback<DynamicListP> callback = new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP data) {
                loadingDynamics = false;
                if (handleProtocolResult(data, false) && data.isErrorNone()) {
                    // A first-page load replaces the list, and later pages append to it.
                    if (page == null) {
                        dynamics.clear();
                    }
                    dynamicListP = data;
                    if (data.getFeeds() != null) {
                        dynamics.addAll(data.getFeeds());
                    }
                    // The whole accumulated list is passed, with tab 0.
                    view.onDynamicsLoaded(dynamics, 0);
                }
            }
        };
        addCallback(callback);
        // The query is joined with & when the base URL already has one, and with ? otherwise.
        HTTPCaller.Instance().get(DynamicListP.class, url + (url.contains("?") ? "&" : "?") + query(pairs), callback);
    }

    /**
     * Joins the pairs as name=value separated by &, with values appended as given:
     * user_id=7&page=3.
     */
    private static String query(List<NameValuePair> pairs) {
        StringBuilder builder = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(pair.getName()).append('=').append(pair.getValue());
        }
        return builder.toString();
    }

    public void toggleFollow() {
        if (user == null) {
            return;
        }
        // The target state is the opposite of the current one. It is captured before the request
        // and applied to user only when the reply succeeds.
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (handleProtocolResult(protocol, true)) {
                    if (protocol.isErrorNone()) {
                        user.setFollowing(follow);
                        view.onFollowChanged(user);
                    }
                    // The server's message is shown whether or not the change succeeded.
                    view.showToast(protocol.getError_reason());
                }
            }
        };
        addCallback(callback);
        // Following and unfollowing use different main API calls, chosen by the target state.
        if (follow) {
            ApiProvider.getMainApi().fetchBaseByCode(user.getId(), callback);
        } else {
            ApiProvider.getMainApi().fetchBaseById(user.getId(), callback);
        }
    }

    public void toggleBlack() {
        if (user == null) {
            return;
        }
        final boolean black = !user.isBlacking();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (handleProtocolResult(protocol, true)) {
                    if (protocol.isErrorNone()) {
                        // Only the local flag changes on success; the view gets no callback, only
                        // the toast below.
                        user.setBlacking(black);
                    }
                    view.showToast(protocol.getError_reason());
                }
            }
        };
        addCallback(callback);
        // Blacking and unblacking use different main API calls, chosen by the target state.
        if (black) {
            ApiProvider.getMainApi().fetchBaseByKey(String.valueOf(user.getId()), callback);
        } else {
            ApiProvider.getMainApi().fetchBaseByName(String.valueOf(user.getId()), callback);
        }
    }

    public void updateRemark(final String remark) {
        if (user == null) {
            return;
        }
        RequestDataCallback<User> callback = new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                if (handleProtocolResult(data, true)) {
                    if (data.isErrorNone()) {
                        // On success the remark is stored on user, and ChatListDM.showName gets
                        // the updated user before the view is told.
                        user.setRemark(remark);
                        ChatListDM.showName(user);
                        view.onRemarkUpdated(user);
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().fetchUserByPair(String.valueOf(user.getId()), remark, callback);
    }

    public void likeVoice() {
        // Does nothing once the voice is already liked, so the like is only sent once.
        if (user == null || user.isIs_like_audio()) {
            return;
        }
        RequestDataCallback<Like> callback = new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like data) {
                if (handleProtocolResult(data, true)) {
                    if (data.isErrorNone()) {
                        // Marking the like locally makes any later call return early; the view
                        // gets the like count from the server's reply.
                        user.setIs_like_audio(true);
                        view.onVoiceLiked(data.getLike_num());
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().likeAvatar(String.valueOf(user.getId()), "audio", callback);
    }

    public void getFeedStatus() {
        if (user == null) {
            return;
        }
        String url = RuntimeData.getInstance().getURL(BaseConst.API.API_FEEDS_USER_FORBIDDEN_STATUS) + "?user_id=" + user.getId();
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                // Any failed or rejected reply reports -1 to the view instead of a status.
                if (handleProtocolResult(data, true) && data.isErrorNone()) {
                    view.onFeedStatus(data.getFeed_status());
                } else {
                    view.onFeedStatus(-1);
                }
            }
        };
        addCallback(callback);
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    public void setFeedForbidden(int status) {
        if (user == null) {
            return;
        }
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(user.getId())));
        // The status value is sent as given; on reply only the server's message is shown, and
        // nothing local changes.
        pairs.add(new NameValuePair("status", String.valueOf(status)));
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (handleProtocolResult(protocol, true)) {
                    view.showToast(protocol.getError_reason());
                }
            }
        };
        addCallback(callback);
        HTTPCaller.Instance().post(BaseProtocol.class, RuntimeData.getInstance().getURL(BaseConst.API.API_FEEDS_FORBIDDEN), pairs, callback);
    }

    /**
     * The button the server gave for a call type ("video", "audio"), or null.
     */
    public DialogButton getDialogButton(String type) {
        if (user == null || user.getMenus() == null) {
            return null;
        }
        // menus may hold objects of other types; only DialogButton entries whose type equals the
        // argument match, and the first match is returned.
        for (Object menu : user.getMenus()) {
            if (menu instanceof DialogButton && TextUtils.equals(type, ((DialogButton) menu).getType())) {
                return (DialogButton) menu;
            }
        }
        return null;
    }

    /**
     * A button with a tip popup shows the tip instead of acting.
     */
    public void handleDialogButton(DialogButton button, boolean showToast) {
        if (button == null) {
            return;
        }
        // A non-empty tip popup is always shown; otherwise the title is shown only when showToast
        // is set.
        if (!TextUtils.isEmpty(button.getTip_popup())) {
            view.showToast(button.getTip_popup());
        } else if (showToast) {
            view.showToast(button.getTitle());
        }
    }

    public void call(String type) {
        if (user != null) {
            getRouter().call(user, type);
        }
    }

    public void onFinish() {
        onDestroy();
    }

    public void release() {
        // Unlike onFinish, release also empties the dynamics list after onDestroy.
        onDestroy();
        dynamics.clear();
    }
}
