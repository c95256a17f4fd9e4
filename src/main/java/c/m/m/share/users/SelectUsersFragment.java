/*
 * Lists users fetched from the tab's URL in a refreshable list and lets them be picked for
 * sharing. The tab menu and share parameters given to the constructor are passed to the presenter
 * when the view is built, and the adapter is built on that same presenter. Data loads on first
 * show, on pull-to-refresh, on load-more, and when the page becomes visible with no users.
 * selectMode, switched by the host activity through confirmSelection and cancelSelection, decides
 * whether checkboxes show and whether getSelectedCount reports a count or -1.
 */
package c.m.m.share.users;

import app.select.SelectUsersView;
import app.select.UserSelectAdapter;
import app.select.SelectUsersPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.m.m.share.select.R;
import c.m.m.share.select.ShareSelectActivity;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.ShareParam;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SelectUsersFragment extends BaseFragment implements SelectUsersView {

    public SelectUsersPresenter presenter;
    public RecyclerView recyclerView;
    public UserSelectAdapter adapter;
    public boolean selectMode = false;
    public BaseTabMenu menu;
    public ShareParam shareParam;

    public SelectUsersFragment(BaseTabMenu menu, ShareParam shareParam) {
        this.menu = menu;
        this.shareParam = shareParam;
    }

    @Override
    public SelectUsersPresenter getPresenter() {
        // Created lazily; onCreateContent and the other callbacks read the field directly, so this
        // must run first.
        if (presenter == null) {
            presenter = new SelectUsersPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_select_users);
        // A null menu leaves the presenter without an API URL.
        if (menu != null) {
            presenter.setApiUrl(menu.getUrl());
        }
        if (shareParam != null) {
            presenter.setShareParam(shareParam);
        }
        // This is the layout whose indicators requestDataFinish stops after each load.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserSelectAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Only reloads when nothing is loaded, so returning to a filled tab keeps its list and
            // selection.
            if (presenter.getUserList() == null || presenter.getUserList().size() == 0)
                presenter.refresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both indicators are stopped because this method does not know whether the load was a
        // refresh or a load-more.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showEmpty(boolean visibility) {
        // Stops the refresh indicators before the list and empty text are updated.
        requestDataFinish();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setVisibility(R.id.tv_empty, visibility);
    }

    @Override
    public void updateSelectCount() {
        FragmentActivity activity = getActivity();
        // Only a ShareSelectActivity host receives the count; any other host is ignored.
        if (activity instanceof ShareSelectActivity) {
            ((ShareSelectActivity) activity).updateSelectedCount(presenter.getSelectedCount());
        }
    }

    @Override
    public void onSelectDone() {
        // Waits 200 ms on the current thread's looper before finishing the host; the null check in
        // finishActivity covers a fragment detached during that wait.
        new Handler().postDelayed(() -> finishActivity(), 200);
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public int getSelectedCount() {
        // -1 outside select mode is the signal refreshTopBar uses to show the plain bar.
        if (selectMode) {
            return presenter.getSelectedCount();
        }
        return -1;
    }

    public void confirmSelection() {
        // In select mode an empty selection only shows a toast, otherwise the presenter submits;
        // outside it, the first press enters select mode, clears the selection with true and shows
        // checkboxes, so a second press is needed to submit.
        if (selectMode) {
            if (presenter.getSelectedCount() == 0) {
                showToast("请选择分享用户");
                return;
            }
            presenter.submit();
        } else {
            selectMode = !selectMode;
            presenter.clearSelection(true);
            adapter.showCheck = true;
            adapter.notifyDataSetChanged();
        }
    }

    public void cancelSelection() {
        // Does nothing outside select mode; inside, it leaves the mode, clears the selection with
        // false and hides the checkboxes.
        if (selectMode) {
            selectMode = !selectMode;
            presenter.clearSelection(false);
            adapter.showCheck = false;
            adapter.notifyDataSetChanged();
        }
    }

}
