/*
 * Loads the user's own family with its members, the page banners and the family list tabs, and
 * handles the name dialog. The dialog either renames the family or looks one up. refreshData asks
 * for the user's family; an id above zero leads to a member fetch and showFamilyInfo, and anything
 * else clears the state and calls hideFamilyInfo. family and members hold the last answer, and the
 * avatar adapter and the dialog logic read them.
 */
package family;

import android.text.TextUtils;

import app.api.ApiProvider;
import app.api.FamilyApi;
import app.api2.RouterBaseActivity;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The family centre: the user's own family with its members, the banners of the page, the tabs of
 * family lists, creating a family and looking one up by name or id.
 */
public class FamilyListPresenter extends BaseProtocolPresenter {

    public FamilyListView view;
    public FamilyApi familyApi;
    public Family family;
    public List<User> members = new ArrayList<>();
    /**
     * True while the user's own family is being asked for: the card and the create button wait
     * for the answer.
     */
    public boolean loadingFamily;

    public FamilyListPresenter(FamilyListView view) {
        this.view = view;
        this.familyApi = ApiProvider.getFamilyApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Hands out this presenter itself.
     */
    public BaseProtocolPresenter getManager() {
        return this;
    }

    public boolean hasFamily() {
        return loadingFamily;
    }

    public Family getFamily() {
        return family;
    }

    public List<User> getMembers() {
        return members;
    }

    public void loadActivityData(final String type) {
        ApiProvider.getRoomApi().fetchBanners(type, new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP obj) {
                if (handleProtocolResult(obj, false) && obj.isSuccess()) {
                    view.showBanners(obj.getBanners(), type);
                }
            }
        });
    }

    public void recordEvent(String type) {
        loadActivityData(type);
    }

    public void loadTabs() {
        // Loads the family list tabs, which come from the family list page request.
        loadFamily();
    }

    public RouterBaseActivity getFamilyRouter() {
        return getRouter();
    }

    public void loadFamily() {
        familyApi.fetchFamilyListPage(null, new RequestDataCallback<FamilyListP>() {
            @Override
            public void dataCallback(FamilyListP obj) {
                if (handleProtocolResult(obj, false) && obj.isSuccess()) {
                    view.showFamilyList(obj);
                }
            }
        });
    }

    public void refreshData() {
        // Set before the request and cleared first in the callback, so it is false again whatever
        // the answer.
        loadingFamily = true;
        familyApi.fetchMyFamily(new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family obj) {
                loadingFamily = false;
                // Called before the result is checked, so the view stops its loading state even
                // when the request fails.
                view.requestDataFinish();
                if (!handleProtocolResult(obj, false) || !obj.isSuccess()) {
                    return;
                }
                // An id of zero or below means the user is in no family.
                if (obj.getId() > 0) {
                    family = obj;
                    loadMembers(obj);
                } else {
                    family = null;
                    members.clear();
                    view.hideFamilyInfo();
                }
            }
        });
    }

    private void loadMembers(final Family family) {
        familyApi.fetchFamilyMembers(String.valueOf(family.getId()), null, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP obj) {
                // Cleared even when the member request fails, and showFamilyInfo still runs, so
                // the card is shown with no avatars rather than the old ones.
                members.clear();
                if (handleProtocolResult(obj, false) && obj.isSuccess() && obj.getUsers() != null) {
                    members.addAll(obj.getUsers());
                }
                view.showFamilyInfo(family);
            }
        });
    }

    public void updateAnnouncement(String input) {
        editFamilyName(input);
    }

    public void createFamily() {
        getRouter().showCreateFamily();
    }

    /**
     * The family's leader renames the family to the name typed in the dialog; anyone else looks a
     * family up by the name or id typed there and opens it.
     */
    public void editFamilyName(String input) {
        // Empty or whitespace-only input gets a prompt. The text asks for a name only when the
        // user leads the current family, and for a name or id otherwise.
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(input.trim())) {
            view.showToast(family != null && family.isPatriarch() ? "请输入家族名称" : "请输入家族名称或ID");
            return;
        }
        if (family != null && family.isPatriarch()) {
            renameFamily(input.trim());
            return;
        }
        familyApi.fetchFamilyByName(input.trim(), new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family obj) {
                if (!handleProtocolResult(obj, false)) {
                    return;
                }
                if (obj.isSuccess() && obj.getId() > 0) {
                    getRouter().openFamily(obj);
                } else {
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    private void renameFamily(String name) {
        familyApi.updateFamilyName(String.valueOf(family.getId()), name, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family obj) {
                if (!handleProtocolResult(obj, false)) {
                    return;
                }
                // The server's message is shown whether or not the rename worked. Only success
                // reloads the family, so the card shows the new name.
                view.showToast(obj.getError_reason());
                if (obj.isSuccess()) {
                    refreshData();
                }
            }
        });
    }
}
