/*
 * Shows a guard list for one guardType, GuardInfo.MY_GUARD or GuardInfo.GUARD_ME. The ChatView
 * presenter loads the data. onGuardDataLoaded then shows either an empty state or a header bound
 * to the presenter's top guard, above a RecyclerView fed by GuardAdapter. setGuardType has to run
 * before onBeforeCreate, which passes the type to the presenter. Tapping the top avatar opens an
 * options dialog whose entries depend on the type and on the guard's status. Its choices remove
 * guards, toggle anonymity, open a profile, or load the gift panel, all sharing the selected user
 * id kept in the presenter. The host passes its tab, back and question views through
 * bindHeaderViews so that updateHeaderStyle can restyle them.
 */
package c.m.guard;

import com.app.json.JsonUtil;

import guard.ChatView;
import guard.EditInfoHost;
import guard.GuardAdapter;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioHelper;
import category.CategoryItem;
import app.ui2.DoubleClickListener;
import gift.GiftCallbackDefaults;
import app.util.resource.ResourceUtil;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.dialog.DialogCallbacks;
import com.app.dialog.GeneralDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.flyco.tablayout.SlidingTabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;

import java.util.ArrayList;
import java.util.List;

public class CMMGuardFragment extends BaseFragment implements EditInfoHost {

    /**
     * Null until setGuardType is called. Any value other than MY_GUARD or GUARD_ME skips every
     * type-specific branch below.
     */
    public String guardType; //守护类型
    public GuardAdapter adapter;
    public ChatView presenter;
    public ImageLoader imageLoader;
    public SVGAImageView nameplateView;
    public RecyclerView recyclerView;
    public RoundedImageView avatarView; //守护头像
    public TextView nicknameText; //守护昵称
    public AnsenTextView ageText; //守护年龄
    public TextView noGuardText;
    public ProgressBar progressBar; //距离下级比例
    public TextView ratioText; //距离下级比例
    public TextView describeText; //守护描述
    public TextView daysText; //守护天数
    public TextView emptyText;
    public ImageView avatarBgView;
    public ImageView nobleIconView;
    public GiftView giftView;
    public SlidingTabLayout tabLayout;
    public ImageView backIcon;
    public ImageView questionIcon;

    /**
     * Action type strings: each is set as a CategoryItem type in showUserOptions and matched back
     * in onCategoryClick.
     */
    public static String upIntimacyType = "up_intimacy"; //提有亲密度
    public static String anonymousGuardType = "anonymous_guard"; //匿名守护
    public static String tailInfoType = "tail_info";
    public static String deleteGuardType = "delete_guard";
    public static String releaseAnonymousGuardType = "release_anonymous_guard"; //解除匿名守护
    public static String releaseGuardType = "release_guard"; //解除守护

