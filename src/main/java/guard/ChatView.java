/*
 * Presenter for a guard list screen that reports to an EditInfoHost. It loads pages of guards of
 * the type set by updateGuardType into one list: page one replaces the list and later pages are
 * appended. It keeps the last page response for the top guard and for paging. Removal takes two
 * calls: confirm 0 returns the server's question to the view, and confirm 1 removes the guard and
 * reloads from page one, as a successful anonymous switch also does.
 */
package guard;

import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.json.JsonUtil;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.util.BaseConst;

import java.util.ArrayList;
import java.util.List;

/**
 * The guards of one kind (those the user guards, or those guarding the user): the top guard and
 * the rest page by page; removing a guard (asked first, then confirmed) and the anonymous switch.
 */
public class ChatView extends BaseProtocolPresenter {

    private final EditInfoHost view;
    private final List<GuardInfo> guardList = new ArrayList<>();
    /**
     * Last successful page response. It starts empty, loadMore passes it as the next request, and
     * getTopGuardInfo reads from it.
     */
    private GuardListP pageData = new GuardListP();
    private String guardType;
    /**
     * Id of the user the screen acted on; it is reset to 0 after a confirmed removal.
     */
    private int selectedUserId;
    /**
     * True from the start of a load until its response arrives, whatever the result.
     */
    private boolean busy;
    /**
     * Set to false in onDestroy; in this class it is read only through isActive.
     */
    private boolean active = true;

    public ChatView(EditInfoHost view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void updateGuardType(String guardType) {
        this.guardType = guardType;
    }

    public GuardListP getPageData() {
        return pageData;
    }

    public GuardInfo getTopGuardInfo() {
        return pageData.getTop_guard();
    }

    public List<GuardInfo> getGuardList() {
        return guardList;
    }

    public User getCurrentUser() {
        return getUser2();
    }

    public int getSelectedUserId() {
        return selectedUserId;
    }

    public void setSelectedUserId(int selectedUserId) {
        this.selectedUserId = selectedUserId;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isActive() {
        return active;
    }

    public void openOptions(int position) {
        // Copies the guard into a User through a JSON round trip, so fields whose JSON names match
        // User's carry over.
        String json = JsonUtil.toJSONString(guardList.get(position));
        view.showUserOptions(JsonUtil.parseObject(json, User.class));
    }

    public void refreshData() {
        // A fresh GuardListP makes the first request. When a response's current page is 1 or less,
        // the list is cleared before rows are added.
        load(new GuardListP());
    }

    public void loadMore() {
        // Past the last page no request is sent, and the view just ends its loading state.
        if (pageData.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load(pageData);
    }

    private void load(final GuardListP page) {
        busy = true;
        RequestDataCallback<GuardListP> callback = new RequestDataCallback<GuardListP>() {
            @Override
            public void dataCallback(GuardListP data) {
                busy = false;
                view.hideProgress();
                if (handleProtocolResult(data, true) && data.isErrorNone()) {
                    // Page 1 (or 0) replaces the list and later pages append. For example, pages 1
                    // and 2 of 20 guards each leave 40 rows, and a refresh back to page 1 leaves
                    // 20.
                    if (data.getCurrent_page() <= 1) {
                        guardList.clear();
                    }
                    // Stored before the view callback, so getTopGuardInfo and the next loadMore
                    // see this page.
                    pageData = data;
                    setExpireTime(data.getExpired_at());
                    if (data.getGuards() != null) {
                        guardList.addAll(data.getGuards());
                    }
                    // The view learns only whether the list is empty and reads the rows through
                    // getGuardList.
                    view.onGuardDataLoaded(guardList.isEmpty());
                } else {
                    // A failed or erroneous response leaves the list and the stored page
                    // unchanged.
                    view.requestDataFinish();
                }
            }
        };
        addCallback(callback);
        ApiProvider.getMainApi().fetchGuardList(guardType, page, callback);
    }

    /**
     * confirm 0 asks the server, which answers with the question to put to the user; 1 removes.
     */
    public void removeGuard(int userId, final String type, final int confirm) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        pairs.add(new NameValuePair("type", type));
        pairs.add(new NameValuePair("confirm", String.valueOf(confirm)));
        RequestDataCallback<GuardRemove> callback = new RequestDataCallback<GuardRemove>() {
            @Override
            public void dataCallback(GuardRemove data) {
                if (handleProtocolResult(data, true) && data.isErrorNone()) {
                    if (confirm == 0) {
                        view.onGuardRemoveResult(data, type);
                    } else {
                        // After a confirmed removal the selection is cleared and the list reloads
                        // from page one.
                        selectedUserId = 0;
                        refreshData();
                    }
                }
            }
        };
        addCallback(callback);
        HTTPCaller.Instance().post(GuardRemove.class, RuntimeData.getInstance().getURL(BaseConst.API.API_GUARDS_REMOVE), pairs, callback);
    }

    public void setAnonymousGuard(int userId, int anonymousStatus) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", String.valueOf(userId)));
        pairs.add(new NameValuePair("anonymous_status", String.valueOf(anonymousStatus)));
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (handleProtocolResult(data, true) && data.isErrorNone()) {
                    // A successful switch reloads from page one, so the rows show the new
                    // anonymous status.
                    refreshData();
                }
            }
        };
        addCallback(callback);
        HTTPCaller.Instance().post(BaseProtocol.class, RuntimeData.getInstance().getURL(BaseConst.API.API_GUARDS_ANONYMOUS), pairs, callback);
    }

    @Override
    public synchronized void onDestroy() {
        active = false;
        super.onDestroy();
    }
}
