/*
 * Shows the chat-side profile menu for one user, who arrives as the widget parameter.
 * onCreateContent stores that user in the presenter, closing the screen if the parameter is
 * missing or not a User, and then builds the list. The adapter, the follow button, the remark
 * dialog and the activity result all act through the one lazily created presenter. The presenter
 * reports changes back through updateFollow and onItemChanged, which redraw the list and close any
 * open remark dialog.
 */
package c.m.m.chatmenu;

import app.ui.BaseRequestPresenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.ChatProfileMenu;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.dialog.AddRemarkDialog;

import chatmenu.ChatMenuAdapter;
import chatmenu.ChatMenuPresenter;
import chatmenu.ChatMenuView;

import app.ui2.DoubleClickListener;

public class ChatMenuWidgetCMM extends BaseWidget implements ChatMenuView {

    public AnsenTextView tvFollow;
    public ChatMenuPresenter presenter;
    public ChatMenuAdapter adapter;
    /**
     * Kept while the remark dialog is open so that onItemChanged can dismiss it after the
     * presenter reports the saved change.
     */
    public AddRemarkDialog dialog;

    @Override
    public void updateFollow(User user) {
        // The selected state of the follow button mirrors the user's follow flag from the
        // presenter.
        tvFollow.setSelected(user.isFollowing());
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(tvFollow, clickListener);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (null == presenter) {
            presenter = new ChatMenuPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onMenuClick(int position) {
        ChatProfileMenu MenuItem = presenter.getMenu(position);
        if (MenuItem == null || presenter.getUser() == null) {
            return;
        }
        if (MenuItem.getKey().equals("look_person_info")) {
            presenter.getRouter().openUserDetail(presenter.getUser().getId());
        } else if (MenuItem.getKey().equals("add_remark")) {//添加备注
            dialog = new AddRemarkDialog(getActivity(), presenter.getUser());
            dialog.setCallback(remarkListener);
            dialog.show();
        } else if (MenuItem.getKey().equals("setting_top")) {//置顶
            presenter.toggleTop();
        } else if (MenuItem.getKey().equals("feed_forbidden")) {//动态
            // Toggles the feed setting: if the item's status equals the presenter's checked status
            // it sends unchecked, otherwise it sends checked, and the row position goes along with
            // it.
            if (MenuItem.getStatus() == presenter.checkedStatus) {
                presenter.updateFeedForbidden(presenter.uncheckedStatus, position);
            } else {
                presenter.updateFeedForbidden(presenter.checkedStatus, position);
            }
        } else if (MenuItem.getKey().equals("change_black")) {//黑名单
            presenter.toggleBlack();
        } else if (MenuItem.getKey().equals("report")) {//举报
            presenter.getRouter().openReport(presenter.getUser().getId());
        }
    }

    /**
     * Cancel does nothing; confirming hands the entered text to the presenter to save as the
     * remark.
     */
    public final AddRemarkDialog.Callback remarkListener = new AddRemarkDialog.Callback() {
        @Override
        public void cancel() {

        }

        @Override
        public void onConfirm(String string) {
            presenter.saveRemark(string);
        }
    };

    public final DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_follow) {
                presenter.toggleFollow();
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only successful results are handled; for request code 34 the presenter gets true when
        // the "str" extra equals "true", and false for any other value, including a missing one.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 34) {
            presenter.handleSettingResult(TextUtils.equals(data.getExtras().getString("str"), "true"));
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        if (null != presenter.getUser()) {
            tvFollow.setSelected(presenter.getUser().isFollowing());
        }
        // Users with a noble level above 7 (8 and up) get the noble menu set; for example, level 7
        // goes to loadMenus with -1.
        if (presenter.getCurrentUser().getNoble_level() > 7) {
            presenter.loadNobleMenus();
        } else {
            presenter.loadMenus(-1);
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_chat_menu_cmm);
        // A parameter that is not a User throws ClassCastException here and closes the screen; a
        // null parameter casts fine, so the null check below catches it.
        try {
            User user = (User) getParam();
            presenter.setUser(user);
        } catch (Exception e) {
            finish();
            return;
        }
        if (presenter.getUser() == null) {
            finish();
            return;
        }
        initViews();
    }

    public final void initViews() {
        tvFollow = findViewById(R.id.tv_follow);
        RecyclerView recyclerView =  findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChatMenuAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A position of -1 redraws the whole list and returns at once, so the remark dialog stays open
     * in that case; any other position redraws just that row and then dismisses the dialog if one
     * is open.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onItemChanged(int position) {
        if (adapter != null) {
            if (position == -1) {
                adapter.notifyDataSetChanged();
                return;
            }
            adapter.notifyItemChanged(position);
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public ChatMenuWidgetCMM(Context context) {
        super(context);
    }

    public ChatMenuWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMenuWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
