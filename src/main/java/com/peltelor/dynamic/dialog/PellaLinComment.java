/*
 * Shows the comments on one Dynamic in a bottom-sheet dialog, and lets the user post, reply to,
 * report and delete comments. CommentPresenter holds the comment list and the Dynamic. This
 * fragment draws that list through CommentAdapter and answers the presenter's CommentView
 * callbacks by updating the list, the empty layout and the count label. Typing happens in a
 * separate InputCommentDialog: taps post a DynamicComment template under "dialogComment" and open
 * that dialog, and CustomBus events on EventBus bring back the reply target, the hint and the text
 * to send. bindDynamic should run before the view is created, because onCreateView and the menu
 * use the context it stores.
 */
package com.peltelor.dynamic.dialog;

import app.ui.BaseRequestPresenter;

import category.CategoryItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import base.BaseView;

import app.dynamic.comment.CommentAdapter;
import app.dynamic.comment.CommentPresenter;
import app.dynamic.comment.CommentView;
import app.album.ActionEvent;
import app.executor.CoreExecutor;
import app.ui2.ToastHelper;
import app.util.resource.ResourceUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.EmoticonEditText;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.util.SPManager;
import com.app.views.CustomGridLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.peltelor.dynamic.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import util.FastClickUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import util.TimeFormatter;

/**
 * Implements CommentView so that the presenter created in getPresenter can call back into this
 * fragment.
 */
public class PellaLinComment extends BottomSheetDialogFragment implements CommentView {
    public CommentAdapter commentAdapter;
    /**
     * Current reply target, shared by the click handlers, the bus handler and showComment. A null
     * value, or one whose user_id and id are both 0, means a new top-level comment.
     */
    public DynamicComment selectedComment;
    public RecyclerView commentList;
    public SmartRefreshLayout refreshLayout;
    public AnsenTextView sendButton;
    public EmoticonEditText contentEditText;
    public ImageView closeButton;
    public ImageView emoticonButton;
    public TextView commentCountView;
    public RelativeLayout emptyLayout;
    public RelativeLayout commentCloseLayout;
    public RelativeLayout rootLayout;
    public Dynamic dynamic;
    public Dialog dialog;
    public CommentPresenter presenter;
    /**
     * Optional hook; every call site checks it for null before calling onInputToggled.
     */
    public CommentInputCallback inputCallback;
    /**
     * Set only by bindDynamic and used for the adapter, the layout manager and
     * SelectCategoryDialog.
     */
    public Context context;
    /**
     * Row chosen by the last long-click, read later by the delete menu branch; stays -1 until the
     * first long-click.
     */
    public int pendingPosition = -1;
    /**
     * One listener for the five views wired in onCreateView, dispatched by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closing the tip also records it in preferences so isCommentTipShown returns false
            // afterwards.
            if (view.getId() == R.id.iv_comment_colse) {
                commentCloseLayout.setVisibility(View.GONE);
                markCommentTipShown();
            } else if (view.getId() == R.id.iv_emoticon) {
                if (inputCallback != null) {
                    inputCallback.onInputToggled(true);
                }
                // The template carries setTextContent(false) for the emoticon button and true for
                // the text field, and copies the reply target so the input dialog resumes the same
                // reply.
                DynamicComment comment = new DynamicComment();
                comment.setTextContent(false);
                if (selectedComment != null) {
                    comment.setId(selectedComment.getId());
                    comment.setUser_id(selectedComment.getUser_id());
                    comment.setCharSequence(selectedComment.getCharSequence());
                }
                // In this branch the dialog opens before the template is posted; the et_content
                // branch posts first and then opens it.
                showInputDialog();
                presenter.getManager().post("dialogComment", comment);
            } else if (view.getId() == R.id.tv_send) {
                // With no target, empty ids are sent; otherwise the ids become strings, e.g.
                // user_id 42 and id 7 give sendComment("42", "7", text).
                if (selectedComment == null || (selectedComment.getUser_id() == 0 && selectedComment.getId() == 0)) {
                    // requireNonNull throws if the field's Editable is null.
                    sendComment("", "", Objects.requireNonNull(contentEditText.getText()).toString());
                } else {
                    sendComment(String.valueOf(selectedComment.getUser_id()), String.valueOf(selectedComment.getId()), Objects.requireNonNull(contentEditText.getText()).toString());
                }
            } else if (view.getId() == R.id.et_content) {
                if (inputCallback != null) {
                    inputCallback.onInputToggled(true);
                }
                DynamicComment comment = new DynamicComment();
                comment.setTextContent(true);
                if (selectedComment != null) {
                    comment.setId(selectedComment.getId());
                    comment.setUser_id(selectedComment.getUser_id());
                    comment.setCharSequence(selectedComment.getCharSequence());
                }
                presenter.getManager().post("dialogComment", comment);
                showInputDialog();
            } else if (view.getId() == R.id.relativeLayout) {
                // A tap on the root layout closes the sheet through onDismiss with the stored
                // dialog.
                onDismiss(dialog);
            }
        }
    };
    /**
     * Handles picks from the menu built in showCommentMenu by matching its type strings; "cancle"
     * has no branch, so picking it does nothing here.
     */
    public SelectCategoryDialog.OnCategorySelectListener categoryListener = new SelectCategoryDialog.OnCategorySelectListener() {
        @Override
        public void onCategorySelected(int position, CategoryItem item) {
            if (TextUtils.equals(item.getType(), "dynamic_reply")) {
                if (inputCallback != null) {
                    inputCallback.onInputToggled(true);
                }
                DynamicComment comment = (DynamicComment) item.getData();
                presenter.getManager().post("dialogComment", comment);
                showInputDialog();
            } else if (TextUtils.equals(item.getType(), "dynamic_delete")) {
                DynamicComment comment = (DynamicComment) item.getData();
                // The position comes from the long-click that opened the menu, not from the item.
                presenter.deleteComment(comment.getId(), pendingPosition);
            } else if (TextUtils.equals(item.getType(), "dynamic_comment_report")) {
                DynamicComment comment = (DynamicComment) item.getData();
                presenter.reportComment(comment);
            }
        }
    };

