/*
 * Shows a chat list: a SwipeRecyclerView inside a pull-to-refresh layout, whose ConcatAdapter puts
 * menu rows above conversation rows, both read from ChatListPresenter. getPresenter creates the
 * presenter lazily, and it must exist before onBeforeCreate, which sets its mode from the "from"
 * argument (MAIN when there are no arguments); isDataReady and isTopBannerEnabled just ask it.
 * List refreshes go through setRefreshing, which onPageStart and EventBus value 24 trigger; it
 * closes swipe menus, then after 100 ms posts refreshListView. A pull-to-refresh sets
 * refreshPending so that requestDataFinish closes the header only for that load. Tapping a row
 * asks for confirmation before the presenter deletes it; onItemDelete opens a family or private
 * chat.
 */
package com.peltelor.at.mailbox.chatlist;

import lifecycle.LifecycleOwner2;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import titlebar.TitleBarHelper;

import util.ThreadUtils;

import app.ui.BaseRequestPresenter;

import app.chatlist.ui.BannerAdapter;
import app.chatlist.ui.ChatListAdapter;
import app.chatlist.ui.ChatListView;
import app.chatlist.ui.MenuAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.dialog.GeneralDialog;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.NotificationUtil;
import com.app.util.SPManager;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.peltelor.main.at.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.dialog.DeleteChatDialog;
import com.bravatro.kiwi.view.WsTipView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 聊天页面
 */
public class ChatListFragmentAuth extends BaseFragment implements ChatListView, View.OnClickListener {


    /**
     * 列表控制器
     *
     */
    public SwipeRecyclerView recyclerView;
    /**
     * 线性布局管理器
     *
     */
    public LinearLayoutManager layoutManager;
    /**
     * 列表ui适配器
     */
    public ChatListAdapter chatListAdapter;
    /**
     * 菜单适配器
     */
    public MenuAdapter menuAdapter;
    /**
     * Tip banner found in onCreateContent: showError calls showTip(2, 0), hideEmpty calls
     * showTip(1, -1), and showUnreadCount hides it; it is held as a LinearLayout there, so
     * WsTipView extends it.
     */
    public WsTipView tipView;
    /**
     * Header container that TitleBarHelper attaches to at the end of onCreateContent.
     */
    public LinearLayout topLayout;
    /**
     * 列表是否正在滚动
     */
    public boolean isScrolling;

