/*
 * Pages through one tab's medals for a user. setUrl and setUserId must be called before loading.
 * refreshData starts at page 1, and loadMoreData asks for the page after the last reply's current
 * page. Each reply is appended to the medal list the adapter reads, and the reply itself becomes
 * the paging state.
 */
package medalfragment;

import app.ui.BaseProtocolPresenter;

import base.BaseView;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of medals: the list at the tab's address for the user, page by page.
 */
public class MedalFragmentPresenter extends BaseProtocolPresenter {

    private final MedalFragmentView view;
    private final List<Medals> medals = new ArrayList<>();
    private MedalsListP medalsListP = new MedalsListP();
    private String url;
    private String userId;

    public MedalFragmentPresenter(MedalFragmentView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public MedalsListP getMedalsListP() {
        return medalsListP;
    }

    public List<Medals> getMedals() {
        return medals;
    }

    public void openMedal(int position) {
        view.showMedalDetail(medals.get(position));
    }

    public void refreshData() {
        load(1);
    }

    public void loadMoreData() {
        if (medalsListP.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        // Example: after a reply with current page 3, this asks for page 4.
        load(medalsListP.getCurrent_page() + 1);
    }

    private void load(final int page) {
        String address = RuntimeData.getInstance().getURL(url);
        // The query is joined with ? or & depending on whether the address already has a ?; for
        // example, x?t=1 for user 7 and page 2 becomes x?t=1&user_id=7&page=2.
        address += (address.contains("?") ? "&" : "?") + "user_id=" + userId + "&page=" + page;
        RequestDataCallback<MedalsListP> callback = new RequestDataCallback<MedalsListP>() {
            @Override
            public void dataCallback(MedalsListP data) {
                if (handleProtocolResult(data, true) && data.isErrorNone()) {
                    // Only page 1 clears, so a refresh replaces the list while later pages add to
                    // it.
                    if (page == 1) {
                        medals.clear();
                    }
                    // Replaced only on success, so a failed page is asked for again next time.
                    medalsListP = data;
                    if (data.getMedals() != null) {
                        medals.addAll(data.getMedals());
                    }
                    view.onMedalsLoaded(data);
                }
                // Outside the success check, so loading stops on failure too.
                view.requestDataFinish();
            }
        };
        addCallback(callback);
        HTTPCaller.Instance().get(MedalsListP.class, address, callback);
    }
}