    @Override
    public BaseRequestPresenter getPresenter() {
        if (null == presenter) {
            presenter = new ChatView(this);
        }
        // The loader is replaced on every call, while the presenter is created only once.
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        MLog.i("mingyu", "guardType onBeforeCreate " + guardType);
        // Passes null unless setGuardType ran before this point.
        presenter.updateGuardType(guardType);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set first so that every findViewById below resolves against it.
        setContentView(R.layout.fragment_guard);
        super.onCreateContent(savedInstanceState);
        nameplateView = findViewById(R.id.svga_nameplate_tag);
        avatarView = (RoundedImageView) findViewById(R.id.iv_guard_no1); //守护头像
        avatarBgView = (ImageView) findViewById(R.id.iv_guard_bg); //守护头像
        nicknameText = (TextView) findViewById(R.id.tv_nickname); //守护昵称
        ageText = findViewById(R.id.tv_age);
        nobleIconView = findViewById(R.id.iv_noble);
        noGuardText = findViewById(R.id.tv_no_guard); //守护说明
        progressBar = (ProgressBar) findViewById(R.id.progressBar); //距离下级比例
        ratioText = (TextView) findViewById(R.id.tv_ratio); //距离下级比例
        describeText = (TextView) findViewById(R.id.tv_describe); //守护描述
        daysText = (TextView) findViewById(R.id.tv_guard_days); //守护天数
        emptyText = (TextView) findViewById(R.id.tv_empty);

        giftView = findViewById(R.id.giftview);
        giftView.init(getActivity(), -1, null, false);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-up loading is switched off here, so paging through onLoadMore depends on this flag
        // being enabled again.
        smartRefreshLayout.setEnableLoadMore(false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A grid with a single column behaves as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        // The adapter gets the presenter, and onGuardDataLoaded redraws it after each load.
        adapter = new GuardAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addViewAction() { //用于绑定用户行为的事件
        super.addViewAction();
        avatarView.setOnClickListener(avatarClickListener);
        giftView.setCallback(giftCallback);
    }

    public DoubleClickListener avatarClickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_guard_no1) {//守护头像
                GuardInfo guardInfo = presenterOf(CMMGuardFragment.this).getTopGuardInfo();
                if (null == guardInfo) {
                    return;
                }
                // Converts GuardInfo to User by a JSON round trip. Only fields that share a JSON
                // name, such as the id and the guard and anonymous statuses read later, carry
                // over.
                String json = JsonUtil.toJSONString(guardInfo);
                User user = JsonUtil.parseObject(json, User.class);
                showUserOptions(user);
            }
        }
    };

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The progress indicator stays up until the load completes and onGuardDataLoaded runs.
        showProgress();
        presenter.refreshData();
    }


    @Override
    public void onGuardDataLoaded(boolean isEmpty) { //守护哦列表数据
        // Tells the refresh layout whether the last page has been reached.
        requestDataFinish(presenter.getPageData().isLastPaged());
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        GuardInfo info = presenter.getTopGuardInfo();
        updateHeaderStyle(null == info && isEmpty);
        // The empty state needs both no top guard and an empty list. With a top guard but an empty
        // list, the header is still shown and bound.
        if (null == info && isEmpty) {
            setVisibility(R.id.tv_empty, true);
            setVisibility(R.id.fragment_guard_header, false);
            // For any other guardType, noData stays null and the empty text is left unchanged.
            Drawable noData = null;
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                emptyText.setText("还没有守护的人");
                noData = getResources().getDrawable(R.mipmap.icon_i_guard_avatar_bg);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                emptyText.setText("暂时没有人守护");
                noData = getResources().getDrawable(R.mipmap.icon_guard_me_empty_bg);
            }

            if (null != noData) {
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size.
                noData.setBounds(0, 0, noData.getMinimumWidth(), noData.getMinimumHeight());
                emptyText.setCompoundDrawables(null, noData, null, null);
            }
        } else {
            setVisibility(R.id.tv_empty, false);
            setVisibility(R.id.fragment_guard_header, true);
            bindGuardInfo(info);
        }
    }

    public final void bindGuardInfo(GuardInfo info) {
        // Reached when the list has entries but there is no top guard. The header then shows the
        // "no guard" layout.
        if (null == info) {
            avatarView.setVisibility(View.INVISIBLE);
            setVisibility(R.id.ll_other_guard, View.VISIBLE);
            setVisibility(R.id.ll_i_guard, View.GONE);
            setVisibility(R.id.ll_progress, View.GONE);
            setVisibility(R.id.ll_describe, View.GONE);
            setVisibility(R.id.ll_nickname, View.GONE);
            setVisibility(R.id.tv_no_guard, View.VISIBLE);
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                noGuardText.setText("还没有守护的人");
                avatarBgView.setImageResource(R.mipmap.icon_i_guard_avatar_bg);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                noGuardText.setText("暂时没有人守护");
                avatarBgView.setImageResource(R.mipmap.icon_guard_me_empty_bg);
            }

        } else {
            avatarView.setVisibility(View.VISIBLE);

            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                setVisibility(R.id.ll_other_guard, View.GONE);
                setVisibility(R.id.ll_i_guard, View.VISIBLE);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                // In GUARD_ME, a top guard who is the current user gets the ll_i_guard layout
                // instead of ll_other_guard.
                if (info.getId() == presenter.getCurrentUser().getId()) {
                    setVisibility(R.id.ll_other_guard, View.GONE);
                    setVisibility(R.id.ll_i_guard, View.VISIBLE);
                } else {
                    setVisibility(R.id.ll_other_guard, View.VISIBLE);
                    setVisibility(R.id.ll_i_guard, View.GONE);
                }
            }

            setVisibility(R.id.ll_progress, View.VISIBLE);
            setVisibility(R.id.ll_nickname, View.VISIBLE);
            setVisibility(R.id.ll_describe, View.VISIBLE);
            setVisibility(R.id.tv_no_guard, View.GONE);
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                avatarBgView.setImageResource(R.mipmap.icon_i_guard_avatar_bg);
                // anonymous_status 1 shows the anonymous marker; any other value hides it but
                // keeps its space.
                setVisibility(R.id.iv_guard_anonymous, info.getAnonymous_status() == 1 ? View.VISIBLE : View.INVISIBLE);//是否匿名
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                avatarBgView.setImageResource(R.mipmap.icon_guard_me_avatar_bg);
                setVisibility(R.id.iv_guard_tag, !TextUtils.isEmpty(info.getTag_url()) ? View.VISIBLE : View.INVISIBLE);//是否有守护牌
            }

            imageLoader.loadWithDefault(info.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(info.getSex()));
            nicknameText.setText(info.getNickname());
            ageText.setText(String.valueOf(info.getAge()));
            // Sex 1 selects the alternate age style.
            ageText.setSelected(info.getSex() == 1, true); //设置年龄性别样式

            AudioHelper.showSvga(nameplateView, info.getNameplate_url());

            if (info.isNoble() && !TextUtils.isEmpty(info.getNoble_icon_url())) {
                nobleIconView.setVisibility(View.VISIBLE);
                imageLoader.load(info.getNoble_icon_url(), nobleIconView);
            } else {
                nobleIconView.setVisibility(View.GONE);
            }

            // Integer percent of molecule over denominator. For example, 30/120 gives 3000/120 =
            // 25. A denominator of zero or less shows 0 instead of dividing.
            if (info.getDenominator() > 0) {
                progressBar.setProgress(info.getMolecule() * 100 / info.getDenominator());
            } else {
                progressBar.setProgress(0);
            }
            // Shows the raw numbers, even when the bar was forced to 0.
            ratioText.setText(getResString(R.string.guard_ratio, info.getMolecule() + "", info.getDenominator() + ""));
            describeText.setText(info.getDescribe());
            daysText.setText(getResString(R.string.guard_days, info.getGuard_days() + ""));

            setText(R.id.tv_guard_day_bottom, info.getGuard_days() + "");
            setText(R.id.tv_intimacy, info.getIntimacy_text());
            setText(R.id.tv_guard_level, info.getDescribe());
            setText(R.id.tv_upgrade_intimacy, info.getUpgrade_score_text());
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (null == presenter) {
            return;
        }

        // Reloads only when the tab becomes visible and the presenter says the data is stale. It
        // scrolls to the top only if the list has items.
        if (presenter.isExpired() && isVisible) { //切换标签过期就刷新数据，切换标签时滑到顶部
            if (null != recyclerView && null != adapter && presenter.getGuardList().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refreshData();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    public void refreshGiftView() {
        if (null != giftView) {
            // The id is set in showUserOptions; 0 or less means no user is selected, so no gifts
            // are loaded.
            if (presenter.getSelectedUserId() > 0) {
                giftView.setUserId(presenter.getSelectedUserId());
                giftView.loadGifts();
                giftView.loadBagGifts();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Released and nulled before super, so the null checks in refreshGiftView and giftCallback
        // skip it afterwards.
        if (null != this.giftView) {
            this.giftView.release();
            this.giftView = null;
        }
        super.onDestroy();
    }

    public static ChatView presenterOf(CMMGuardFragment fragment) {
        return fragment.presenter;
    }

    public static GiftView giftViewOf(CMMGuardFragment fragment) {
        return fragment.giftView;
    }

    @Override
    public void showUserOptions(User user) {
        // The presenter keeps this id for refreshGiftView and for the removal confirmation in
        // dialogListener.
        presenterOf(this).setSelectedUserId(user.getId());
        List<CategoryItem> list = new ArrayList<>();
        // An item with an empty label sits at index 0, ahead of the actions.
        list.add(new CategoryItem(""));
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            list.add(new CategoryItem("提升亲密度", upIntimacyType, ResourceUtil.getColor(R.color.black_color)));
            list.add(new CategoryItem("解除守护", releaseGuardType, ResourceUtil.getColor(R.color.black_color)));
        } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
            list.add(new CategoryItem("剔除守护", deleteGuardType, ResourceUtil.getColor(R.color.black_color)));
        }
        list.add(new CategoryItem("查看资料", tailInfoType, ResourceUtil.getColor(R.color.black_color)));
        // Anonymous options appear only in MY_GUARD and only for guard_status GUARDING_KNIGHT.
        // anonymous_status 1 offers release, and any other value offers to set it.
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            if (user.getGuard_status() == GuardInfo.GUARDING_KNIGHT) { //骑士才展示解除和撤销匿名
                if (user.getAnonymous_status() == 1) {
                    list.add(new CategoryItem("解除匿名守护", releaseAnonymousGuardType, ResourceUtil.getColor(R.color.black_color)));
                } else {
                    list.add(new CategoryItem("匿名守护", anonymousGuardType, ResourceUtil.getColor(R.color.black_color)));
                }
            }
        }
        list.add(new CategoryItem(getResString(R.string.cancel)));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getContext(), list, 0, user);
        dialog.setOnCategoryClickListener(new SelectCategoryDialog.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position, CategoryItem item) {
                // Matches the tapped item's type against the constants. Any item without a
                // matching type does nothing.
                if (TextUtils.equals(item.getType(), getUpIntimacyType())) { //提升亲密度
                    refreshGiftView();
                } else if (TextUtils.equals(item.getType(), getReleaseGuardType())) { //解除守护
                    // The first removal request sends 0 as its last argument. If the presenter
                    // reports a GuardRemove, dialogListener confirms by resending the request with
                    // 1.
                    presenterOf(CMMGuardFragment.this).removeGuard(user.getId(), "my_guard", 0);
                } else if (TextUtils.equals(item.getType(), getAnonymousGuardType())) { //匿名守护
                    presenterOf(CMMGuardFragment.this).setAnonymousGuard(user.getId(), 1);
                } else if (TextUtils.equals(item.getType(), getReleaseAnonymousGuardType())) { //解除匿名守护
                    presenterOf(CMMGuardFragment.this).setAnonymousGuard(user.getId(), 0);
                } else if (TextUtils.equals(item.getType(), getTailInfoType())) { //查看资料
                    presenterOf(CMMGuardFragment.this).getNavigator().openUserDetail(user.getId());
                } else if (TextUtils.equals(item.getType(), getDeleteGuardType())) { //剔除守护
                    presenterOf(CMMGuardFragment.this).removeGuard(user.getId(), "guard_me", 0);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onGuardRemoveResult(GuardRemove info, String title) {
        // A null result shows nothing. Otherwise the error reason and title appear in a dialog
        // whose confirm goes to dialogListener.
        if (null != info) {
            GeneralDialog dialog = new GeneralDialog(getContext(), info.getError_reason(), title, dialogListener);
            dialog.show();
        }
    }

    public GeneralDialog.GeneralDialogCallback dialogListener = new GeneralDialog.GeneralDialogCallback() {
        @Override
        public void onConfirm(String type, String find_type) {
            // Uses the id stored by showUserOptions, with the type the dialog reports. It does
            // nothing while no user is selected.
            if (presenterOf(CMMGuardFragment.this).getSelectedUserId() > 0) {
                presenterOf(CMMGuardFragment.this).removeGuard(presenterOf(CMMGuardFragment.this).getSelectedUserId(), type, 1);
            }
        }

        @Override
        public void onCancel(String type) {
        }

        @Override
        public void onDismiss(String s) {
            DialogCallbacks.onDismiss(this, s);
        }
    };

    /**
     * Must be called before onBeforeCreate, which is where the presenter receives the type.
     */
    public void setGuardType(String guardType) {
        this.guardType = guardType;
    }

    public static String getUpIntimacyType() {
        return upIntimacyType;
    }

    public static String getAnonymousGuardType() {
        return anonymousGuardType;
    }

    public static String getTailInfoType() {
        return tailInfoType;
    }

    public static String getDeleteGuardType() {
        return deleteGuardType;
    }

    public static String getReleaseAnonymousGuardType() {
        return releaseAnonymousGuardType;
    }

    public static String getReleaseGuardType() {
        return releaseGuardType;
    }

    public boolean isPresenterBusy() {
        return presenter.isBusy();
    }

    public boolean isPresenterActive() {
        return presenter.isActive();
    }


    public GiftView.Callback giftCallback = new GiftView.Callback() {
        @Override
        public void onGiftSent(Gift gift) {
            // Reloads the guard data after a gift, then hides the panel if it has not been
            // released yet.
            presenterOf(CMMGuardFragment.this).refreshData();
            if (null != giftViewOf(CMMGuardFragment.this)) {
                giftViewOf(CMMGuardFragment.this).setVisibility(View.GONE);
            }
        }

        @Override
        public void onRecharge() {
            // The remaining callbacks defer to GiftCallbackDefaults.
            GiftCallbackDefaults.onRecharge(this);
        }

        @Override
        public void onShow() {
            GiftCallbackDefaults.onShow(this);
        }

        @Override
        public void onGiftClick(Gift gift, String s) {
            GiftCallbackDefaults.onGiftClick(this, gift, s);
        }

        @Override
        public void onDismiss() {
            GiftCallbackDefaults.onDismiss(this);
        }
    };


    /**
     * Until the host calls this, updateHeaderStyle returns without doing anything.
     */
    public void bindHeaderViews(SlidingTabLayout tabLayout, ImageView back, ImageView question) {
        this.tabLayout = tabLayout;
        this.backIcon = back;
        this.questionIcon = question;
    }

    public void updateHeaderStyle(boolean isInvisible) { //修改整套UI的样式
        if (null == backIcon || null == tabLayout) {
            return;
        }
        // True in the fully empty state. That style uses dark tab text (0xFF333333 selected,
        // 0xFF999999 unselected) and the theme's button gradient for the indicator. Otherwise the
        // text is white, the unselected tabs are about 70% opaque (0xB3), and the indicator is
        // white.
        if (isInvisible) {
            backIcon.setImageResource(R.mipmap.icon_back_black);
            questionIcon.setImageResource(R.mipmap.icon_guard_question_empty);

            tabLayout.setTextSelectColor(0xFF333333);
            tabLayout.setTextUnselectColor(0xFF999999);
            tabLayout.setmIndicatorStartColor(ResourceUtil.getColor(R.color.main_button_bg_start));
            tabLayout.setmIndicatorEndColor(ResourceUtil.getColor(R.color.main_button_bg_end));
        } else {
            backIcon.setImageResource(R.mipmap.icon_title_back);
            questionIcon.setImageResource(R.mipmap.icon_guard_question);

            tabLayout.setTextSelectColor(0xFFFFFFFF);
            tabLayout.setTextUnselectColor(0xB3FFFFFF);
            tabLayout.setmIndicatorStartColor(ResourceUtil.getColor(R.color.white_normal));
            tabLayout.setmIndicatorEndColor(ResourceUtil.getColor(R.color.white_normal));
        }
        // Makes the tab layout pick up the new colours.
        tabLayout.notifyDataSetChanged();
    }

}