    /**
     * 页面状态标记
     */
    public boolean needRefresh = false;
    /**
     * Makes the first onResume skip presenter.onViewResume, since onFirstLoad and visibility
     * changes already cover the start; every onResume sets it to false.
     */
    public boolean firstResume = true;
    /**
     * Null until getPresenter runs; most callbacks below use it without a null check, and only
     * onPageStart tests it.
     */
    public ChatListPresenter presenter;
    /**
     * Last item position reported to the presenter; it starts at -1, so the first scroll with a
     * visible item reports it.
     */
    public int lastVisiblePosition = -1;
    /**
     * 下拉刷新动作处理标记
     */
    public boolean refreshPending = false;
    /**
     * Built with no Looper argument, so it posts to the queue of the thread that constructs the
     * fragment; refreshListView and hideLoading post adapter updates through it.
     */
    public Handler handler = new Handler();
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // Only clears the flag; a slow drag whose steps never exceed 50 px leaves it false the
            // whole time.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrolling) {
                isScrolling = false;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // One scroll step must move more than 50 px vertically, in either direction, to count
            // as scrolling; dy = -60 sets it, dy = 30 does not.
            if (Math.abs(dy) > 50 && !isScrolling) {
                isScrolling = true;
            }
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            // Reports only when the last visible position changes, but -1 (no visible item) is
            // reported on every step, even repeatedly.
            if (lastPosition == -1 || lastPosition != lastVisiblePosition) {
                lastVisiblePosition = lastPosition;
                // The sign of dy picks the direction, and dy = 0 counts as down; for example,
                // moving from 12 to 11 with dy = -60 calls onScrolledUp(11).
                if (dy < 0) {
                    presenter.onScrolledUp(lastPosition);
                } else {
                    presenter.onScrolledDown(lastPosition);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showEmpty() {
        // Only asks the presenter to resume while the fragment sits between onResume and onPause.
        if (resumed) {
            presenter.onViewResume();
            MLog.i("zhangsan", "menu refreshMenu");
        }
    }

    @Override
    public void showInteraction(InterAction i) {
        i.isCloseOnlineParing();
    }

    /**
     * 刷新列表界面
     */
    public final void refreshListView() {
        // Posted through handler, so the notify and the empty-view toggle run on a later pass of
        // the queue; before onCreateContent builds the adapter, nothing happens.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chatListAdapter != null) {
                    chatListAdapter.notifyDataSetChanged();
                    // The empty view follows the presenter's conversation count here, while
                    // hideLoading toggles the same view by menu count; whichever runs last
                    // decides.
                    if (presenter.getCount() > 0) {
                        setVisibility(R.id.ll_empty, View.GONE);
                    } else {
                        setVisibility(R.id.ll_empty, View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 刷新菜单列表
     */
    @Override
    public void hideLoading() {
        // Returns early when the activity can't be used, so no view is touched after it goes away.
        if (!Util.isActivityUseable(getActivity())) {
            return;
        }

        if (presenter.getMenus() != null && presenter.getMenus().size() > 0) {
            setVisibility(R.id.ll_empty, View.GONE);
        } else {
            setVisibility(R.id.ll_empty, View.VISIBLE);
        }
        // The empty view is set at once, but the menu notify is posted and runs later.
        if (menuAdapter != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    menuAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void updateBackgroundStatus() {
        // Notification state is read only when a context exists; the other three checks receive
        // getContext() as it is.
        boolean isNotifyYes = getContext() != null && NotificationUtil.isNotifyEnabled(getContext());
        boolean hasOpenBatteryOptimizations = BaseUtil.isOpenBatteryOptimization(getContext());
        boolean hasBackPermission = LifecycleOwner2.checkBackgroundPermission(getContext());
        boolean isOpenRtcBackAuthority = SPManager.getInstance().getBoolean("back_authority_setting", false);

        // True only when all four checks hold, so the first value sent is 1 only then; the second
        // is 1 whenever notifications are enabled.
        boolean hasPurviewLack = (isNotifyYes && hasOpenBatteryOptimizations && hasBackPermission && isOpenRtcBackAuthority);
        // # 后台权限提示
        presenter.fetchPurviewNotify(hasPurviewLack ? 1 : 0, isNotifyYes ? 1 : 0);
    }

    @Override
    public void showUnreadCount(int unreadCount) {
        // Hides the tip whatever the count is; unreadCount is not read.
        LinearLayout tipLayout = tipView;
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param b 未使用
     */
    @Override
    public void setRefreshing(boolean b) {
        // Does nothing before the adapter exists; otherwise it closes any open swipe menu on the
        // next frame.
        if (chatListAdapter != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothCloseMenu();
                }
            });
            // Both branches schedule refreshListView 100 ms later on the recycler view, and that
            // method posts once more to handler before notifying.
            if (recyclerView.isComputingLayout()) {
                ThreadUtils.postDelayed(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        refreshListView();
                    }
                }, 100);
            } else {
                ThreadUtils.postDelayed(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        refreshListView();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void showError() {
        if (tipView != null) {
            tipView.showTip(2, 0);
        }
    }

    @Override
    public void showUserCard(User user) {

    }

    /**
     * 悄悄查看该会话用户
     *
     * @param item
     */
    @Override
    public void showChatDetail(ChatListDM item) {
        // Builds the form with the user id and two empty strings, adds the avatar and marks it
        // secretly-see before opening the chat.
        UserForm form = new UserForm(item.getUserId(), "", "");
        form.setAvatar_url(item.getAvatar_url());
        form.setSecretlySee(true);
        presenter.getUserApi().openChat(form);
    }

    @Override
    public void addViewAction() {
        // Load-more asks for the next page, but onCreateContent turns load-more off on this
        // layout.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                MLog.i("ChatListFragment", "smartRefreshLayout onLoadMore");
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                MLog.i("ChatListFragment", "smartRefreshLayout onRefresh");
                // Set before the load so that the requestDataFinish it triggers closes the refresh
                // header; in main mode the current user and menus are reloaded too.
                refreshPending = true;
                presenter.loadFirstPage();
                if (isDataReady()) {
                    presenter.loadCurrentUser();
                    presenter.checkMenuEmpty();
                }
            }
        });
        // Scroll reports to the presenter start only once this listener is attached.
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 匹配到在线用户
     *
     * @param matching
     */
    @Override
    public void showMatching(OnlineMatching matching) {
        // When the match has at least one user, it fetches the current activity and returns
        // without a toast; a null or empty list shows the toast.
        List<User> users = matching.getUsers();
        if (users != null && users.size() > 0) {
            RuntimeData.getInstance().getCurrentActivity();
            return;
        }
        showToast("暂无匹配的小哥哥");
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // Creates one presenter on first call and returns the same instance afterwards.
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void hideEmpty() {
        if (tipView != null) {
            tipView.showTip(1, -1);
        }
    }


    @Override
    public void onItemClick(final ChatListDM item) {
        // Returns when detached; confirming the dialog deletes the conversation through the
        // presenter, and cancelling does nothing.
        if (getActivity() == null) {
            return;
        }
        new DeleteChatDialog(getContext(), item,
                new GeneralDialog.GeneralDialogCallback() {
                    @Override
                    public void onConfirm(String tag, String text) {
                        presenter.deleteChat(item);
                    }

                    @Override
                    public void onCancel(String tag) {

                    }
                }).show();
    }

    /**
     * 是否为主页面模式
     */
    public final boolean isDataReady() {
        return presenter.isMainMode();
    }

    @Override
    public void onItemDelete(ChatListDM item) {
        if (item == null) {
            return;
        }
        // Opens the conversation instead of deleting it, and marks needRefresh so the next
        // onPageStart refreshes the list.
        needRefresh = true;
        if (item.isFamily() || item.isFamilyTourist()) {
            // Family rows switch to the shared family or tourist conversation from ChatListDM when
            // that one exists, so counts are cleared on it.
            if (item.isFamily() && ChatListDM.getFamilyChatList() != null) {
                item = ChatListDM.getFamilyChatList();
            } else if (item.isFamilyTourist() && ChatListDM.getFamilyTourist() != null) {
                item = ChatListDM.getFamilyTourist();
            }
            ExtInfo extInfo = item.getExtInfo();
            // The @ count is zeroed and written back to the JSON form; unread is cleared if either
            // count was above zero.
            if (extInfo.getAtCount() > 0) {
                item.resetAtCount(0);
                item.extInfoToJsonString();
            }
            if (extInfo.getAtCount() > 0 || item.getUnReadCount() > 0) {
                item.resetUnReadCount();
            }
            Family mFamily = new Family();
            // User ids 3 and 4 take the family id from ext info, and 4 also sets role 4; any id
            // above 4 is used as the family id (7 gives family 7); ids of 2 or below leave the id
            // unset.
            if (item.getUserId() == 3 || item.getUserId() == 4) {
                mFamily.setId(extInfo.getFamily_id());
                if (item.getUserId() == 4) {
                    mFamily.setRole(4);
                }
            } else if (item.getUserId() > 3) {
                mFamily.setId(item.getUserId());
            }
            mFamily.setAvatar_url(item.getAvatar_url());
            presenter.getUserApi().sendFamily(mFamily);
        } else {
            // Private rows open a normal chat with id, avatar and shown name.
            UserForm userForm = new UserForm();
            userForm.setUserid(item.getUserId());
            userForm.setAvatar_url(item.getAvatar_url());
            userForm.setNickName(item.getShowName());
            presenter.getUserApi().openChat(userForm);
        }
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the mode is MAIN; with arguments, the "from" value is cast to the
        // mode, and a missing key passes null on.
        if (bundle == null) {
            presenter.setMode(ChatListPresenter.ChatListMode.MAIN);
        } else {
            presenter.setMode((ChatListPresenter.ChatListMode) bundle.getSerializable("from"));
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super only in main mode, so the base class inflates it; other
        // modes set no layout here.
        if (isDataReady()) {
            setContentView(R.layout.fragment_chat_list_auth);
        }
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // Registered on every content creation and unregistered in onDestroyView, keeping the two
        // paired across view recreation.
        EventBus.getDefault().register(this);
        tipView = (WsTipView) findViewById(R.id.view_ws_tip);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);

        // Only pull-to-refresh is enabled; the header is 80 high.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setHeaderHeight(80);

        //recyclerview
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // No item animator and fixed size, so notifyDataSetChanged redraws without animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        layoutManager = new WLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1F), 0, 0));
        new BannerAdapter();
        menuAdapter = new MenuAdapter(presenter);
        chatListAdapter = new ChatListAdapter(getContext(), presenter);
        // Menu rows come first, then conversation rows; both adapters read from the same
        // presenter.
        ConcatAdapter concatAdapter = new ConcatAdapter(menuAdapter, chatListAdapter);
        recyclerView.setAdapter(concatAdapter);
        // Rows are highlighted when the presenter enables the top banner.
        chatListAdapter.setHighlighted(isTopBannerEnabled());
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        TitleBarHelper.getInstance().attach(getActivity(), topLayout);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer flag) {
        // Only the value 24 triggers a refresh; other integers are logged nowhere and ignored.
        if (flag == 24) {
            MLog.i("ChatListFragment", "onEventMainThread flag=" + flag + " isPageStart=" + isPageStart + " needRefresh=" + needRefresh);
            setRefreshing(false);
        }
    }

    /**
     * 首次创建页面调用
     */
    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // In main mode the presenter is resumed and then paused right away after the first page is
        // requested.
        presenter.loadFirstPage();
        if (isDataReady()) {
            presenter.onViewResume();
            presenter.onViewPause();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Makes sure the presenter exists before resuming it; becoming hidden does nothing here.
        if (isVisible) {
            getPresenter();
            presenter.onViewResume();
        }
    }

    @Override
    public synchronized void onPageStart() {
        super.onPageStart();
        MLog.i("chatlist", "onPageStart " + isPageStart + " " + presenter + " needRefresh:" + needRefresh);
        // Refreshes when the base marks the page as started or a chat was opened, then clears
        // needRefresh.
        if ((isPageStart || needRefresh) && (presenter != null)) {
            setRefreshing(false);
            needRefresh = false;
        }
    }

    /**
     * True between onResume and onPause; showEmpty checks it.
     */
    public boolean resumed = false;

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Permission state is re-sent to the presenter on every resume.
        updateBackgroundStatus();
        if (!firstResume) {
            presenter.onViewResume();
        }
        firstResume = false;
    }

    public final boolean isTopBannerEnabled() {
        return presenter.isTopBannerEnabled();
    }

    /**
     * 下拉刷新结束
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Closes the header only for a pull-to-refresh load; the flag is cleared either way, so
        // other loads leave the header alone.
        if (smartRefreshLayout != null && refreshPending) {
            smartRefreshLayout.finishLoadMore();//结束刷新
            smartRefreshLayout.finishRefresh(); //结束加载
        }
        refreshPending = false;
    }

    @Override
    public void scrollToPosition(int index) {
        List<Menu> menus = presenter.getMenus();
        // Does not scroll: an index outside the menu list returns early (with 3 menus, index 3 or
        // -1 stops here); otherwise it fetches a group chat, using "17" in debug builds and "50"
        // otherwise.
        if (menus == null || menus.size() <= index || index < 0) {
            return;
        }
        if (MLog.debug) {
            presenter.fetchGroupChat("17", "");
        } else {
            presenter.fetchGroupChat("50", "");
        }
    }

    @Override
    public void showPurviewNotify(PurviewNotify data) {

    }
}
