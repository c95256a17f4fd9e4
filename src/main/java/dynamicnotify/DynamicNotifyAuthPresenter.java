/*
 * Keeps one page cursor and the list of notices gathered so far, and both loadData and loadMore
 * use noticeCallback. loadData starts over with a fresh cursor whose notices are null. loadMore
 * asks for the next page unless the last one has been reached. The callback adds each successful
 * page to the list, replacing it when the held cursor has no notices. Every path through the
 * callback ends with requestDataFinish.
 */
package dynamicnotify;

import app.api.ApiProvider;
import app.api.MainApi;
import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.DynamicComment;
import com.app.util.BaseConst;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged likes and comments others left on the user's dynamics.
 */
public class DynamicNotifyAuthPresenter extends BaseProtocolPresenter {

    public NotifyAuthView view;
    public MainApi api;
    public DynamicListP page = new DynamicListP();
    public List<DynamicComment> notices = new ArrayList<>();

    public RequestDataCallback<DynamicListP> noticeCallback = new RequestDataCallback<DynamicListP>(false, true, this) {
        @Override
        public void dataCallback(DynamicListP protocol) {
            // The base callback runs before any of the checks below.
            super.dataCallback(protocol);
            if (!handleProtocolResult(protocol, true)) {
                view.requestDataFinish();
                return;
            }
            if (protocol.isSuccess()) {
                // loadData nulls the held page's notices, so a first page replaces the list.
                if (page.getNotices() == null) {
                    notices.clear();
                }
                // The cursor is swapped only after the check above, which must read the previous
                // cursor. Example: after loadData a first page of 10 clears the list and leaves
                // 10, and a second page of 10 then brings it to 20.
                page = protocol;
                if (protocol.getNotices() != null) {
                    notices.addAll(protocol.getNotices());
                }
                // Emptiness is judged on the whole gathered list, not on this page.
                view.updateEmptyState(notices.isEmpty());
            } else {
                view.showToast(protocol.getError_reason());
            }
            view.requestDataFinish();
        }
    };

    public DynamicNotifyAuthPresenter(NotifyAuthView view) {
        this.view = view;
        api = ApiProvider.getMainApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadData() {
        page = new DynamicListP();
        page.setNotices(null);
        api.fetchDynamicListByKey(BaseConst.API.API_FEEDS_NOTICES, page, noticeCallback);
    }

    public void loadMore() {
        // At the last page no request is sent, but the view's loading state is still ended.
        if (page.isLastPaged()) {
            view.requestDataFinish();
        } else {
            api.fetchDynamicListByKey(BaseConst.API.API_FEEDS_NOTICES, page, noticeCallback);
        }
    }

    public DynamicListP getPage() {
        return page;
    }

    public List<DynamicComment> getNotices() {
        return notices;
    }

    /**
     * Null for a position outside the list.
     */
    public DynamicComment getNotice(int position) {
        if (position < 0 || position >= notices.size()) {
            return null;
        }
        return notices.get(position);
    }
}
