/*
 * Shows a user's received-gift wall: a header with avatar and nickname above a three-column grid
 * of gifts from GiftWallPresenter, inside a NestedScrollView with refresh and load-more.
 * onCreateContent builds the views and the adapter. onAfterCreate picks the user, fills the header
 * and starts the first refresh. Results arrive in onGiftListLoaded, which ends the refresh or
 * load-more state, rebinds the grid and updates the count label. Scrolling fades the title bar to
 * opaque white and swaps the colours of the title and the back icon.
 */
package peltelor.wall;

import app.ui.BaseRequestPresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import peltelor.userdetail.R;

import app.ui2.DoubleClickListener;

import giftwall.GiftWallAdapter;
import giftwall.GiftWallPresenter;
import giftwall.GiftWallView;

public class KiwiGiftWallWidget extends BaseWidget implements GiftWallView {

    public GiftWallPresenter presenter;
    public GiftWallAdapter adapter;
    public SwipeRecyclerView recyclerView;
    public NestedScrollView scrollView;
    public View titleBar;
    /**
     * 100dp is converted to pixels once, when the widget is constructed. It is the scroll distance
     * over which the title bar fades in.
     */
    public int scrollThreshold = DisplayHelper.dp2px(100);
    public KiwiGiftWallWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiGiftWallWidget(Context context) {
        super(context);
    }

    public KiwiGiftWallWidget(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_gift_wall_kiwi);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        titleBar = findViewById(R.id.rl_title);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WGridLayoutManager(getContext(), 3,
                RecyclerView.VERTICAL, false));
        // The adapter gets the presenter field as it is now.
        adapter = new GiftWallAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The param is cast to User. With no param, the presenter's own user is shown.
        User user = (User) getParam();
        if(user == null){    //默认传自己
            user = presenter.getUser2();
        }
        presenter.setUser(user);
        // The fallback avatar is chosen by the user's sex.
        imagePresenter.display(user.getAvatar_url(),
                (ImageView) findViewById(R.id.iv_avatar),
                BaseUtil.getDefaultAvatar(user.getSex()));

        setText(R.id.tv_nickname, user.getShowName());
        setVisibility(R.id.cl_top_container, View.VISIBLE);
        setVisibility(R.id.recyclerview, View.VISIBLE);
        presenter.refresh();
    }

    @Override
    public void addViewAction() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        setViewOnClick(R.id.iv_back, backClickListener);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int absScrollY = Math.abs(scrollY); // 取绝对值以适应负数
                if (absScrollY <= scrollThreshold) {
                    // Alpha grows linearly with scroll distance. With a 300px threshold and
                    // scrollY 150, 150/300*255 = 127.5, which truncates to 127. Up to and
                    // including the threshold, the title text and back icon stay white.
                    int alpha = (int) ((float) absScrollY / scrollThreshold * 255);
                    titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    setTextColor(R.id.tv_title_nickname, Color.parseColor("#FFFFFF"));
                    setImageResource(R.id.iv_back, R.mipmap.icon_back_white);
                } else {
                    // Past the threshold the bar is fully opaque white, and the title and back
                    // icon turn black so they stay visible on it.
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    setTextColor(R.id.tv_title_nickname, Color.parseColor("#000000"));
                    setImageResource(R.id.iv_back, R.mipmap.icon_back_black);
                }
            }
        });
    }
    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new GiftWallPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onGiftListLoaded(GiftListP giftList) {
        if(smartRefreshLayout != null){
            smartRefreshLayout.finishRefresh();
            // When the last page is reached, load-more is closed with a no-more-data state.
            // Otherwise only the current load-more is ended.
            if(presenter.getGiftList().isLastPaged()){
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            }else{
                smartRefreshLayout.finishLoadMore();
            }
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        // The label is built from the list passed in, not from the presenter's copy.
        setText(R.id.tv_count, formatReceivedCount(giftList));
    }


    @Override
    public void onGiftSelected(Gift gift) {
    }

    public final String formatReceivedCount(GiftListP giftList){
        // A null list or an empty total shows a count of 0 after the same label prefix.
        if(giftList == null || TextUtils.isEmpty(giftList.getUser_receiver_total_nums())){
            return "获得礼物：0";
        }
        return "获得礼物：" + giftList.getUser_receiver_total_nums();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The base handling runs first, then the presenter fetches the next page.
        super.onLoadMore(refreshLayout);
        presenter.loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        presenter.refresh();
    }

    public DoubleClickListener backClickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Only iv_back closes the widget, and only through onNormalClick.
            if (v.getId() == R.id.iv_back) {
                finish();
            }
        }
    };
}
