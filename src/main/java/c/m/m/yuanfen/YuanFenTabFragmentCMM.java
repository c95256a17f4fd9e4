package c.m.m.yuanfen;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiProvider;
import app.api.BaseApiProvider;

import c.m.m.yuanfen.tvnews.TvScrollViewCMM;
import c.m.m.yuanfen.userfilter.FiltrateConditionDialog;
import c.m.nearby.CMMNearbyFragment;
import c.m.recommend.CMMRecommendFragment;

import app.engine.callback.EngineCallback;

import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.dialog.GeneralDialog;
import com.app.model.CustomerCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.GuideProfileInfo;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.NewbieTaskGuide;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.TipPopup;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SpaceItemDecorationK;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.GuideShape;
import com.dorderix.view.SpanTextView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.dialog.BirthdayDialog;
import com.bravatro.kiwi.dialog.FastDialogLimitDialog;
import com.youth.banner.Banner;

import app.executor.ExecutorFacade;

import f.u.c.k.videodating.VideoDatingFragment;

import guide.GuideItem;

import audio.AudioHelper;
import util.ThreadUtils;

import app.chat.holder.ItemHolder;
import app.chat.holder.TabMenuPagerAdapter;

import app.presenter.home.ChatView;
import app.presenter.home.InteractionPresenter;
import home.TopMenuAdapter;

import java.util.List;

import app.ui2.DoubleClickListener;

import m.o.l.i.a.o.night.CMMNightFragment;

import app.tvnews.TvNewsAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.session.AppSession;

import tab.TabFragmentView;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

/**
 * Several of the view fields below are null-checked before use, since a lookup can fail.
 */
public class YuanFenTabFragmentCMM extends BaseFragment implements ChatView, TabFragmentView {


    public Banner banner;
    public ImageLoader imageLoader;
    public RelativeLayout slidingTabContainer;
    public SlidingTabLayout slidingTabLayout;
    public ViewPager viewPager;
    public TabMenuPagerAdapter fragmentAdapter;

    public CMMNearbyFragment nearbyFragment;

    public CMMRecommendFragment recommendFragment;
    /**
     * Set only by reInitFragments, so it stays null when the two fallback tabs are used, and
     * onRefresh then takes its index-based branch instead of looking up a menu.
     */
    public List<BaseTabMenu> tabMenus;
    public SVGAImageView redPacketView, guideSpeedView;


    public ImageView rankDiamondView, nightChatBgView, throwBallView;

    public InteractionPresenter presenter;
    public View taskGuideView;
    public TextView taskMoneyText;
    public NewbieTaskGuide newbieTaskGuide;
    /**
     * Set by onPageSelected when the selected child is a CMMNightFragment; updateProfileGuide
     * reads it to hide the profile guide and to choose the night colour and title.
     */
    public boolean nightMode = false;
    public TvScrollViewCMM tvNewsView;
    public TvScrollViewCMM.SmoothScrollLayoutManager newsLayoutManager;
    public TvNewsAdapter tvNewsAdapter;
    /**
     * True until the first showTvNews call, which rebinds the adapter and starts the ticker; later
     * calls only resume a ticker that has stopped.
     */
    public boolean tvNewsNeedsReload = true;
    public AnsenRelativeLayout tvNewsContainer;
    public ConstraintLayout guideLinesLayout;
    public SpanTextView profileTitleText;
    public TextView perfectButton;
    public AppBarLayout appBar;
    public ImageView topBgView;
    public RecyclerView topMenuRecycler;
    public TopMenuAdapter topMenuAdapter;
    public View backgroundView;
    public ImageView cakeView;
    /**
     * Starts at -1 so the first intermediate offset is handled; the app bar listener skips the
     * resize when the same intermediate offset arrives again.
     */
    public int lastAppBarOffset = -1;

    public YuanFenTabFragmentCMM() {
        // 广告位点击监听，创建后未被注册
        new BaseSliderView.BannerClickListener() {
            @Override
            public void onBannerClick(BaseSliderView adSlider) {
                // A banner with no redirect URL does nothing; adSliderClick gets the first chance
                // to handle the click, and the router opens the URL only when it returns false.
                String url = adSlider.getRedirectUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (adSliderClick(adSlider)) {
                        return;
                    }
                    presenter.getRouter().openUrl(url);
                }
            }
        };
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call and before every findViewById below, since those
        // lookups need it.
        setContentView(R.layout.fragment_yuanfen_tab_cmm);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // Paired with the unregister in onDestroy; the two @Subscribe onEventMainThread methods
        // receive the events.
        EventBus.getDefault().register(this);
        banner = (Banner) this.findViewById(R.id.banner);

