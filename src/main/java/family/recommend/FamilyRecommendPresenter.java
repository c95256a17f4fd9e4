/*
 * Loads pages of recommended families from the family API, keeping two pieces of state: the
 * growing list the adapter reads and the last page response. That response carries the expiry,
 * last-page and rank flags, and it is handed back into every fetch. refresh nulls the response's
 * family list, which tells the callback to replace the list rather than append to it; loadMore
 * requests the next page unless the last page was reached. Requests go to the tab's URL when a tab
 * with a non-empty URL is set, otherwise to the default list.
 */
package family.recommend;

import android.os.Handler;
import android.text.TextUtils;

import base.BaseView;

import app.api.ApiProvider;
import app.api.FamilyApi;
import app.ui.BaseProtocolPresenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.Family;

import java.util.ArrayList;
import java.util.List;

public class FamilyRecommendPresenter extends BaseProtocolPresenter {

    public FamilyRecommendView view;
    public List<Family> families;
    /**
     * A null family list on this stored response means the next result replaces the list instead
     * of adding to it.
     */
    public FamilyListP response;
    public FamilyApi familyRequest;
    public BaseTabMenu tabMenu;

    public FamilyRecommendPresenter(FamilyRecommendView view) {
        this.familyRequest = ApiProvider.getFamilyApi();
        this.view = view;
        this.families = new ArrayList<>();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one. The view's loading state ends 200 ms later.
     */
    public void finishDataDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    /**
     * Sets the expiry first. A null family list empties the list; otherwise the families are
     * appended to the existing items.
     */
    public void applyList(FamilyListP response) {
        if (response == null) {
            return;
        }
        setExpireTime(response.getExpired_at());
        if (response.getFamilies() == null) {
            families.clear();
        }
        this.response = response;
        if (response.getFamilies() != null) {
            this.families.addAll(response.getFamilies());
        }
        view.showEmptyState(families.isEmpty());
    }

    public List<Family> getFamilies2() {
        return families;
    }

    public void loadMore() {
        // With no response yet, or on the last page, no request is sent; only the loading state is
        // ended.
        if (response == null || response.isLastPaged()) {
            finishDataDelayed();
        } else {
            if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
                familyRequest.fetchFamilyListByKey("", tabMenu.getUrl(), response, familyListCallback);
            } else {
                familyRequest.fetchFamilyList(response, familyListCallback);
            }
        }
    }

    public void refresh() {
        if (response != null) {
            // Nulling the families marks the stored response so the callback clears the list
            // before adding the first page.
            response.setFamilies(null);
        }
        view.showProgress();
        // Call setTabMenu before this for the request to use the tab's URL.
        if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
            familyRequest.fetchFamilyListByKey("", tabMenu.getUrl(), response, familyListCallback);
        } else {
            familyRequest.fetchFamilyList(response, familyListCallback);
        }
    }


    public boolean isShowRank() {
        return response != null && response.isIs_show_rank();
    }


    /**
     * The finish is scheduled before any result check, so the loading state ends even on a failed
     * request. Example: after refresh the stored families are null, so the list is cleared and
     * then filled with the new page; after loadMore they are not null, so the page is appended.
     */
    public RequestDataCallback<FamilyListP> familyListCallback = new RequestDataCallback<FamilyListP>() {
        @Override
        public void dataCallback(FamilyListP response) {
            super.dataCallback(response);
            finishDataDelayed();
            if (handleProtocolResult(response, false)) {
                if (response.isSuccess()) {
                    if (FamilyRecommendPresenter.this.response != null && FamilyRecommendPresenter.this.response.getFamilies() == null) {
                        families.clear();
                    }
                    FamilyRecommendPresenter.this.response = response;
                    if (response.getFamilies() != null) {
                        families.addAll(response.getFamilies());
                    }
                    view.showEmptyState(families.isEmpty());
                } else {
                    view.showToast(response.getError_reason());
                }
            }
        }
    };


    public Family getFamily(int position) {
        // Returns null for negative or too-large positions, such as -1.
        if (families != null && position >= 0 && position < families.size()) {
            return families.get(position);
        }
        return null;
    }


    public FamilyListP getCurrentResponse() {
        return response;
    }

    private RequestDataCallback<BaseProtocol> actionCallback = new RequestDataCallback<BaseProtocol>() {
        @Override
        public void dataCallback(BaseProtocol response) {
            super.dataCallback(response);
            if (handleProtocolResult(response, false)) {
                view.showToast(response.getError_reason());
            }
        }
    };


    public void setTabMenu(BaseTabMenu tabMenu) {
        this.tabMenu = tabMenu;
    }
}
