/*
 * Loads chat contacts page by page into contacts and tracks chosen contacts in a map keyed by user
 * id. It sends the chosen ids through one of three API calls, picked by the share type. refresh
 * starts at page 1 and loadNextPage requests the following page; both hand results to
 * chatListCallback, which runs on the main executor, appends users and caps the page count. Each
 * share reply is shown as a toast, and the screen closes only on success.
 */
package sharecontact;

import app.api.AppApi;
import app.api.ApiProvider;
import app.ui.BaseProtocolPresenter;
import app.executor.ExecutorFacade;
import base.BaseView;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatDMListP;
import com.app.model.protocol.bean.ShareParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareContactPresenter extends BaseProtocolPresenter {

    public ShareContactView view;
    public AppApi model;
    public ShareParam shareParam;
    public List<ChatListDM> contacts;
    public ChatDMListP listProtocol;
    /**
     * Keyed by user id, so a user toggled on twice is stored once, and removal needs only the id.
     */
    public HashMap<Integer, ChatListDM> selectedUsers;

    public ShareContactPresenter(ShareContactView shareContactView) {
        this.view = shareContactView;
        this.contacts = new ArrayList();
        this.listProtocol = new ChatDMListP();
        this.selectedUsers = new HashMap<>();
        this.model = ApiProvider.getRoomApi();
    }

    @Override
    public BaseView getBaseView() {
        return this.view;
    }

    public List<ChatListDM> getContacts() {
        return this.contacts;
    }

    public int getSelectedCount() {
        if (this.selectedUsers != null) {
            return this.selectedUsers.keySet().size();
        }
        return 0;
    }

    public ChatListDM getContact(int position) {
        if (this.contacts == null || position < 0 || position >= this.contacts.size()) {
            return null;
        }
        return this.contacts.get(position);
    }

    public void setShareParam(ShareParam shareParam2) {
        this.shareParam = shareParam2;
    }

    public void share() {
        // A null shareParam, or a type other than live, family or feed, does nothing.
        if (this.shareParam != null) {
            if ("live".equals(this.shareParam.getType())) {
                shareToLive();
            } else if ("family".equals(this.shareParam.getType())) {
                shareToFamily();
            } else if ("feed".equals(this.shareParam.getType())) {
                shareToFeed();
            }
        }
    }

    public void shareToLive() {
        String str;
        // Requires a room user id of at least 1. When that id equals the current user's id, an
        // empty string is sent in its place; otherwise, for room user 88, "88" is sent.
        if (this.shareParam != null && this.shareParam.getRoom_user_id() >= 1) {
            if (getUser2().getId() == this.shareParam.getRoom_user_id()) {
                str = "";
            } else {
                str = String.valueOf(this.shareParam.getRoom_user_id());
            }
            this.model.bindPhone(getSelectedUserIds(), str, "", new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(BaseProtocol baseProtocol) {
                    // handleProtocolResult decides whether to go on. The toast shows error_reason
                    // whether or not the reply succeeded, and only success finishes the share.
                    if (ShareContactPresenter.this.handleProtocolResult(baseProtocol, true)) {
                        ShareContactPresenter.this.view.showToast(baseProtocol.getError_reason());
                        if (baseProtocol.isSuccess()) {
                            ShareContactPresenter.this.view.finishShare();
                        }
                    }
                }
            });
        }
    }

    public void shareToFamily() {
        // Sends only the selected ids; unlike the other two paths it reads nothing from
        // shareParam.
        this.model.deleteItem(getSelectedUserIds(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (ShareContactPresenter.this.handleProtocolResult(baseProtocol, true)) {
                    ShareContactPresenter.this.view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.isSuccess()) {
                        ShareContactPresenter.this.view.finishShare();
                    }
                }
            }
        });
    }

    public void shareToFeed() {
        if (this.shareParam != null) {
            this.model.cancelOrder(getSelectedUserIds(), this.shareParam.getId(), new RequestDataCallback<BaseProtocol>() {
                @Override
                public void dataCallback(BaseProtocol baseProtocol) {
                    if (ShareContactPresenter.this.handleProtocolResult(baseProtocol, true)) {
                        ShareContactPresenter.this.view.showToast(baseProtocol.getError_reason());
                        if (baseProtocol.isSuccess()) {
                            ShareContactPresenter.this.view.finishShare();
                        }
                    }
                }
            });
        }
    }

    public void toggleSelection(ChatListDM chatListDM) {
        if (this.selectedUsers != null && chatListDM != null) {
            // Relies on the caller having already flipped isSelect: a selected contact is added
            // under its user id, and a deselected one has that id removed.
            if (chatListDM.isSelect()) {
                this.selectedUsers.put(Integer.valueOf(chatListDM.getUserId()), chatListDM);
            } else {
                this.selectedUsers.remove(Integer.valueOf(chatListDM.getUserId()));
            }
            this.view.notifySelectionChanged();
        }
    }

    /**
     * Resets every loaded contact's flag and empties the map; the view is not notified here.
     */
    public void clearSelection(boolean z) {
        for (ChatListDM select : this.contacts) {
            select.setSelect(false);
        }
        if (this.selectedUsers != null) {
            this.selectedUsers.clear();
        }
    }

    /**
     * Each id is followed by a comma, so ids 7 and 42 give "7,42,", in HashMap iteration order
     * rather than selection order. No selection gives an empty string.
     */
    public final String getSelectedUserIds() {
        StringBuilder sb = new StringBuilder("");
        for (Map.Entry next : this.selectedUsers.entrySet()) {
            sb.append(next.getKey());
            sb.append(",");
        }
        return sb.toString();
    }

    public void onKeywordChanged(String keyword) {
    }

    public void loadNextPage() {
        // On the last page, no request is made and the view is only told the request finished.
        if (this.listProtocol.isLastPaged()) {
            this.view.requestDataFinish();
            return;
        }
        // Advances the page before the request, for example from 2 to 3, so the callback sees page
        // 3 and appends rather than clears.
        this.listProtocol.setCurrent_page(this.listProtocol.getCurrent_page() + 1);
        ChatListDM.nextPageOnlyUsers(this.listProtocol, this.chatListCallback);
    }

    public void refresh() {
        // Seeds a total of 5 pages and page 1. Page 1 makes the callback clear the old contacts
        // before adding the new ones.
        this.listProtocol.setTotal_page(5);
        this.listProtocol.setChat_users((List<ChatListDM>) null);
        this.view.showProgress();
        this.listProtocol.setCurrent_page(1);
        ChatListDM.firstPageOnlyUsers(this.listProtocol, this.chatListCallback);
    }

    public RequestDataCallback<ChatDMListP> chatListCallback = new RequestDataCallback<ChatDMListP>(false, true) {
        @Override
        public void dataCallback(final ChatDMListP chatDMListP) {
            ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ShareContactPresenter.this.view.requestDataFinish();
                    // This check reads the old listProtocol, the one the request was made with, so
                    // it must come before the assignment below.
                    if (ShareContactPresenter.this.listProtocol.getCurrent_page() == 1) {
                        ShareContactPresenter.this.contacts.clear();
                    }
                    ShareContactPresenter.this.listProtocol = chatDMListP;
                    if (chatDMListP.getChat_users() != null && !chatDMListP.getChat_users().isEmpty()) {
                        ShareContactPresenter.this.contacts.addAll(chatDMListP.getChat_users());
                    } else {
                        // An empty page sets total_page to the current page. Page 5 does the same
                        // below, matching the total of 5 that refresh seeds.
                        ShareContactPresenter.this.listProtocol.setTotal_page(ShareContactPresenter.this.listProtocol.getCurrent_page());
                    }
                    if (ShareContactPresenter.this.listProtocol.getCurrent_page() == 5) {
                        ShareContactPresenter.this.listProtocol.setTotal_page(ShareContactPresenter.this.listProtocol.getCurrent_page());
                    }
                    // The empty state follows the whole accumulated list, not just this page.
                    ShareContactPresenter.this.view.showEmptyState(ShareContactPresenter.this.contacts.isEmpty());
                }
            });
        }
    };
}