        slidingTabContainer = (RelativeLayout) findViewById(R.id.rl_sliding_tab);
        rankDiamondView = (ImageView) findViewById(R.id.iv_rank_diamond);
        redPacketView = (SVGAImageView) findViewById(R.id.svga_redpacket_guide);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        // smartRefreshLayout is an inherited field; only pull-to-refresh is enabled, and its
        // listener is attached in addViewAction.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        throwBallView = (ImageView) findViewById(R.id.iv_enter_throw_ball);
        taskMoneyText = (TextView) findViewById(R.id.tv_task_money);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        // Keeps two pages on each side of the current one alive, so up to five child fragments
        // stay attached while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        nightChatBgView = (ImageView) findViewById(R.id.night_chat_bg);
        setNeedStatistical(false);
        tvNewsView = (TvScrollViewCMM) findViewById(R.id.tv_news_view);
        backgroundView = findViewById(R.id.view_bg);
        tvNewsContainer = (AnsenRelativeLayout) findViewById(R.id.rl_tv_news_container);
        guideLinesLayout = (ConstraintLayout) findViewById(R.id.cl_guide_lines);
        profileTitleText = (SpanTextView) findViewById(R.id.tv_profile_title);
        perfectButton = (TextView) findViewById(R.id.tv_perfect);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        topBgView = (ImageView) findViewById(R.id.iv_top_bg);
        topMenuRecycler = (RecyclerView) findViewById(R.id.recyclerview_top_menu);
        cakeView = (ImageView) findViewById(R.id.iv_cake);
        guideSpeedView = (SVGAImageView) findViewById(R.id.iv_guide_speed);
        // Runs after cakeView has been looked up, because the birthday guide shows that view and
        // anchors to it.
        checkBirthdayGuide();
        // The filter icon is shown only for users whose isMan() returns true; onAfterCreate and
        // onPageSelected set it again later.
        setVisibility(R.id.iv_filtrate, presenter.getUser2().isMan());
    }



    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The top menu row is shown or hidden by a presenter flag; onResume applies the same flag
        // to the red-packet icon.
        if (presenter.isTopMenuHidden()) {
            setVisibility(R.id.rl_top_menu, View.GONE);
        } else {
            setVisibility(R.id.rl_top_menu, View.VISIBLE);
        }
        if(presenter.getUser2().isMan()){
            setVisibility(R.id.iv_filtrate, View.VISIBLE);
        }
        // 顶部电视新闻
        tvNewsView.setItemAnimator(null);
        newsLayoutManager = new TvScrollViewCMM.SmoothScrollLayoutManager(getContext());
        tvNewsView.setLayoutManager(newsLayoutManager);
        tvNewsAdapter = new TvNewsAdapter(presenter);
        tvNewsView.setNestedScrollingEnabled(false);
        tvNewsView.setCallBack(tvNewsCallBack);
        tvNewsView.setAdapter(tvNewsAdapter);

        updateRankDiamond();
        updateThrowBallIcon();

        // The task guide refresh is delayed by 500 ms and is skipped completely when the money
        // text view is missing, because refreshTaskGuide writes into it.
        if (taskMoneyText != null) {
            taskMoneyText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshTaskGuide();
                }
            }, 500);
        }
        if(presenter.getUser2().isMan()){
            setVisibility(R.id.iv_filtrate, View.VISIBLE);
        }
    }

    /**
     * Drives the ticker item by item: onItemShow starts a countdown for the item on screen, and
     * when it ends the ticker either moves on or stops at the last item; onItemHide stops that
     * item's animation and timer.
     */
    public TvScrollViewCMM.CallBack tvNewsCallBack = new TvScrollViewCMM.CallBack() {
        @Override
        public void onItemShow(RecyclerView recyclerView, int position) {
            // Positions are checked against the presenter's list, since the ticker can report a
            // position the list no longer has.
            if (position < 0 || position >= presenter.getTelevisions().size()) {
                return;
            }
            Televisions model = presenter.getTelevision(position);
            View itemView = null;
            try {
                itemView = newsLayoutManager.findViewByPosition(position);
            } catch (Exception e) {
                // 查找失败时按未找到处理
            }
            if (itemView == null) {
                return;
            }
            // The holder is cast to ItemHolder so its getView lookups can find the lock row, the
            // go button and the background animation.
            ItemHolder itemHolder = (ItemHolder) tvNewsView.getChildViewHolder(itemView);
            if (model == null) {
                return;
            }

            AnsenTextView goTvText = (AnsenTextView) itemHolder.getView(R.id.tv_go_tv);
            AnsenTextView tv_lock = (AnsenTextView) itemHolder.getView(R.id.tv_lock);
            View ll_lock = itemHolder.getView(R.id.ll_lock);
            SVGAImageView svga = (SVGAImageView) itemHolder.getView(R.id.iv_news_svga);
            loadTvNewsBackground(svga,model);

            // 创建定时任务，添加到 itemView 中
            int yuanfen_tv_counter = R.id.yuanfen_tv_counter;
            // The timer is stored as a view tag under R.id.yuanfen_tv_counter, so when the same
            // view is shown again its old timer is cancelled first; otherwise two timers would
            // update one label and each would advance the ticker.
            CountDownTimer countDownTimer =(CountDownTimer)itemView.getTag(yuanfen_tv_counter);
            if(countDownTimer !=null){
                countDownTimer.cancel();
            }
            // Runs model.getSeconds() * 1000 ms with a tick every 1000 ms. With about 3400 ms
            // left, the label shows 3400 / 1000 + 1 = 4, so the remaining time is rounded up to
            // whole seconds.
            CountDownTimer countDown = new CountDownTimer(model.getSeconds() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (tv_lock != null) {
                        tv_lock.setText(String.format("锁屏中%ds", millisUntilFinished / 1000 + 1));
                    }
                }

                @Override
                public void onFinish() {
                    this.cancel();
                    // On the last item the ticker is marked stopped, and a visible lock row is
                    // swapped for the go button; showTvNews later resumes a stopped ticker with
                    // scrollNext.
                    if (position == presenter.getTelevisions().size() - 1) {
                        tvNewsView.setStoped(true);
                        if (ll_lock != null && goTvText != null) {
                            if (ll_lock.getVisibility() == View.VISIBLE) {
                                ll_lock.setVisibility(View.INVISIBLE);
                                goTvText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        tvNewsView.scrollNext();
                    }

                }

            };
            countDown.start();
            itemView.setTag(yuanfen_tv_counter,countDown);
        }

        @Override
        public void onItemHide(RecyclerView view, int position) {
            if (position < 0 || position >= presenter.getTelevisions().size()) {
                return;
            }
            // Hiding undoes what onItemShow set up: the background animation is stopped and
            // cleared, and the timer is cancelled so a hidden item cannot advance the ticker.
            View itemView = newsLayoutManager.findViewByPosition(position);
            if (itemView == null) {
                return;
            }
            SVGAImageView svga = (SVGAImageView) itemView.findViewById(R.id.iv_news_svga);
            if (svga != null) {
                svga.stopAnimation(true);
                svga.setImageDrawable(null);
            }
            int yuanfen_tv_counter = R.id.yuanfen_tv_counter;
            CountDownTimer countDownTimer =(CountDownTimer)itemView.getTag(yuanfen_tv_counter);
            if(countDownTimer !=null){
                countDownTimer.cancel();
            }
        }
    };

    /**
     * Does nothing for a null view, a null model or an empty background URL. The old drawable is
     * cleared before the new URL plays, and the view is made visible for any callback status other
     * than -1.
     */
    public void loadTvNewsBackground(SVGAImageView svg,Televisions model){
        if (svg == null) {
            return;
        }
        if (model == null || TextUtils.isEmpty(model.getBg_url())) {
            return;
        }
        svg.setImageDrawable(null);
        svg.playUrl(model.getBg_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int status) {
                if(status == -1){
                    return;
                }
                svg.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public void showTipPopup(TipPopup tipPopup) {
        // onEvent clears the pending id to an empty string. onFilter opens a non-empty string
        // payload as a URL through the session API; otherwise it requests speed dating again with
        // the current pending id. Both onFilter paths return true.
        FastDialogLimitDialog dialog = new FastDialogLimitDialog(activity, tipPopup);
        dialog.setCallback(new EngineCallback() {
            @Override
            public void onEvent(Object o) {
                presenter.setPendingId("");
            }

            @Override
            public boolean onFilter(Object o) {
                if (o != null) {
                    String url = (String) o;
                    if (!TextUtils.isEmpty(url)) {
                        ApiProvider.getSessionApi().openUrl(url);
                        return true;
                    }
                }
                presenter.requestSpeedDating(presenter.getPendingId());
                return true;
            }
        });
        dialog.show();

    }

    @Override
    public void addViewAction() {
        // The fragment itself handles pull-to-refresh through onRefresh, and the four icons share
        // clickListener, which dispatches by view id.
        smartRefreshLayout.setOnRefreshListener(this);
        setViewClickListener(R.id.svga_redpacket_guide, clickListener);
        setViewClickListener(R.id.iv_enter_throw_ball, clickListener);
        setViewClickListener(R.id.iv_cake, clickListener);
        setViewClickListener(R.id.iv_filtrate, clickListener);
        // When expanded, the header background is transparent and the guide strip has zero height;
        // when collapsed, the background is opaque and the strip is 33 dp. Between those states
        // the strip height follows the fraction scrolled, computed in integer maths: a range of
        // 200 and an offset of -100 give 33 * 100 / 200 = 16 dp.
        appBar.addOnOffsetChangedListener(new CollapseStateListener() {
            ViewGroup.LayoutParams layoutParams;

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, ScrollState state, int offset) {
                if (backgroundView == null) {
                    return;
                }
                if (state == ScrollState.EXPANDED) {
                    backgroundView.setAlpha(0);
                    if (guideLinesLayout != null) {
                        layoutParams = guideLinesLayout.getLayoutParams();
                        layoutParams.height = DisplayHelper.dp2px(0);
                        guideLinesLayout.setLayoutParams(layoutParams);
                    }
                } else if (state == ScrollState.COLLAPSED) {
                    backgroundView.setAlpha(1.0f);
                    if (guideLinesLayout != null) {
                        layoutParams = guideLinesLayout.getLayoutParams();
                        layoutParams.height = DisplayHelper.dp2px(33);
                        guideLinesLayout.setLayoutParams(layoutParams);
                    }
                } else {
                    if (lastAppBarOffset != offset) {
                        lastAppBarOffset = offset;
                        backgroundView.setAlpha(0.0f);
                        if (guideLinesLayout != null) {
                            layoutParams = guideLinesLayout.getLayoutParams();
                            layoutParams.height = DisplayHelper.dp2px(33 * Math.abs(offset) / appBarLayout.getTotalScrollRange());
                            guideLinesLayout.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getCurrentFragmentIndex() {
        // Returns 0 before the tab layout has been found.
        return slidingTabLayout == null ? 0 : slidingTabLayout.getCurrentTab();
    }


    @Override
    public BaseRequestPresenter getPresenter() {
        // The presenter is created only once, but a new ImageLoader replaces the old one on every
        // call.
        if (presenter == null) {
            presenter = new InteractionPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }



    @Override
    public void onTopMenuClick(BaseTabMenu menu) {
        // Video and audio entries go through selectSpeedMode, with its busy check and switch
        // confirmation; any other entry opens its URL, and an empty URL is ignored.
        if (menu.isFastVideo()) {
            selectSpeedMode("video");
        } else if (menu.isFastAudio()) {
            selectSpeedMode("audio");
        } else {
            if (!TextUtils.isEmpty(menu.getUrl())) {
                presenter.getRouter().openUrl(menu.getUrl());
            }
        }
    }

    @Override
    public void onTopMenuLoaded(List<BaseTabMenu> tabMenus) {
        // The list argument is ignored; initTopMenu reads presenter.getTabMenus() itself.
        initTopMenu();
    }

    @Override
    public void onUserListLoaded(UserListP up) {
        // A null result builds the two default tabs once, and later null results do nothing.
        if (up == null) {
            if (!tabsFallbackShown) {
                // 只在首次无数据时用默认标签初始化
                initTabs(null);
                tabsFallbackShown = true;
            }
            return;
        }
        BaseApiProvider.getCoreApi().saveValue("yuanfen", up);
        // initTabs returns early once fragmentAdapter exists, so only the first load, real or
        // fallback, creates the pager; a non-null result that arrives after the fallback does not
        // replace the default tabs.
        initTabs(up.getTabs());
    }

    public boolean tabsFallbackShown = false;

    @Override
    public void clearTaskGuide() {
        presenter.getUser2().setNewbie_task_guide(null);
        setVisibility(taskGuideView, View.GONE);
    }

    public void refreshTaskGuide() {
        // The guide comes from the current user. When it is present, the view is looked up, shown,
        // made clickable, filled with the amount text and shaken; when it is absent, the view is
        // hidden and both fields are cleared.
        newbieTaskGuide = presenter.getUser2().getNewbie_task_guide();
        if (newbieTaskGuide != null) {
            taskGuideView = findViewById(R.id.cl_task_guide);
            setVisibility(taskGuideView, View.VISIBLE);
            setViewClickListener(taskGuideView, clickListener);
            // AudioHelper.formatColorText styles the amount text using the unit "元", the two
            // colours and the two sizes given here.
            CharSequence builder = AudioHelper.formatColorText(newbieTaskGuide.getAmount_text(),
                    "元", "#F7FF4F","#ffffff",17,10);
            taskMoneyText.setText(builder);
            shakeView(taskGuideView);
        } else {
            setVisibility(taskGuideView, View.GONE);
            taskGuideView = null;
            newbieTaskGuide = null;
        }
    }

    public final void shakeView(View view) {
        if (view == null) {
            return;
        }
        // Rocks from -10 to 10 degrees around the view's centre for 200 ms, reversing each time; a
        // repeat count of 10 means 11 runs, about 2200 ms in total.
        Animation shakeAnimation = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shakeAnimation.setDuration(200);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setRepeatCount(10);
        view.startAnimation(shakeAnimation);

    }

    public final void initTopMenu() {
        // Does nothing until the presenter has tab menus, so onTopMenuLoaded is the call that
        // builds the row.
        if (presenter.getTabMenus() == null) {
            return;
        }
        this.topMenuRecycler.setItemAnimator(null);
        this.topMenuRecycler.setHasFixedSize(true);
        this.topMenuRecycler.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.topMenuAdapter = new TopMenuAdapter(presenter);
        this.topMenuRecycler.setAdapter(topMenuAdapter);
        this.topMenuRecycler.addItemDecoration(new SpaceItemDecorationK(DisplayHelper.dp2px(8), null, null));
        // The cast requires the recycler's parent to be a LinearLayout. The bottom margin is 34 dp
        // when a home background image is configured and 0 dp otherwise; onPageSelected sets it
        // again on each page change.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.topMenuRecycler.getLayoutParams();
        if (presenter.getClientConfig() != null && !TextUtils.isEmpty(presenter.getClientConfig().getHome_bg_url())) {
            setVisibility(topBgView, View.VISIBLE);
            imageLoader.displayImage(presenter.getClientConfig().getHome_bg_url(), topBgView);
            // 设置距离左边 15  距离底部34
            lp.setMargins(DisplayHelper.dp2px(15), 0, 0, DisplayHelper.dp2px(34));
        } else {
            setVisibility(topBgView, View.GONE);
            lp.setMargins(DisplayHelper.dp2px(15), 0, 0, DisplayHelper.dp2px(0));
        }
    }

    public final void updateThrowBallIcon() {
        ClientConfigP clientConfigP = presenter.getClientConfig();
        // The icon is shown only when getSex() returns 0 and the client config supports throw
        // ball; otherwise it becomes INVISIBLE, so it still takes up its space.
        boolean isSupportThrowBall = presenter.getUser2().getSex() == 0 && clientConfigP != null && clientConfigP.isIs_support_throw_ball();
        if (isSupportThrowBall) {
            AudioHelper.toggleView(this.throwBallView, true);
        } else {
            setVisibility(throwBallView, View.INVISIBLE);
        }

    }


    public final void updateProfileGuide() {
        // The cake icon follows the config's birthday flag on every call, even when there is no
        // profile guide.
        setVisibility(R.id.iv_cake, presenter.getClientConfig() != null && presenter.getClientConfig().isIs_birthday());
        GuideProfileInfo profileInfo = presenter.getUser2().getGuide_complete_profile_info_v1();
        if (profileInfo == null) {
            setVisibility(guideLinesLayout, View.GONE);
            return;
        }
        if (guideLinesLayout == null || perfectButton == null || profileTitleText == null) {
            return;
        }

        setVisibility(guideLinesLayout, !nightMode);
        // Day and night colours must both be non-empty before either one is applied, and the same
        // holds for the two titles; otherwise the current values stay.
        if (!TextUtils.isEmpty(profileInfo.getBg_color()) && !TextUtils.isEmpty(profileInfo.getNight_bg_color())) {
            guideLinesLayout.setBackgroundColor(Color.parseColor(nightMode ? profileInfo.getNight_bg_color() : profileInfo.getBg_color()));
        }
        if (!TextUtils.isEmpty(profileInfo.getTitle()) && !TextUtils.isEmpty(profileInfo.getNight_title())) {
            profileTitleText.setHtmlText(nightMode ? profileInfo.getNight_title() : profileInfo.getTitle());
        }
        if (!TextUtils.isEmpty(profileInfo.getButton_content())) {
            perfectButton.setText(profileInfo.getButton_content());
        }
        if (!TextUtils.isEmpty(profileInfo.getClick_url())) {
            // A click drops the guide from the local user, tells the presenter to close it, and
            // then opens the guide's URL.
            perfectButton.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onNormalClick(View v) {
                    presenter.getUser2().setGuide_complete_profile_info_v1(null);
                    presenter.closeCompleteProfileGuide();
                    presenter.getRouter().openUrl(profileInfo.getClick_url());
                }
            });
        }
    }

    /**
     * Same as updateProfileGuide.
     */
    public void refreshProfileGuide() {
        updateProfileGuide();
    }

    @Override
    public void onFirstLoad() {
        // Starts the three loads whose results come back through onUserListLoaded, onTopMenuLoaded
        // and showTvNews.
        className = "YuanFenTabFragment";
        presenter.loadUserList();
        presenter.loadHomeTopNav();
        // A home shown first polls, also after the home before it (a logout ago) was hidden.
        InteractionPresenter.polling = true;
        presenter.loadTelevisions();
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        MLog.d("jordan", "onFinishRefresh " + refreshPending);
        // refreshPending starts true and is set again by onRefresh, so only the first finish after
        // a load or a pull closes the header; finishRefresh(10) closes it after a 10 ms delay,
        // posted to the layout's queue.
        if (smartRefreshLayout != null && refreshPending) {
            refreshPending = false;
            smartRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    smartRefreshLayout.finishRefresh(10);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red-packet icon follows the same top-menu flag as the menu row; when it is shown,
        // its size and animation are updated.
        if (presenter.isTopMenuHidden()) {
            setVisibility(R.id.svga_redpacket_guide, View.GONE);
        } else {
            setVisibility(R.id.svga_redpacket_guide, View.VISIBLE);
            updateRedPacketView();
        }
        // The throw-ball check is repeated on each resume until the presenter has a description.
        if (presenter.getDescribe() == null) {
            presenter.checkThrowBall();
        }
        updateProfileGuide();
    }

    public void updateRedPacketView() {
        if (redPacketView == null) {
            return;
        }
        // Showing the guide uses a 22 by 24 dp animated asset; otherwise a 16 by 18 dp static icon
        // is used with the animation stopped. The changed params are set again so that the new
        // size takes effect.
        ViewGroup.LayoutParams layoutParams = redPacketView.getLayoutParams();
        if (presenter.shouldShowRedpacketGuide()) {
            layoutParams.width = DisplayHelper.dp2px(22);
            layoutParams.height = DisplayHelper.dp2px(24);
            redPacketView.playAsset("svga_redpacket_guide.svga");
        } else {
            layoutParams.width = DisplayHelper.dp2px(16);
            layoutParams.height = DisplayHelper.dp2px(18);
            redPacketView.stopAnimation(true);
            redPacketView.setImageResource(R.mipmap.icon_yuanfen_tab_redpacket_cmm);
        }
        redPacketView.setLayoutParams(layoutParams);
    }

    public final DoubleClickListener clickListener = new DoubleClickListener() {

        @Override
        public void onNormalClick(View v) {
            // A top-menu item carries its BaseTabMenu as the view tag; a missing or different tag
            // is ignored.
            if (v.getId() == R.id.rl_top_menu) {
                Object object = v.getTag();
                if (object != null && object instanceof BaseTabMenu) {
                    BaseTabMenu tabMenu = (BaseTabMenu) object;
                    onTopMenuClick(tabMenu);
                }
            } else if (v.getId() == R.id.svga_redpacket_guide) {
                // The click time is stored before the tasks page opens.
                SPManager.getInstance().putLong("last_show_redpacket_guide_time", System.currentTimeMillis());
                presenter.getRouter().openUrl("url://m/tasks?refresh=1");
            } else if (v.getId() == R.id.iv_enter_throw_ball) {
                onThrowBallClicked();
            } else if (v.getId() == R.id.cl_task_guide) {
                if (newbieTaskGuide != null && !TextUtils.isEmpty(newbieTaskGuide.getClient_url())) {
                    presenter.getRouter().openUrl(newbieTaskGuide.getClient_url());
                }
            } else if (v.getId() == R.id.iv_rank_diamond) {
                if (presenter.getClientConfig() != null) {
                    presenter.getRouter().openUrl(presenter.getClientConfig().getRank_client_url());
                }
            } else if (v.getId() == R.id.iv_cake) {
                // The birthday dialog needs a context, so a detached fragment ignores the click.
                if (getContext() == null) {
                    return;
                }
                BirthdayDialog eastDialog = new BirthdayDialog(getContext());
                eastDialog.show();
            } else if (v.getId() == R.id.iv_filtrate) {
                // Confirming the filter dialog runs filtrateListener, which reloads the current
                // tab.
                FiltrateConditionDialog filtrateConditionDialog = new FiltrateConditionDialog(getContext(),filtrateListener);
                filtrateConditionDialog.show();
            }
        }
    };

    public final void selectSpeedMode(String style) {
        // Nothing happens while the session reports busy.
        if (AppSession.getInstance().isBusy()) {
            return;
        }
        // The pending id holds the style of the speed dating already running; an empty value means
        // none is running.
        String lastSpeedStyle = presenter.getPendingId();

        // 正在另一种速配中时先确认切换
        if (!TextUtils.isEmpty(lastSpeedStyle) && !TextUtils.equals(style, lastSpeedStyle)) {
            // For example, a pending "audio" with a tapped "video" asks whether to stop voice and
            // enter video; a pending style that is neither of the two leaves the message empty. A
            // same-style tap or no pending style skips the dialog.
            String msg = "";
            if (TextUtils.equals(lastSpeedStyle, "audio")) {
                msg = "确定停止语音速配并进入视频速配吗？";
            } else if (TextUtils.equals(lastSpeedStyle, "video")) {
                msg = "确定停止视频速配并进入语音速配吗？";
            }

            if(activity !=null){
                Resources resources = this.getResources();
                GeneralDialog generalDialog = new GeneralDialog(activity, msg, style, speedSwitchListener);
                generalDialog.setCancelColor(getResources().getColor(R.color.other_color));
                generalDialog.setCancelText("取消");
                generalDialog.setConfirmColor(getResources().getColor(R.color.confirm_button_color));
                generalDialog.setConfirmText("确定");
                generalDialog.setCancelVisibility(View.VISIBLE);
                generalDialog.show();
            }

        } else {
            switchSpeedMode(style);
        }
    }

    public final void switchSpeedMode(String style) {
        // Only "video" and "audio" reach the presenter; any other style is dropped.
        if (TextUtils.equals(style, "video") || TextUtils.equals(style,
                "audio")) {
            presenter.requestSpeedDating(style);
        }
    }

    /**
     * Confirming only closes the running session through presenter.closeSpeedDating; this listener
     * does not request the new mode.
     */
    public GeneralDialog.GeneralDialogCallback speedSwitchListener = new GeneralDialog.GeneralDialogCallback() {

        @Override
        public void onCancel(String groupId) {
        }

        @Override
        public void onConfirm(String groupId, String style) {
            presenter.closeSpeedDating(groupId);
        }
    };


    @Override
    public void showCloseDialog(String action, String title) {
        // The button roles are the reverse of selectSpeedMode's dialog: the cancel slot is
        // labelled 确定, so the leave actions run in onCancel below.
        GeneralDialog generalDialog = new GeneralDialog(activity, title, action, closeDialogListener);
        generalDialog.setConfirmText("取消");
        generalDialog.setConfirmColor(getResources().getColor(R.color.other_color));
        generalDialog.setCancelText("确定");
        generalDialog.setCancelColor(getResources().getColor(R.color.confirm_button_color));
        generalDialog.setCancelVisibility(View.VISIBLE);
        generalDialog.show();
    }

    public GeneralDialog.GeneralDialogCallback closeDialogListener = new GeneralDialog.GeneralDialogCallback() {

        @Override
        public void onCancel(String groupId) {
            // The dialog's action string picks the leave call; note that the voice case passes
            // "voice" to leaveSpeedDating, not "audio".
            if (TextUtils.equals(groupId, "close_throw_ball")) {
                presenter.leaveThrowBall(presenter.getPendingId());
            } else if (TextUtils.equals(groupId, "close_video_speed")) {
                presenter.leaveSpeedDating("video");
            } else if (TextUtils.equals(groupId, "close_voice_speed")) {
                presenter.leaveSpeedDating("voice");
            }
        }

        @Override
        public void onConfirm(String groupId, String style) {

        }

        @Override
        public void onDismiss(String groupId) {

        }
    };


    /**
     * 请求扔球
     */
    public final void onThrowBallClicked() {
        // Nothing happens while the session reports busy.
        if (AppSession.getInstance().isBusy()) {
            return;
        }
        // 首次使用时先展示玩法说明
        if (!SPManager.getInstance().getBoolean(presenter.getUser2().getId() + "throw_ball_notice", false) &&
                !TextUtils.isEmpty(presenter.getDescribe())) {
            GeneralDialog dialog = new GeneralDialog(getContext(), "玩法说明", presenter.getDescribe(),
                    "我知道了", "", new GeneralDialog.GeneralDialogCallback() {

                @Override
                public void onCancel(String groupId) {
                }

                @Override
                public void onConfirm(String groupId, String style) {
                    SPManager.getInstance().putBoolean(
                            presenter.getUser2().getId() + "throw_ball_notice", true);
                }
            });
            dialog.setCancelVisibility(View.GONE);
            dialog.show();
        } else {
            presenter.requestThrowBall();
        }
    }

    public final void checkBirthdayGuide() {
        // With no config, or no birthday flag, the cake stays as the layout has it and no guide is
        // shown.
        ClientConfigP clientConfigP = presenter.getClientConfig();

        if (clientConfigP == null) {
            return;
        }

        if (!clientConfigP.isIs_birthday()) {
            return;
        }
        setVisibility(cakeView, View.VISIBLE);

        // The cake is shown on every birthday, but the guide only until the presenter records that
        // it was shown.
        if (presenter.isBirthdayShown()) {
            return;
        }
        // The guide is built 500 ms later and needs a current activity; that delay gives cakeView
        // time to be laid out before it becomes the target.
        ThreadUtils.postDelayed(cakeView, new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() == null) {
                    return;
                }
                GuideBuilder builder = new GuideBuilder(getCurrentActivity());
                builder.addTarget(cakeView,
                        new GuideItem(R.layout.guide_birthday, R.id.iv_point));
                builder.setBackgroundType(GuideShape.NOLIGHT)
                        .setOnDismissListener(new GuideView.DismissListener() {
                            @Override
                            public void dismiss() {
                                presenter.markBirthdayShown();
                                // This fragment's own Integer subscriber has no branch for 55.
                                EventBus.getDefault().post(55);
                            }
                        })
                        .build();
                builder.show();
            }
        }, 500);
    }

    @Override
    public void customBus(Object object) {
        // Message 31 refreshes the throw-ball icon and shows the task guide; message 32 hides the
        // task guide and, if the throw-ball icon is on screen, hides that too. Every CustomBus is
        // then passed on to the hosting activity, which must be a BaseActivity.
        if (object instanceof CustomBus) {
            CustomBus customBus = (CustomBus) object;
            if (customBus.getWhat() == 31) {
                updateThrowBallIcon();
                AudioHelper.toggleView(taskGuideView, true);
            }
            if (customBus.getWhat() == 32) {
                AudioHelper.toggleView(taskGuideView, false);
                if (throwBallView.isShown()) {
                    AudioHelper.toggleView(throwBallView, false);
                }
            }

            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(customBus);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Integer type) {
        // 6 clears the pending id, to null here instead of the empty string used by showTipPopup,
        // and removes the top menu's speed highlight; 20 and 21 switch between the two throw-ball
        // icons.
        if (type == 6) {
            presenter.setPendingId(null);
            removeGuideSpeed();
        } else if (type == 20) {
            throwBallView.setImageResource(R.mipmap.icon_throw_ball_matching_cmm);
        } else if (type == 21) {
            throwBallView.setImageResource(R.mipmap.icon_throw_ball_cmm);
        }
    }

    public final void removeGuideSpeed() {
        // Needs initTopMenu to have created the adapter.
        topMenuAdapter.clearSpeedStyle();
    }

    @Subscribe
    public void onEventMainThread(CustomBus customBus) {
        // For 8, the event's action selects a style in the top menu, falling back to the pending
        // id, and nothing changes when both are empty. For 69, a Boolean payload is passed with
        // the tab layout and tabMenus, which may still be null, to ThreadUtils.updateTabs.
        int what = customBus.what;
        if (what == 8) {
            if (!TextUtils.isEmpty(customBus.getAction())) {
                topMenuAdapter.setSelectedStyle(customBus.getAction());
            } else {
                if (!TextUtils.isEmpty(presenter.getPendingId())) {
                    topMenuAdapter.setSelectedStyle(presenter.getPendingId());
                }
            }
        } else if (what == 69) {
            if (customBus.msg instanceof Boolean) {
                Boolean flag = (Boolean) customBus.msg;
                ThreadUtils.updateTabs(flag, slidingTabLayout, tabMenus);
            }
        }
    }


    @Override
    public void reInitFragments(List<BaseTabMenu> tabMenus) {
        // No-op for a null or empty list, or before initTabs has created the adapter.
        if (tabMenus == null || fragmentAdapter == null || tabMenus.size() == 0) {
            return;
        }
        this.tabMenus = tabMenus;
        // Each menu reuses the fragment the adapter already holds for it, or gets a new one by
        // style; only newly created recommend and nearby fragments are kept in fields, and a menu
        // with any other style gets no fragment here.
        for (BaseTabMenu tabMenu : tabMenus) {
            if ("recommend".equals(tabMenu.getStyle())) {
                Fragment fragment = fragmentAdapter.getFragmentByMenu(tabMenu);
                if (fragment == null) {
                    fragment = CMMRecommendFragment.newInstance(tabMenu);
                    recommendFragment = (CMMRecommendFragment) fragment;
                }
                tabMenu.setFragment(fragment);
            } else if ("near".equals(tabMenu.getStyle())) {
                Fragment fragment = fragmentAdapter.getFragmentByMenu(tabMenu);
                if (fragment == null) {
                    fragment = CMMNearbyFragment.newInstance(tabMenu);
                    nearbyFragment = (CMMNearbyFragment) fragment;
                }
                tabMenu.setFragment(fragment);
            } else if ("night_chat".equals(tabMenu.getStyle())) {
                Fragment fragment = fragmentAdapter.getFragmentByMenu(tabMenu);
                if (fragment == null) {
                    fragment = CMMNightFragment.newInstance(tabMenu);
                }
                tabMenu.setFragment(fragment);
            }else if ("video_dating".equals(tabMenu.getStyle())) {
                Fragment fragment = fragmentAdapter.getFragmentByMenu(tabMenu);
                if (fragment == null) {
                    fragment = VideoDatingFragment.newInstance(tabMenu);
                }
                tabMenu.setFragment(fragment);
            }
        }
        fragmentAdapter.setMenus(tabMenus);
    }

    /**
     * Tabs are built at most once. A call made before the fragment is added retries every 100 ms
     * on the main executor until it is added.
     */
    public synchronized void initTabs(List<BaseTabMenu> tabMenus) {

        // 尚未添加到页面时稍后重试
        if (!isAdded()) {
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(tabMenus);
                }
            }, 100);
            return;
        }

        if (fragmentAdapter != null) {
            return;
        }
        // The adapter is tied to both the pager and the tab bar, and the page listener is added
        // before any pages exist.
        fragmentAdapter = new TabMenuPagerAdapter(getChildFragmentManager());
        fragmentAdapter.setupWithViewPager(viewPager, slidingTabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        if (tabMenus != null && tabMenus.size() > 0) {
            reInitFragments(tabMenus);
        } else {
            // Fallback path: two fixed tabs, recommend then nearby, bound directly, so tabMenus
            // stays null.
            recommendFragment = new CMMRecommendFragment();
            fragmentAdapter.addFragment(recommendFragment, "热门");
            nearbyFragment = new CMMNearbyFragment();
            fragmentAdapter.addFragment(nearbyFragment, getString(R.string.nearby_person));
            fragmentAdapter.bindViewPager();
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The page's fragment decides the theme: the night fragment gets a transparent,
            // white-text style, and every other page gets the day palette.
            Fragment fragment = fragmentAdapter.getFragments().get(position);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topMenuRecycler.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            if (backgroundView == null || topMenuRecycler == null) {
                return;
            }

            int titleColor = getResources().getColor(R.color.title_color);
            int otherColor = getResources().getColor(R.color.other_color);
            int globalColor = getResources().getColor(R.color.global_color);
            int whiteColor = getResources().getColor(R.color.white_normal);
            int transparentColor = getResources().getColor(R.color.picture_color_transparent);
            int buttonStartColor = getResources().getColor(R.color.main_button_bg_start);
            int buttonEndColor = getResources().getColor(R.color.main_button_bg_end);

            // The filter icon is shown only on the recommend page, and only for users whose
            // isMan() returns true.
            setVisibility(R.id.iv_filtrate,  fragment instanceof CMMRecommendFragment && presenter.getUser2().isMan()  );

            if (fragment instanceof CMMNightFragment) {
                //夜聊状态下
                nightMode = true;
                // In night mode the top-menu bottom margin is 0 dp; in day mode it is 34 dp with a
                // home background image and 10 dp without one.
                layoutParams.setMargins(DisplayHelper.dp2px(15), 0, 0, DisplayHelper.dp2px(0));

                applyTabColors(globalColor,
                        globalColor, whiteColor, whiteColor, transparentColor, transparentColor);

                setVisibility(nightChatBgView,View.VISIBLE);
                tvNewsContainer.setSolidColor(getResColor(R.color.picture_color_transparent));
                tvNewsContainer.resetBackground();
                backgroundView.setBackgroundColor(Color.parseColor("#2D1C3D"));
            } else {
                nightMode = false;
                setVisibility(nightChatBgView,View.GONE);
                backgroundView.setBackgroundColor(getResColor(R.color.white_normal));
                tvNewsContainer.setSolidColor(getResColor(R.color.white_normal));
                tvNewsContainer.resetBackground();
                if (presenter.getClientConfig() != null && !TextUtils.isEmpty(presenter.getClientConfig().getHome_bg_url())) {
                    layoutParams.setMargins(DisplayHelper.dp2px(15), 0, 0, DisplayHelper.dp2px(34));
                } else {
                    layoutParams.setMargins(DisplayHelper.dp2px(15), 0, 0, DisplayHelper.dp2px(10));
                }

                applyTabColors(buttonStartColor,
                        buttonEndColor, titleColor, otherColor, whiteColor, whiteColor);

            }
            // Runs after nightMode is set, so the profile guide hides or recolours for the new
            // page; the margins changed above take effect on the line that follows.
            updateProfileGuide();
            topMenuRecycler.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Arguments in order: indicator gradient start and end, selected and unselected tab text, tab
     * bar background, and the background of the container around it.
     */
    public final void applyTabColors(int indicatorStartColor, int indicatorEndColor, int textSelectColor, int textUnselectColor, int backgroundColor, int backgroundColor2) {
        slidingTabLayout.setmIndicatorStartColor(indicatorStartColor);
        slidingTabLayout.setmIndicatorEndColor(indicatorEndColor);
        slidingTabLayout.setTextSelectColor(textSelectColor);
        slidingTabLayout.setTextUnselectColor(textUnselectColor);
        slidingTabLayout.setBackgroundColor(backgroundColor);
        slidingTabContainer.setBackgroundColor(backgroundColor2);
    }

    public final void updateRankDiamond() {
        // Without a rank URL the icon stays as the layout has it and gets no click handler; the
        // click branch opens the same URL.
        ClientConfigP clientConfigP = presenter.getClientConfig();
        if (clientConfigP == null || TextUtils.isEmpty(clientConfigP.getRank_client_url())) {
            return;
        }
        setVisibility(rankDiamondView, View.VISIBLE);
        rankDiamondView.setOnClickListener(clickListener);
    }

    public GeneralDialog.GeneralDialogCallback filtrateListener = new GeneralDialog.GeneralDialogCallback() {
        @Override
        public void onConfirm(String type, String data) {
            // Calls autoRefresh, so the filter result reloads the current tab through onRefresh.
            stopRefreshing();
        }

        @Override
        public void onCancel(String type) {
        }
    };

    @Override
    public void onInterAction(InterAction interAction) {
        if(topMenuAdapter ==null){
            return;
        }

        if (TextUtils.isEmpty(interAction.getUrl())) {
            return;
        }

        for (int i = 0; i < presenter.getTabMenus().size(); i++) {
            TabMenu tabMenu = presenter.getTabMenus().get(i);
            MLog.d("homeTopNavChange","interAction.getUrl() ="+interAction.getUrl());
            MLog.d("homeTopNavChange","tabMenu.getUrl() ="+tabMenu.getUrl());
            // 匹配菜单，更新标签
            if (interAction.getUrl().contains(tabMenu.getUrl())) {
                tabMenu.setTag_url(interAction.getTag_url());
                if(topMenuRecycler !=null){
                    topMenuRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(topMenuAdapter !=null){
                                topMenuAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                return;
            }
        }
    }

    @Override
    public void showTvNews() {
        // The first call rebinds the adapter and starts scrolling; later calls only restart a
        // ticker that stopped after its last item.
        setVisibility(R.id.rl_tv_news_container, View.VISIBLE);
        if (tvNewsNeedsReload) {
            tvNewsAdapter.notifyDataSetChanged();
            tvNewsView.startScroll();
            tvNewsNeedsReload = false;
        } else {
            if (tvNewsView.isStoped()) {
                tvNewsView.scrollNext();
            }
        }
    }

    @Override
    public void startSpeedDating(String style) {
        // A presenter-driven start goes through the same style check as a user switch.
        switchSpeedMode(style);
    }

    public void hideGuideSpeedView() {
        // Same steps as the hidden branch of onFragmentVisibleChange.
        if (guideSpeedView.getVisibility() == View.VISIBLE) {
            guideSpeedView.pauseAnimation();
            guideSpeedView.clearAnimation();
            guideSpeedView.setVisibility(View.GONE);
        }
    }

    public void stopRefreshing() {
        // autoRefresh starts a refresh in code, which leads to onRefresh for the current tab.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    public boolean refreshPending = true;

   @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Re-arms onFinishRefresh so that the header closes when this load ends.
        refreshPending = true;
        if (tabMenus == null) {
            // With fallback tabs, tab 0 reloads recommend when that fragment exists; if it exists
            // but is not added, nothing reloads. Any other tab, or a missing recommend fragment,
            // reloads nearby.
            if (slidingTabLayout.getCurrentTab() == 0) {
                if (recommendFragment != null) {
                    if (recommendFragment.isAdded()) {
                        recommendFragment.loadFirstPage();
                    }
                    return;
                }
            }
            if (nearbyFragment != null && nearbyFragment.isAdded()) {
                nearbyFragment.reloadData();
            }
            return;
        }
        try {
            // The current tab index selects the menu, and its style selects the cast and the
            // reload call; an exception here, such as an index beyond tabMenus, skips the reload.
            BaseTabMenu tabMenu = tabMenus.get(slidingTabLayout.getCurrentTab());

            if ("recommend".equals(tabMenu.getStyle())) {
                CMMRecommendFragment fragment = (CMMRecommendFragment) tabMenu.getFragment();
                if (fragment.isAdded()) {
                    fragment.loadFirstPage();
                }
            } else if ("near".equals(tabMenu.getStyle())) {
                CMMNearbyFragment fragment = (CMMNearbyFragment) tabMenu.getFragment();
                if (fragment.isAdded()) {
                    fragment.reloadData();
                }
            } else if ("night_chat".equals(tabMenu.getStyle())) {
                CMMNightFragment fragment = (CMMNightFragment) tabMenu.getFragment();
                if (fragment.isAdded()) {
                    fragment.refreshData();
                }
            }else if ("video_dating".equals(tabMenu.getStyle())) {
                VideoDatingFragment fragment = (VideoDatingFragment) tabMenu.getFragment();
                if (fragment.isAdded()) {
                    fragment.refreshData();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Becoming visible refreshes both guides, turns polling back on, repeats the throw-ball
        // check until a description exists, and passes the change to every added child fragment,
        // not just the current page.
        if (isVisibleToUser) {
            refreshTaskGuide();
            updateProfileGuide();
            InteractionPresenter.polling = true;
            if (presenter.getDescribe() == null) {
                presenter.checkThrowBall();
            }
            if (fragmentAdapter != null) {
                for (Fragment f : fragmentAdapter.getFragments()) {
                    if (f instanceof BaseFragment && f.isAdded()) {
                        ((BaseFragment) f).onFragmentVisibleChange(isVisibleToUser);
                    }
                }
            }


        } else {
            // Becoming hidden stops the speed-guide animation and turns polling off; the child
            // fragments are not told they are hidden.
            if (guideSpeedView.getVisibility() == View.VISIBLE) {
                guideSpeedView.pauseAnimation();
                guideSpeedView.clearAnimation();
                guideSpeedView.setVisibility(View.GONE);
            }
            InteractionPresenter.polling = false;
            MLog.i("morgan", "onFragmentVisibleChange " + isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed and the EventBus subscription removed before the base class
        // tears down.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
