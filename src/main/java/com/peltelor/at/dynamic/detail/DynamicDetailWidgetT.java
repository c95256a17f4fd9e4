/*
 * Drives the detail screen for one dynamic. It holds a header list, a pager with a comment tab and
 * a like tab, a comment input and a gift panel. onCreateContent finds the views, registers with
 * EventBus and calls initContent, which reads the UserForm parameter, gives the dynamic id to the
 * presenter and builds the adapter and both list fragments; it uses the presenter field directly,
 * so getPresenter must already have created it. The presenter answers through the
 * DynamicDetailView callbacks. The three pop-up menus all route their picks through menuCallback
 * by type string, and replyComment and commentPosition carry the reply target and the clicked row
 * between clicks and sends.
 */
package com.peltelor.at.dynamic.detail;

import category.CategoryItem;

import chat.ChatView;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.chat.holder.TitledFragmentAdapter;
import app.dynamic.detail.DynamicDetailAdapter;
import app.dynamic.detail.DynamicDetailPresenter;
import app.dynamic.detail.DynamicDetailUpdates;
import app.dynamic.detail.DynamicDetailView;
import gift.GiftCallbackDefaults;

import com.braletia.chatinputau.ChatInput;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Gift;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.CustomGridLayoutManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.peltelor.main.at.R;
import com.bravatro.giftview.GiftView;

import app.config.AppConfig2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.opensource.svgaplayer.SVGACallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import audio.AudioHelper;
import util.ThreadUtils;

/**
 * Implements CommentListener so both list fragments pass row clicks and reply taps back here.
 */
public class DynamicDetailWidgetT extends BaseWidget implements DynamicDetailView, DynamicDetailListT.CommentListener {
    public RecyclerView recyclerView;
    public DynamicDetailListT commentListFragment;
    public DynamicDetailListT likeListFragment;
    public TitledFragmentAdapter pagerAdapter;
    public DynamicDetailPresenter presenter;
    public String dynamicId;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    public ChatInput chatInput;
    public GiftView giftView;
    public DynamicDetailAdapter commentAdapter;
    /**
     * Row index of the last comment clicked, or -1 when there is none. onCommentClick sets it, the
     * delete branch of menuCallback reads it, and scrollToPosition resets it.
     */
    public int commentPosition = -1;
    public AppBarLayout appBarLayout;
    /**
     * The comment a send should reply to; null means the send posts a top-level comment.
     */
    public DynamicComment replyComment;
    public Dynamic dynamic;
    /**
     * Copied from UserForm in initContent and read in onAfterCreate to open the keyboard when the
     * screen appears.
     */
    public boolean needStartShowSoftInput = false;

    public View.OnClickListener clickListener = view -> onViewClick(view);

    /**
     * Shared by showMoreMenu, showMessage and showCommentMenu. Each item's type string picks one
     * branch, and the "cancle" cancel items match no branch, so they do nothing.
     */
    public SelectCategoryDialog.OnCategoryClickListener menuCallback = new SelectCategoryDialog.OnCategoryClickListener() {
        @Override
        public void onCategoryClick(int position, CategoryItem categoryItem) {
            if (TextUtils.equals(categoryItem.getType(), "report")) {
                //举报动态
                presenter.reportDynamic();
            } else if (TextUtils.equals(categoryItem.getType(), "change_black")) {
                //设置黑名单
                presenter.blockUser(presenter.getDynamicInfo().getUser());
            } else if (TextUtils.equals(categoryItem.getType(), "change_follow")) {
                //设置关注
                presenter.toggleFollow(presenter.getDynamicInfo().getUser());
            } else if (TextUtils.equals(categoryItem.getType(), "look_person_info")) {
                //查看名片
                presenter.getNavigator().openUserDetail(presenter.getDynamicInfo().getUser().getId());
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_reply")) {
                // The comment comes from the data argument that showCommentMenu attached to the
                // item.
                DynamicComment comment = (DynamicComment) categoryItem.getData();
                replyToComment(comment);
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_delete")) {
                DynamicComment comment = (DynamicComment) categoryItem.getData();
                // Pairs the comment id with the row saved by onCommentClick, so the presenter can
                // remove the right row.
                presenter.deleteComment(comment.getId(), commentPosition);
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_comment_report")) {
                DynamicComment comment = (DynamicComment) categoryItem.getData();
                presenter.reportComment(comment);
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_report")) {
                presenter.reportDynamic();
            } else if (TextUtils.equals(categoryItem.getType(), "dynamic_copy")) {
                // The toast is shown before the copy is made.
                showToast("复制成功");
                AudioHelper.copyToClipboard(presenter.getDynamicInfo().getContent());
            }
        }
    };