    // The tip is stored per user and per date key
    public void markCommentTipShown() {
        // The key joins a prefix, the user id and the date key. Writing false makes
        // isCommentTipShown, which defaults to true, hide the tip from then on for that key.
        SPManager.getInstance().putBoolean("dynamicCommentTip" + presenter.getCurrentUser().getId() + TimeFormatter.getDateKey(), false);
    }

    /**
     * A null dynamic returns early and leaves the presenter untouched. Otherwise the presenter is
     * created if needed, given the Dynamic, and asked to reload its comments.
     */
    public void bindDynamic(Context context, Dynamic dynamic) {
        this.context = context;
        this.dynamic = dynamic;
        if (this.dynamic == null) {
            return;
        }
        if (presenter == null) {
            getPresenter();
        }
        presenter.setDynamic(dynamic);
        presenter.refreshComments();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showComment(DynamicComment comment) {
        // Stops any load-more or refresh animation, then hands the new comment to the presenter's
        // list.
        requestDataFinish();
        this.emptyLayout.setVisibility(View.GONE);
        this.presenter.addComment(comment);
        if (this.commentAdapter != null) {
            this.commentAdapter.notifyDataSetChanged();
        }
        this.presenter.notifyDynamicChanged();
        // Scrolls to the last index, e.g. 5 comments scroll to position 4.
        if (this.presenter.getComments().size() > 0 && this.commentList != null) {
            this.commentList.scrollToPosition(this.presenter.getComments().size() - 1);
        }
        this.contentEditText.setText("");
        this.contentEditText.setHint("有爱的评论，说点好听的!");
        // The target's fields are zeroed instead of nulling it, so the next send is treated as a
        // top-level comment.
        if (this.selectedComment != null) {
            this.selectedComment.setId(0);
            this.selectedComment.setUser_id(0);
            this.selectedComment.setCharSequence("");
        }
        updateCommentCount();
    }

    /**
     * Returns true when the key was never written, so the tip shows until the user closes it.
     */
    public boolean isCommentTipShown() {
        return SPManager.getInstance().getBoolean("dynamicCommentTip" + presenter.getCurrentUser().getId() + TimeFormatter.getDateKey(), true);
    }

    public void setInputCallback(CommentInputCallback inputCallback) {
        this.inputCallback = inputCallback;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showEmptyState(boolean empty) {
        // A null list shows the empty layout and returns before finishing the loading state or
        // updating the count.
        if (this.presenter.getComments() == null) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (this.presenter.getComments().size() > 0) {
            this.emptyLayout.setVisibility(View.GONE);
        } else {
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
        requestDataFinish();
        updateCommentCount();
        if (this.commentAdapter != null) {
            this.commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Menu options depend on ownership. The Dynamic's owner looking at another user's comment gets
     * reply, report and delete. The author of the comment gets delete only. Everyone else gets
     * reply and report. Cancel is always added last.
     */
    public void showCommentMenu(DynamicComment comment) {
        if (comment == null) {
            return;
        }
        List<CategoryItem> list = new ArrayList<>();
        // dynamic.getUser() must be non-null here, since its id is read without a check.
        if (this.dynamic != null && dynamic.getUser().getId() == this.presenter.getCurrentUser().getId() && this.presenter.getCurrentUser().getId() != comment.getUser_id()) {
            list.add(new CategoryItem(ResourceUtil.getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            list.add(new CategoryItem(ResourceUtil.getString(R.string.report), "dynamic_comment_report", -1, comment));
            list.add(new CategoryItem(ResourceUtil.getString(R.string.delete), "dynamic_delete", -1, comment));
        } else if (comment.getUser_id() == this.presenter.getCurrentUser().getId()) {
            list.add(new CategoryItem(ResourceUtil.getString(R.string.delete), "dynamic_delete", -1, comment));
        } else {
            list.add(new CategoryItem(ResourceUtil.getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            list.add(new CategoryItem(ResourceUtil.getString(R.string.report), "dynamic_comment_report", -1, comment));
        }
        list.add(new CategoryItem(ResourceUtil.getString(R.string.cancel), "cancle", -1, comment));
        SelectCategoryDialog selectCategoryDialog = new SelectCategoryDialog(context, list);
        selectCategoryDialog.setCategoryListener(categoryListener);
        selectCategoryDialog.show();
    }

    public void sendComment(String toUserId, String commentId, String content) {
        // Repeated taps are dropped; both the send button and the bus send event go through this
        // guard.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // The argument order changes here: content, commentId, toUserId.
        this.presenter.postComment(content, commentId, toUserId);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void notifyItemChanged(int position) {
        // Removes the row at position from the presenter's list and the adapter. Out-of-range
        // positions are ignored, e.g. -1 or 3 with 3 items.
        if (this.presenter.getComments() == null) {
            return;
        }
        if (position >= this.presenter.getComments().size() || position < 0) {
            return;
        }
        // The list entry is removed before notifyItemRemoved so the adapter's count already
        // matches when the animation runs.
        this.presenter.getComments().remove(position);
        if (this.presenter.getComments().size() > 0) {
            this.emptyLayout.setVisibility(View.GONE);
        } else {
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
        this.commentAdapter.notifyItemRemoved(position);
        // Shows the Dynamic's comment_num string in parentheses; a null or empty value leaves the
        // old text.
        if (this.presenter.getDynamic() != null && !TextUtils.isEmpty(this.presenter.getDynamic().getComment_num())) {
            this.commentCountView.setText("(" + this.presenter.getDynamic().getComment_num() + ")");
        }
        this.presenter.notifyDynamicChanged();
    }

    /**
     * Creates the presenter lazily so bindDynamic and onCreateDialog share one instance, whichever
     * runs first.
     */
    public BaseRequestPresenter getPresenter() {
        if (this.presenter == null) {
            presenter = new CommentPresenter(this);
        }
        return this.presenter;
    }

    @Override
    public void onItemLongClick(int position) {
        // The position is stored before the menu opens so the delete branch can pass it to
        // deleteComment.
        pendingPosition = position;
        DynamicComment comment = this.presenter.selectComment(position);
        showCommentMenu(comment);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // onCreateDialog calls setStyle again before super.onCreateDialog builds the dialog, so
        // base_bottom_dialog is the style in effect.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.base_bottom_dialog);
        dialog = super.onCreateDialog(bundle);
        getPresenter();
        dialog.setCanceledOnTouchOutside(true);
        // The soft keyboard neither resizes nor pans this window.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params are set on the root explicitly before
        // returning.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dynamic_video_comment, null, false);
        commentCountView = view.findViewById(R.id.txt_dynamic_video_num);
        closeButton = view.findViewById(R.id.iv_comment_colse);
        emptyLayout = view.findViewById(R.id.rl_empty);
        sendButton = view.findViewById(R.id.tv_send);
        emoticonButton = view.findViewById(R.id.iv_emoticon);
        contentEditText = view.findViewById(R.id.et_content);
        commentCloseLayout = view.findViewById(R.id.rl_comment_colse);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        commentList = view.findViewById(R.id.recyclerview);
        rootLayout = view.findViewById(R.id.relativeLayout);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        commentList.setItemAnimator(animator);
        // Uses the context from bindDynamic, not getContext(), so it is null if bindDynamic has
        // not run.
        commentList.setLayoutManager(new CustomGridLayoutManager(this.context, 1));
        commentAdapter = new CommentAdapter(this.context, this.presenter);
        commentList.setAdapter(commentAdapter);
        contentEditText.setHint("有爱的评论，说点好听的!");
        sendButton.setText("评论");
        closeButton.setOnClickListener(clickListener);
        contentEditText.setOnClickListener(clickListener);
        emoticonButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        rootLayout.setOnClickListener(clickListener);
        commentList.setNestedScrollingEnabled(false);
        // Shows the closeable tip row only while isCommentTipShown is true for this user and date
        // key.
        if (isCommentTipShown()) {
            commentCloseLayout.setVisibility(View.VISIBLE);
        } else {
            commentCloseLayout.setVisibility(View.GONE);
        }
        // Pull-to-refresh is off, so only load-more can start from a gesture and call
        // presenter.loadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (presenter != null) {
                    presenter.loadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (presenter != null) {
                    presenter.refreshComments();
                }
            }
        });
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The send button is visible only while the field holds text.
                if (charSequence.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers CustomBus events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    // 1002: send the comment from the input dialog, 1000: set the reply target, 1001: set the input hint
    @Subscribe
    public void onEventMainThread(final CustomBus bus) {
        if (bus.what == 1002) {
            if (bus.getMsg() instanceof DynamicComment) {
                // The send is deferred by 800 on the main executor, and the message is read again
                // inside the runnable. Ids of 0 and 0 send a top-level comment, as in the send
                // button branch.
                Objects.requireNonNull(CoreExecutor.INSTANCE.getMainExecutor()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DynamicComment comment = (DynamicComment) bus.getMsg();
                        if (comment.getUser_id() == 0 && comment.getId() == 0) {
                            sendComment("", "", comment.getContent());
                        } else {
                            sendComment(String.valueOf(comment.getUser_id()), String.valueOf(comment.getId()), comment.getContent());
                        }
                    }
                }, 800);

            }
        } else if (bus.what == 1000) {
            if (bus.getMsg() instanceof DynamicComment) {
                // The event's comment becomes the reply target, and its saved text is put back
                // into the field.
                this.selectedComment = (DynamicComment) bus.getMsg();
                this.contentEditText.setText(this.selectedComment.getCharSequence());
            }
        } else if (bus.what == 1001 && (bus.getMsg() instanceof String)) {
            String msg = (String) bus.getMsg();
            this.contentEditText.setHint(msg);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final View view = getView();
        // Deferred with post so the view has been measured before its height is read.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Fit the bottom sheet behaviour to the measured content height
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                BottomSheetBehavior behavior = (BottomSheetBehavior) layoutParams.getBehavior();
                // Dragging is turned off, and a peek height equal to the content height lets the
                // whole sheet show in its collapsed state.
                behavior.setDraggable(false);
                behavior.setPeekHeight(view.getMeasuredHeight());
            }
        });
    }

    public final void showInputDialog() {
        // Opens the input dialog through the presenter's navigator and posts an ActionEvent
        // marking that dialog as shown.
        presenter.getNavigator().open(InputCommentDialog.class);
        EventBus.getDefault().post(new ActionEvent<>("INPUT_COMMENT_DIALOG", true));
    }

    @SuppressLint("SetTextI18n")
    public void updateCommentCount() {
        // comment_num is a string, e.g. "12" shows as "(12)"; null or empty leaves the label
        // unchanged.
        if (presenter.getDynamic() != null && !TextUtils.isEmpty(presenter.getDynamic().getComment_num())) {
            this.commentCountView.setText("(" + presenter.getDynamic().getComment_num() + ")");
        }
    }

    @Override
    public void requestDataFinish() {
        // refreshLayout is null until onCreateView runs, and presenter callbacks can arrive before
        // that. Both the load-more and the refresh states are ended.
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showNow(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        super.showNow(fragmentManager, tag);
        // When no Dynamic was bound, the sheet closes right after being shown.
        if (dynamic == null) {
            onDismiss(dialog);
        }
    }

    @Override
    public void showToast(String message) {
        ToastHelper.getInstance().showMessageToast(message);
    }

    @Override
    public void onItemClick(int position) {
        // The clicked comment becomes the reply target; a null result leaves it null and does
        // nothing more.
        selectedComment = presenter.selectComment(position);
        if (selectedComment == null) {
            return;
        }
        // While the presenter is in its replying state, the click only clears that flag and opens
        // nothing.
        if (presenter.isReplying()) {
            presenter.setReplying(false);
            return;
        }
        if (inputCallback != null) {
            inputCallback.onInputToggled(true);
        }
        // Clicking your own comment posts null, so the input dialog opens with no reply target.
        // Clicking another user's comment clears its draft text and posts it as the target.
        if (selectedComment.getUser_id() == presenter.getCurrentUser().getId()) {
            presenter.getManager().post("dialogComment", null);
            showInputDialog();
        } else {
            selectedComment.setCharSequence("");
            presenter.getManager().post("dialogComment", selectedComment);
            showInputDialog();
            if (inputCallback != null) {
                inputCallback.onInputToggled(true);
            }
        }
    }

    /**
     * This method and the ones below it delegate the CommentView progress, network and toast
     * callbacks to BaseView's static helpers.
     */
    @Override
    public void hideProgress() {
        BaseView.hideProgress(this);
    }

    @Override
    public void netUnable() {
        BaseView.netUnable(this);
    }

    @Override
    public void netUnablePrompt() {
        BaseView.netUnablePrompt(this);
    }

    @Override
    public void requestDataFail(String message) {
        BaseView.requestDataFail(this, message);
    }

    @Override
    public void showProgress() {
        BaseView.showProgress(this);
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean canceledOnTouchOutside) {
        BaseView.showProgress(this, resId, cancelable, canceledOnTouchOutside);
    }

    @Override
    public void showToast(int resId) {
        BaseView.showToast(this, resId);
    }

    @Override
    public void startRequestData() {
        BaseView.startRequestData(this);
    }

    /**
     * Told with true each time a tap or menu choice opens the input dialog.
     */
    public interface CommentInputCallback {
        void onInputToggled(boolean enabled);
    }
}