    public DynamicDetailWidgetT(Context context) {
        super(context);
    }

    public DynamicDetailWidgetT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DynamicDetailWidgetT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the presenter lazily on first call; later calls return the same instance.
     */
    @Override
    public DynamicDetailPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicDetailPresenter(this);
        }
        return presenter;
    }

    /**
     * Wires the top bar, the comment tip, pull-to-refresh and the input callback, and sets the
     * default hint and button text.
     */
    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        smartRefreshLayout.setOnRefreshListener(this);
        chatInput.setCallback(chatInputCallback);
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setBtnText("评论");
        setViewOnClick(R.id.iv_dynamic_comment_tip, clickListener);
    }

    /**
     * Selects the comment tab. The keyboard opens after a 500 ms delay instead of at once when the
     * form asked for it.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        if (chatInput != null && needStartShowSoftInput) {
            postDelayed(() -> showChatInputOnStart(), 500);
        }
    }

    /**
     * Views are looked up before initContent, because initContent uses viewPager, tabLayout and
     * giftView. The EventBus registration here is undone in onDestroy.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_dynamic_detail_t);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        chatInput = findViewById(R.id.chat_input);
        appBarLayout = findViewById(R.id.app_bar);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        giftView = findViewById(R.id.giftview);
        EventBus.getDefault().register(this);
        initContent();
        // Asks the presenter whether the comment tip should be shown; closing it goes through
        // onViewClick.
        boolean show = presenter.shouldShowCommentTip();
        setVisibility(R.id.rl_dynamic_comment_tip, show);
    }


    /**
     * Apart from sending, each event is handed to GiftCallbackDefaults. Sending hides the panel
     * and gives the gift to the author of the shown dynamic.
     */
    public GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onPanelShow() {
            GiftCallbackDefaults.showPanel(this);
        }

        @Override
        public void onPanelDismiss() {
            GiftCallbackDefaults.dismissPanel(this);
        }

        @Override
        public void onGiftReset() {
            GiftCallbackDefaults.resetGift(this);
        }

        @Override
        public void onGiftSend(Gift gift) {
            giftView.setVisibility(View.GONE);
            ThreadUtils.sendGift(gift, null, null, presenter.getDynamicInfo().getUser().getId());
        }

        @Override
        public void onGiftTextSend(Gift gift, String string) {
            GiftCallbackDefaults.sendGiftMessage(this, gift, string);
        }
    };

    private void showChatInputOnStart() {
        chatInput.switchToKeyboard();
    }

    public ChatInput.ChatInputCallback chatInputCallback = new ChatInput.ChatInputCallback() {
        @Override
        public void onSend(int inputType, String content) {
            // A guest returns here without sending, and the input panel stays open.
            if (AppConfig2.isGuest()) return;
            // A reply sends the target's user id and comment id as strings; a top-level comment
            // sends two empty strings instead.
            if (replyComment != null) {
                presenter.sendComment(String.valueOf(replyComment.getUser_id()), String.valueOf(replyComment.getId()), content);
            } else {
                presenter.sendComment("", "", content);
            }
            chatInput.dismissInputPanels();
        }

        @Override
        public void onInputTextChanged(CharSequence text) {
            ChatView.onInputTextChanged(this, text);
        }

        @Override
        public void onReady() {
            ChatView.onReady(this);
        }

        // Resets the hint but keeps replyComment while a draft is typed. The draft then still goes
        // to the earlier target, even though the hint reads as a new comment.
        @Override
        public void onPanelHidden() {
            chatInput.setHint("有爱的评论，说点好听的!");
            if (chatInput.isInputEmpty()) {
                replyComment = null;
            }
        }

        @Override
        public void onKeyboardShown() {
            ChatView.onKeyboardShown(this);
        }
    };

    /**
     * Right button opens the menu, left button closes the screen, and the tip's close icon hides
     * the tip and tells the presenter.
     */
    private void onViewClick(View view) {
        if (view.getId() == R.id.view_top_right) {
            showMoreMenu();
        } else if (view.getId() == R.id.view_top_left) {
            finish();
        } else if (view.getId() == R.id.iv_dynamic_comment_tip) {
            setVisibility(R.id.rl_dynamic_comment_tip, View.GONE);
            presenter.dismissCommentTip();
        }
    }

    private void showChatInputOnReply() {
        chatInput.switchToKeyboard();
    }


    /**
     * If the input panel is open, this call only closes it and returns, leaving replyComment as it
     * was. Otherwise it stores the target, clears the text, opens the keyboard 300 ms later and
     * sets the hint. A null comment gives the plain hint.
     */
    public void replyToComment(DynamicComment comment) {
        if (chatInput != null && chatInput.isPanelShowing()) {
            chatInput.dismissInputPanels();
            return;
        }
        replyComment = comment;
        if (chatInput != null) {
            chatInput.setContent("");
        }
        postDelayed(() -> showChatInputOnReply(), 300);
        if (comment != null) {
            chatInput.setHint("回复@" + comment.getNickname());
        } else {
            chatInput.setHint("有爱的评论，说点好听的!");
        }
    }

    /**
     * Only runs once appBarLayout exists. It switches to the comment tab and collapses the app
     * bar.
     */
    private void scrollToTop() {
        if (appBarLayout != null) {
            viewPager.setCurrentItem(0, true);
            tabLayout.onPageSelected(0);
            appBarLayout.setExpanded(false);
        }
    }

    /**
     * The follow and block labels follow the user's current state. For example, when isFollowing()
     * is true the item reads cancel-follow, but its type stays "change_follow", so menuCallback
     * toggles it either way.
     */
    public void showMoreMenu() {
        List<CategoryItem> list = new ArrayList<>();
        int titleId = presenter.getDynamicInfo().getUser().isFollowing() ? R.string.cancel_follow : R.string.follow;
        list.add(new CategoryItem(getString(titleId), "change_follow", -1));
        list.add(new CategoryItem(getString(R.string.report), "report", -1));
        int strId = presenter.getDynamicInfo().getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black;
        list.add(new CategoryItem(getString(strId), "change_black", -1));
        list.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), list);
        dialog.setOnCategoryClickListener(menuCallback);
        dialog.show();
    }

    /**
     * Reloads the dynamic and both lists together.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refreshDynamic();
        if (commentListFragment != null) {
            commentListFragment.refreshData();
        }
        if (likeListFragment != null) {
            likeListFragment.refreshData();
        }
    }

    /**
     * Only the like fragment is told to stop refreshing here; the refresh layout itself is stopped
     * in requestDataFinish.
     */
    @Override
    public void hideRefresh() {
        if (likeListFragment != null) {
            likeListFragment.hideRefresh();
        }
    }

    @Override
    public void showDynamic(Dynamic dynamic) {
        if (likeListFragment != null) {
            likeListFragment.showDynamic(dynamic);
        }
        if (commentListFragment != null) {
            commentListFragment.showDynamic(dynamic);
        }
    }

    /**
     * After a comment is posted, the input is cleared and closed and the reply target is dropped.
     * The new comment goes into the comment list, and the app bar is collapsed 300 ms later.
     */
    @Override
    public void addComment(DynamicComment comment) {
        if (chatInput != null) {
            chatInput.setContent("");
            chatInput.setHint("有爱的评论，说点好听的!");
            chatInput.dismissInputPanels();
        }
        scrollToTopDelayed();
        replyComment = null;
        if (commentListFragment != null) {
            commentListFragment.addComment(comment);
        }
        // Integer 18 reaches onEventMainThread, which reloads the dynamic and redraws the header
        // list.
        EventBus.getDefault().post(18);
    }


    /**
     * Ignores count and only resets the input through replyToComment(null). If the panel is open,
     * that call just closes it.
     */
    @Override
    public void showCommentCount(int count) {
        replyToComment(null);
    }

    public void scrollToTopDelayed() {
        postDelayed(() -> scrollToTop(), 300);
    }

    /**
     * Type 1 updates the comment tab (index 0), and any other type updates the like tab (index 1).
     */
    @Override
    public void updateCount(int count, int type) {
        TextView title;
        String text;
        if (type == 1) {
            title = tabLayout.getTitleView(0);
            text = "评论";
        } else {
            title = tabLayout.getTitleView(1);
            text = "点赞";
        }
        // Only the "(n)" suffix is drawn at 12sp. For count 5 on the comment tab, "评论(5)" has
        // length 5, and the span runs from index 2 to 5.
        SpannableString ss = new SpannableString(text + "(" + count + ")");
        ss.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12.0f)), text.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(ss);
    }

    /**
     * The message argument is not used. This builds a copy, report and cancel menu, and report is
     * left out when the viewer wrote the dynamic.
     */
    @Override
    public void showMessage(String message) {
        List<CategoryItem> list = new ArrayList<>();
        list.add(new CategoryItem(getString(R.string.copy), "dynamic_copy", -1));
        if (presenter.getDynamicInfo().getUser().getId() != presenter.getUser2().getId()) {
            list.add(new CategoryItem(getString(R.string.report), "dynamic_report", -1));
        }
        list.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), list);
        dialog.setOnCategoryClickListener(menuCallback);
        dialog.show();
    }

    //评论举报删除等
    public void showCommentMenu(DynamicComment comment) {
        List<CategoryItem> list = new ArrayList<>();

        // The viewer owns the dynamic but not the comment, so reply, report and delete are
        // offered.
        if (presenter.getDynamicInfo() != null && presenter.getDynamicInfo().getUser().getId() == presenter.getUser2().getId() && presenter.getUser2().getId() != comment.getUser_id()) {
            list.add(new CategoryItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            list.add(new CategoryItem(getString(R.string.report), "dynamic_comment_report", -1, comment));
            list.add(new CategoryItem(getString(R.string.delete), "dynamic_delete", -1, comment));
        } else if (comment.getUser_id() == presenter.getUser2().getId()) {
            list.add(new CategoryItem(getString(R.string.delete), "dynamic_delete", -1, comment));
        } else {
            list.add(new CategoryItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            list.add(new CategoryItem(getString(R.string.report), "dynamic_comment_report", -1, comment));
        }
        list.add(new CategoryItem(getString(R.string.cancel), "cancle", -1, comment));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getActivity(), list);
        dialog.setOnCategoryClickListener(menuCallback);
        dialog.show();
    }

    /**
     * Saves the row before the menu opens, so a later delete knows which row to remove.
     */
    @Override
    public void onCommentClick(DynamicComment comment, int position) {
        commentPosition = position;
        showCommentMenu(comment);
    }

    /**
     * Tapping reply on one's own comment starts a top-level comment instead of a reply to oneself.
     */
    @Override
    public void onCommentReply(DynamicComment comment, int position) {
        if (comment.getUser_id() == presenter.getUser2().getId()) {
            replyToComment(null);
        } else {
            replyToComment(comment);
        }

    }

    /**
     * Besides scrolling the comment list, this clears the reply target and the saved row, restores
     * the hint and posts event 18 to reload.
     */
    @Override
    public void scrollToPosition(int position) {
        if (commentListFragment != null) {
            commentListFragment.scrollToPosition(position);
        }
        replyComment = null;
        commentPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        EventBus.getDefault().post(18);
    }

    @Override
    public void refreshItem(int position) {
        DynamicDetailUpdates.updatePosition(this, position);
    }

    /**
     * If the parameter is missing or is not a UserForm, the screen closes and nothing below runs.
     */
    public void initContent() {
        UserForm userForm;
        try {
            userForm = ((UserForm) getParam());
        } catch (Exception e) {
            finish();
            return;
        } catch (Throwable throwable) {
            finish();
            return;
        }
        if (userForm == null) {
            finish();
            return;
        }
        dynamicId = userForm.dynamicid;
        needStartShowSoftInput = userForm.isNeedStartShowSofterInput;
        // The id must be set on the presenter before the first refresh.
        presenter.setDynamicId(dynamicId);
        presenter.refreshDynamic();
        recyclerView = findViewById(R.id.recyclerview);
        // No item animator, so notifyItemChanged from updateLike redraws a row without the default
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        commentAdapter = new DynamicDetailAdapter(getContext(), presenter);
        recyclerView.setAdapter(commentAdapter);
        // Fragment type 1 lists comments and type 2 lists likes, matching the types used in
        // updateCount. Each is made only once.
        if (commentListFragment == null) {
            commentListFragment = new DynamicDetailListT();
            commentListFragment.setupComments(1, dynamicId, this);
        }
        if (likeListFragment == null) {
            likeListFragment = new DynamicDetailListT();
            likeListFragment.setupComments(2, dynamicId, this);
        }
        pagerAdapter = new TitledFragmentAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(commentListFragment, "评论");
        pagerAdapter.addFragment(likeListFragment, "点赞");
        viewPager.setAdapter(pagerAdapter);
        // Both pages are kept alive, so refresh and showDynamic reach both fragments even when a
        // tab is hidden.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setViewPager(viewPager);
        giftView.init(mActivity, -1, null, false);
        giftView.setCallback(giftCallback);
    }

    /**
     * Stops the pull-to-refresh spinner after the base class handles the finished request.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void updateLike(boolean isLike, int position) {
        if (commentAdapter == null) {
            return;
        }
        // -1 and -2 redraw the whole header list, and any other value redraws just that row.
        if (position == -1 || position == -2) {
            commentAdapter.notifyDataSetChanged();
        } else {
            commentAdapter.notifyItemChanged(position);
        }
        // A positive comment length from the dynamic limits the input; zero or less leaves the
        // input limit as it was.
        if (presenter.getDynamicInfo().getComment_length() > 0) {
            chatInput.setMaxEms(presenter.getDynamicInfo().getComment_length());
        }
        // Official dynamics hide the top-right menu. For other dynamics it is shown only when the
        // viewer is not the author; otherwise visibility is left unchanged.
        if (presenter.getDynamicInfo() != null && presenter.getDynamicInfo().isIs_official()) {
            setVisibility(R.id.view_top_right, GONE);
            setVisibility(R.id.iv_top_right, GONE);
        } else {
            if (presenter.getUser2().getId() != presenter.getDynamicInfo().getUser().getId()) {
                setVisibility(R.id.view_top_right, VISIBLE);
                setVisibility(R.id.iv_top_right, VISIBLE);
            }

        }
    }

    /**
     * Does nothing if the row at position is off-screen, because findViewByPosition then returns
     * null.
     */
    @Override
    public void updateFollow(boolean isFollow, int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        View holder = recyclerView.getLayoutManager().findViewByPosition(position);
        if (holder == null) {
            return;
        }

        SVGAImageView loveView = holder.findViewById(R.id.svga_accost);
        AnsenTextView iv_svga_container = holder.findViewById(R.id.iv_svga_container);
        // The container is cleared now and selected again only when the animation starts, so the
        // selected state appears with the animation.
        iv_svga_container.setSelected(false);
        loveView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStart() {
                iv_svga_container.setSelected(true);
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // Plays the asset once.
        loveView.setLoops(1);
        loveView.playAsset("svag_dynamic_accost.svga");
    }

    /**
     * With nothing to show, the hosting activity is closed.
     */
    @Override
    public void showEmpty() {
        getActivity().finish();
    }

    /**
     * The presenter is released before the base class finishes the screen.
     */
    @Override
    public void finish() {
        presenter.release();
        super.finish();
    }

    /**
     * Shows the new like count for the row, then hides the like icon until the one-time animation
     * starts, when it is shown selected.
     */
    @Override
    public void updateCollect(boolean isCollect, int position) {
        if (recyclerView == null) {
            return;
        }
        View holder = recyclerView.getLayoutManager().findViewByPosition(position);
        if (holder == null) {
            return;
        }
        SVGAImageView loveView = holder.findViewById(R.id.svga_like);
        AnsenImageView likeView = holder.findViewById(R.id.iv_like);
        AnsenTextView tv_like = holder.findViewById(R.id.tv_like);
        tv_like.setText(presenter.getCommentAt(position).getLike_num());
        likeView.setSelected(false);
        likeView.setVisibility(INVISIBLE);
        loveView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStart() {
                likeView.setVisibility(VISIBLE);
                likeView.setSelected(true);
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        loveView.setLoops(1);
        loveView.playAsset("svag_dynamic_like.svga");
    }

    /**
     * The comment input gets each touch first; if it consumes the event, normal dispatch is
     * skipped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (chatInput != null && chatInput.handleTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);

    }

    /**
     * On return from another screen, the presenter is released and the like list is told to update
     * its count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.release();
        if (likeListFragment != null) {
            likeListFragment.updateCommentCount();
        }
    }

    /**
     * Unregisters from EventBus to match onCreateContent, releases the gift panel and stops any
     * audio playing in the header list.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        if (commentAdapter != null) {
            commentAdapter.stopAudio();
        }
        super.onDestroy();
    }

    /**
     * The subscriber has no thread mode set, so it runs on the thread that posts. Only the value
     * 18 reloads the dynamic; other integers are ignored.
     */
    @Subscribe
    public void onEventMainThread(Integer messge) {
        if (messge == 18 && commentAdapter != null) {
            presenter.reloadDynamic();
            commentAdapter.notifyDataSetChanged();
        }
    }
}
