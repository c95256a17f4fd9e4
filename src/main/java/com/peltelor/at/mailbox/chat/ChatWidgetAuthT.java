/*
 * Runs a one-to-one chat screen as a widget: onCreateContent inflates the layout and finds the
 * views, onAfterCreate reads the UserForm parameter, builds a ConcatAdapter of message rows plus a
 * footer adapter and loads history, and onDestroy releases it all. User actions from the header,
 * the input bar, the attachment grid, menus and EventBus events are passed to ChatPresenter, which
 * reports back through the ChatView methods here. Every scroll to the bottom goes through
 * scrollHandler, and a request is dropped while another is still pending. The gift panel and the
 * input panels share the giftPending flag, so a gift request waits until the input panels have
 * closed.
 */
package com.peltelor.at.mailbox.chat;

import voice.UserInfoHolder;
import voice.VoiceListener;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppSession;

import app.api.BaseApiProvider;
import app.api.ApiProvider;
import app.chat2.ChatAdapter;
import chat.ChatPresenter;
import app.chat2.ChatTextMsgAdapter;
import app.chat2.ChatView;
import app.executor.ExecutorFacade;
import app.permission.PermissionManager;
import app.permission.PermissionRequester;
import app.ui2.DialogCallback;
import app.ui2.DoubleClickListener;
import gift.GiftCallbackHelper;
import app.config.AppConfig2;
import attach.AttachListener;
import category.CategoryItem;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import chatinput.ChatInputDefaults;
import redpacket.RedPacketDialogDefaults;
import util.ThreadUtils;
import titlebar.TitleBarHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.braletia.chatinputau.ChatInput;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.Util;
import com.luck.picture.lib.entity.LocalMedia;
import com.peltelor.main.at.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.LoveFlowerDialog;
import com.bravatro.kiwi.dialog.QuickReplyRemarkDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.SelectTopicDialog;
import com.bravatro.kiwi.view.ScrollLayoutManager;
import com.bravatro.kiwi.view.WsTipView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatWidgetAuthT extends BaseWidget implements ChatView {

    /**
     * Conversation-list row for this peer. updateCount looks it up by user id the first time it is
     * needed, and the pin item is left out of the menu while it is null.
     */
    public ChatListDM chatListItem;
    /**
     * Message code used for scroll requests. postScrollMessage sends nothing while a message with
     * this code is queued, and onDestroy removes any that are still queued.
     */
    public int scrollWhat = 2;
    public RecyclerView recyclerView;
    public UserInfoHolder userInfoHolder;
    public AnsenTextView newMessageView;
    public LinearLayoutManager layoutManager;
    /**
     * Holds chatAdapter followed by footerAdapter, so the footer rows come after all message rows
     * in adapter positions.
     */
    public ConcatAdapter concatAdapter;
    public ChatAdapter chatAdapter;
    public String logTag = "chat";
    public UserForm userForm;
    public ChatPresenter presenter;
    public GiftView giftView;
    public View followGuideLayout;
    public ImageLoader imageLoader;
    public TextView titleTextView;
    public View titleLayout;
    public TextView unreadCountView;
    public QuickReplyRemarkDialog quickReplyDialog;
    public ChatInput chatInput;
    public LinearLayout topTagsLayout;
    public TextView p2pChatTipView;
    public ChatTextMsgAdapter footerAdapter;
    /**
     * Row of the red packet whose dialog was opened most recently. The dialog's onOpen callback
     * reads it only when tapped, so a later showRedPacket call replaces the row that will be
     * grabbed.
     */
    public int redPacketPosition;
    /**
     * Row of the audio message in the current playback chain, where -1 means none.
     * playNextUnreadAudio sets it back to -1 when the chain ends.
     */
    public int playingAudioPosition = -1;
    /**
     * Set once the follow guide has been shown, so updateFollowGuide does not schedule it again
     * for the life of the widget.
     */
    public boolean followGuideShown;
    /**
     * Set by onScrolled after a large scroll step and cleared when the list next becomes idle.
     */
    public boolean autoScrolling;
    /**
     * Set when a gift is requested while an input panel is open. onPanelHidden clears it and then
     * resets the gift panel.
     */
    public boolean giftPending;
    /**
     * True only until the first onResume, which passes it to registerResume and then clears it.
     */
    public boolean firstResume = true;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the widget. Messages with any code other than scrollWhat are ignored.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == scrollWhat) scrollToBottom();
        }
    };

    /**
     * Receives recording events from the chat input. Each event sets or resets the presenter's
     * "audio" input state, so the presenter knows whether a recording is in progress.
     */
    public VoiceListener voiceRecordListener = new VoiceListener() {
        @Override
        public void onToast(String msg) {
            showToast(msg);
        }

        @Override
        public void onRecordStart() {
            presenter.beginRecording("audio");
            UserInfoHolder holder = userInfoHolder;
        }

        @Override
        public void onRecordError(String msg) {
            MLog.i("devlog", "录音出错啦!");
            showToast(R.string.record_error);
            presenter.resetInput("audio");
        }

        @Override
        public void onRecordStop() {
            presenter.resetInput("audio");
        }

        // The input state is reset before the file is sent, so the recording indicator clears even
        // if sending takes time.
        @Override
        public void onRecordFinish(String path, long duration) {
            MLog.i("devlog", "录音完成");
            presenter.resetInput("audio");
            presenter.sendAudio(path, duration);
        }

        @Override
        public void onTooShort() {
            MLog.i("devlog", "录音时间太短了。。。");
        }

        @Override
        public void onRecordTick() {
        }

        @Override
        public void onVolumeChanged() {
        }

        @Override
        public void onRecordIdle() {
        }


        // Recording is refused while the app session is busy. The same check also guards
        // startCamera and tapping an audio message in showItemMenu.
        @Override
        public boolean canRecord() {
            return !AppSession.getInstance().isBusy();
        }

        // Returns false when RECORD_AUDIO is already granted, which lets recording go ahead.
        // Otherwise it starts a permission request and returns true.
        @Override
        public boolean requestPermission() {
            if (PermissionManager.getInstance().hasPermissions(Manifest.permission.RECORD_AUDIO)) {
                return false;
            }

            PermissionRequester.getInstance2().requestRecordAudio(null, true);
            return true;
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state (0, SCROLL_STATE_IDLE) is handled, so drags and flings in
            // progress are ignored here.
            if (newState != 0) return;
            // The idle state that ends an auto-scroll clears the flag. If the presenter has no
            // user yet, the method returns early and the new-message badge is left as it is.
            if (autoScrolling) {
                autoScrolling = false;
                if (presenter.getUser() == null) return;
            }
            if (isAtListBottom()) {
                setVisibility(R.id.atv_new_message, View.GONE);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The difference of the two deltas is compared against 50. For example, dx 0 and dy 60
            // gives 60, so the flag is set; dx 10 and dy 40 gives 30, so nothing happens.
            if (Math.abs(dx - dy) > 50 && !autoScrolling) {
                autoScrolling = true;
                presenter.getUser();
            }
        }
    };

    /**
     * Taps reach onClick and are dispatched by view id; onNormalClick does nothing. The
     * iv_close_tip branch has no action.
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                // Saves the draft and posts the exit event before the widget closes.
                exitChat();
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                if (presenter.getUser() == null) {
                    return;
                }
                MLog.d("devtrace", "用户资料:" + "    " + presenter.getUser());
                presenter.getRouter().openUserInfo(presenter.getUser());

            } else if (v.getId() == R.id.iv_close_tip) {

            } else if (v.getId() == R.id.tv_follow) {
                presenter.toggleFollow();
            } else if (v.getId() == R.id.iv_close_follow) {
                hideFollowGuide();
                // Hides the guide locally and reports the dismissal to the core API, with the peer
                // id sent as a string.
                BaseApiProvider.getCoreApi().postRequest(String.valueOf(presenter.getUserId()), "guide_follow", "guide_follow", 0, null);
            } else if (v.getId() == R.id.atv_new_message) {
                setVisibility(R.id.atv_new_message, View.GONE);
                // Hides the badge first so it does not stay visible during the 300 ms delayed
                // scroll.
                postScrollMessage(300);
            } else if (v.getId() == R.id.tv_p2p_chat_tip) {
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                // Opens the complaint page URL from the peer's profile; the tap is ignored while
                // no user is loaded.
                presenter.getRouter().openUrl(user.getComplain_url());
            }
        }

        @Override
        public void onNormalClick(View v) {
        }
    };

    public ChatWidgetAuthT(Context context) {
        super(context);
    }

    public ChatWidgetAuthT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatWidgetAuthT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The topic listener is built but never kept
    {
        new SelectTopicDialog.TopicListener() {
            @Override
            public void onSelect(String content) {
                presenter.sendQuickText(content, "topic");
            }

            @Override
            public void onDismiss() {

            }
        };
    }

    /**
     * Shared by the "more" menu built in updateCount and the abilities menu built in
     * showCategoryDialog. Each selected item is dispatched on its type string.
     */
    public SelectCategoryDialog.CategoryListener categoryDialogListener = new SelectCategoryDialog.CategoryListener() {
        @Override
        public void onCategorySelected(int result, CategoryItem result1) {
            // A video or audio call goes through its dialog button when that button has a tip
            // popup: error code -2 is set and the button is handed to updateDialogButton. Without
            // such a button the call starts directly. showAbilities uses the same rule for video.
            if ("video".equals(result1.getType())) {
                DialogButton dialogData = presenter.findDialogButton("video");
                if (dialogData != null && dialogData.getTip_popup() != null) {
                    dialogData.setError_code(-2);
                    presenter.updateDialogButton(dialogData, false);
                } else {
                    presenter.call("video");
                }
            } else if ("audio".equals(result1.getType())) {
                DialogButton dialogData = presenter.findDialogButton("audio");
                if (dialogData != null && dialogData.getTip_popup() != null) {
                    dialogData.setError_code(-2);
                    presenter.updateDialogButton(dialogData, false);
                } else {
                    presenter.call("audio");
                }
            } else if (TextUtils.equals(result1.getType(), "report")) {
                presenter.getRouter().openReport(presenter.getUser().getId());
            } else if (TextUtils.equals(result1.getType(), "change_black")) {
                presenter.blockUser();
            } else if (TextUtils.equals(result1.getType(), "change_follow")) {
                presenter.toggleFollow();
            } else if (TextUtils.equals(result1.getType(), "look_person_info")) {
                presenter.getRouter().openUserDetail(presenter.getUserId());
            }else if (TextUtils.equals(result1.getType(), "setting_top")) {
                presenter.setTopChat(chatListItem);
            } else if (TextUtils.equals("feed_forbidden", result1.getType())) {
                // The item's value is cast to Integer and the opposite is sent: a value of 1 sends
                // 0, and any other value sends 1.
                int value = (Integer) result1.getValue();
                presenter.setFeedForbidden(value== 1 ? 0:1);
            }
        }

    };

    // The banner listener is built but never kept
    {
        new BaseSliderView.BannerClickListener() {
            @Override
            public void onBannerClick(BaseSliderView bannerItem) {
                String aUrl = bannerItem.getRedirectUrl();
                if (!TextUtils.isEmpty(aUrl)) {
                    presenter.getNavigator().openUrl(aUrl);
                }

            }
        };
    }

    /**
     * Closes the widget when the confirm dialog is accepted. showUserInfo attaches it to the
     * sealed-account notice.
     */
    public DialogCallback confirmDialogListener = new DialogCallback() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    /**
     * Opens the quick-reply remark dialog for a message, but only after the presenter config
     * allows it. With no config it returns silently, and a non-empty create tip is shown as a
     * toast instead of the dialog.
     */
    @Override
    public void updateMessage(ChatMsgDM message) {
        if (presenter.getConfig() == null) {
            return;
        }
        if (!TextUtils.isEmpty(presenter.getConfig().getCreate_tip())) {
            showToast(presenter.getConfig().getCreate_tip());
            return;
        }
        if (message.isAudio()) {
            Audio audio = message.getAudio();
            // A limit of zero or less disables that check. For example, with a maximum of 60 a
            // 75-second clip is rejected, and with a minimum of 3 a 2-second clip is rejected.
            if (presenter.getConfig().getMax_duration() > 0 && audio.getDuration() > presenter.getConfig().getMax_duration()) {
                showToast("快捷语音不能超过" + presenter.getConfig().getMax_duration() + "秒哦～");
                return;
            }
            if (presenter.getConfig().getMin_duration() > 0 && audio.getDuration() < presenter.getConfig().getMin_duration()) {
                showToast("快捷语音不能少于" + presenter.getConfig().getMin_duration() + "秒哦～");
                return;
            }
        }
        // The dialog is created once and reused. Its rules and message are bound again on every
        // call, so a config change is picked up on the next open.
        if (quickReplyDialog == null) {
            quickReplyDialog = new QuickReplyRemarkDialog(getActivity(), remarkCallback);
            quickReplyDialog.setTitle("添加快捷语音备注");
        }
        quickReplyDialog.setRules(presenter.getConfig().getRemark_tip(), presenter.getConfig().getMax_length(), presenter.getConfig().getMin_length());
        quickReplyDialog.bindMessage(message);
        quickReplyDialog.show();
    }

    @Override
    public void addMessage(ChatMsgDM chatMsg) {

    }

    /**
     * Shows the failure toast and hides the progress indicator in the row if that row is laid out.
     * It then continues the unread-audio chain.
     */
    @Override
    public void scrollToPosition(int position) {
        showToast("加载失败，请重试！");

        if (layoutManager == null) return;
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null) {
            setVisibility(view.findViewById(R.id.progress_status), View.GONE);
        }
        playNextUnreadAudio();
    }

    /**
     * count is the adapter index of the last message: size - 1 plus the loaded offset. With 20
     * messages and offset 0, it jumps straight to 18 and then smooth-scrolls to 19, so the
     * animation covers one row. An empty list with offset 0 gives count -1, and nothing scrolls.
     */
    public void scrollToBottom() {
        MLog.i("devlog", "ChatWidget 滚动到底部");
        final int count = presenter.getMessages().size() - 1 + presenter.getLoadedOffset();
        int offset = count - 1;
        if (offset > 0) recyclerView.scrollToPosition(offset);
        if (count >= 0) recyclerView.smoothScrollToPosition(count);
    }

    /**
     * canScrollVertically(1) is false when the list cannot move further down, so that counts as
     * the bottom. A missing list also counts as the bottom. isAtListBottom uses the same test.
     */
    public boolean isScrollBottom2() {
        if (recyclerView == null) return true;
        return !recyclerView.canScrollVertically(1);
    }

    @Override
    public void setInputEnabled(boolean canChat) {
        // The bottom state is read before the footer is refreshed, so rows the footer adds cannot
        // change the result.
        boolean scrollBottom = isScrollBottom2();
        if (footerAdapter != null) footerAdapter.notifyDataSetChanged();
        if (scrollBottom && canChat) {
            postScrollMessage(300);
        }
    }

    /**
     * isFastClick drops repeated taps that come too quickly, so one tap cannot start two calls.
     */
    public void callChatAction(String func) {
        if (AppConfig2.isFastClick()) return;
        presenter.call(func);
    }

    /**
     * Dispatches a tapped row by message type. A null message and the types not listed do nothing.
     * Audio playback is skipped while the session is busy.
     */
    @Override
    public void showItemMenu(View anchor, int position) {
        ChatMsgDM message = presenter.getMessage(position);
        if (message == null) return;
        if (message.isAudio()) {
            if (AppSession.getInstance().isBusy()) {
                return;
            }
            playAudioMessage(position, anchor);
        } else if (message.isImage()) {
            previewImages(position);
        } else if (message.isDialogVideo()) {
            callChatAction("video");
        } else if (message.isDialogAudio()) {
            callChatAction("audio");
        } else if (message.isRedPacket()) {
            openRedPacket(position);
        }
    }

    /**
     * Hides the row's progress indicator. If the row is the audio being played, it calls
     * playAudioMessage again with the row view, which is null when the row is not laid out.
     */
    @Override
    public void setMessageCount(int position) {
        if (layoutManager == null) return;
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null) {
            setVisibility(view.findViewById(R.id.progress_status), View.GONE);
        }
        if (playingAudioPosition == position) {
            playAudioMessage(position, view);
        }
    }

    /**
     * Guarded against fast repeat taps. The action code is passed to the presenter unchanged;
     * requestDice below works the same way.
     */
    public void requestGuessingGame() {
        if (AppConfig2.isFastClick()) return;
        presenter.requestAction(15);
    }

    public void startCamera() {
        if (AppSession.getInstance().isBusy()) {
            return;
        }
        PictureSelectUtil.openCamera();
    }

    /**
     * The title changes only while the activity can still be used and a user is given.
     */
    @Override
    public void showGiftUser(User user) {
        if (Util.isActivityUseable(getActivity()) && user != null){
            setText(R.id.txt_top_center, user.getShowName());
        }
    }

    /**
     * Refreshes the presenter data and closes the remark dialog if it was ever created, then shows
     * the tip.
     */
    @Override
    public void showTips(String tips) {
        presenter.refreshData();
        if (quickReplyDialog != null) {
            quickReplyDialog.dismiss();
        }
        showToast(tips);
    }

    @Override
    public void showUserInfo(User user) {
        // handleUserLoaded runs before the null and activity checks, so it is also called with a
        // null user.
        handleUserLoaded(user);
        if (!Util.isActivityUseable(getActivity()) || user == null) return;
        presenter.refreshData();

        setText(titleTextView, user.getShowName());
        if (!user.isHidden_dialog_icon()) {
            showDialogIcon();
        }

        UserDynamic feedPB = user.getNewest_feed();
        if (feedPB != null) {
            presenter.saveNewestFeed(feedPB);
        }

        // 更新引导关注气泡
        updateFollowGuide(user.isGuide_follow());
        if (user.isSealAccount()) {  // 已被封号
            // Confirming this notice calls finish through confirmDialogListener.
            CustomConfirmDialog dialog = new CustomConfirmDialog(getContext(), user.getStatus_text());
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setCallback(confirmDialogListener);
            dialog.show();
        }

        if (userForm != null && TextUtils.isEmpty(userForm.getAvatar_url())) {
            TextUtils.isEmpty(user.getAvatar_url());
        }
        // Old tag views are removed only when a non-empty list arrives, so a null or empty list
        // keeps the previous tags. Each tag is 16dp high and as wide as its image, with a 5dp left
        // gap on every tag but the first.
        List<String> listPB = user.getChat_top_tags();
        if (listPB != null && listPB.size() > 0) {
            topTagsLayout.removeAllViews();
            for (int i = 0; i < listPB.size(); i++) {
                String tagPB = listPB.get(i);
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayHelper.dp2px(16));
                if (i != 0) layoutParams.leftMargin = DisplayHelper.dp2px(5);
                imageView.setLayoutParams(layoutParams);
                imageLoader.loadImage(tagPB, imageView);
                topTagsLayout.addView(imageView);
            }
        }

    }

    @Override
    public void showUnreadCount(int position) {
        if (chatAdapter != null) chatAdapter.notifyItemChanged(position);
    }

    /**
     * Schedules the follow guide only when the user is loaded, not yet followed, the server asks
     * for the guide and it has not been shown. A delay of 0 runs the check on a later pass of the
     * UI loop, where the follow state is checked again before the layout is shown.
     */
    public void updateFollowGuide(boolean guideFollow) {
        if (presenter.getUser() != null && !presenter.getUser().isFollowing() && guideFollow && !followGuideShown) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter.getUser() != null && !presenter.getUser().isFollowing()) {
                        followGuideShown = true;
                        setVisibility(followGuideLayout, View.VISIBLE);
                    }
                }
            }, 0);
        }
    }

    public final void requestDice() {
        if (AppConfig2.isFastClick()) return;
        presenter.requestAction(16);
    }

    /**
     * Status 0 opens the packet through the presenter; any other status opens its client URL. The
     * message at the position must exist.
     */
    public final void openRedPacket(int position) {
        ChatMsgDM msgPB = presenter.getMessage(position);
        if (msgPB.getRedPacket().getStatus() == 0) {
            presenter.openPendingRedPacket(position);
        } else {
            presenter.openUrl(msgPB.getRedPacket().getClient_url());
        }
    }

    public final void playAudioMessage(int position, View anchor) {}

    /**
     * An intimacy interaction without intimacy info is ignored; otherwise only its follow-guide
     * flag is used.
     */
    @Override
    public void showInteraction(InterAction interAction) {
        if (interAction.isIntimacy() && interAction.getIntimacy_info() == null) {
            return;
        }
        updateFollowGuide(interAction.isGuide_follow());
    }

    public final void handleUserLoaded(User pb) {}

    /**
     * Saves the typed draft so that loadDraft in onAfterCreate can restore it next time. It then
     * posts the integer event to EventBus.
     */
    public void exitChat() {
        if (chatInput != null) {
            chatInput.saveDraft();
        }
        EventBus.getDefault().post(24);
    }

    /**
     * Opens the profile of the sender of the tapped row.
     */
    @Override
    public void showBadge(int position) {
        presenter.getRouter().openUserDetail(presenter.getMessage(position).getSender_id());
    }

    /**
     * Collects image messages by the tapped message's created_at, or by the current time when the
     * row is missing. Their large URLs go into LocalMedia items, and the preview opens at the
     * tapped image. For example, with ids A, B and C and B tapped, pathIndex is 1. If no id
     * matches, it opens at 0. Any exception is logged and no preview is shown.
     */
    public final void previewImages(int position) {
        try {
            ChatMsgDM chatMsgPB = presenter.getMessage(position);
            long created_at = System.currentTimeMillis();
            if (chatMsgPB != null) {
                created_at = chatMsgPB.getCreated_at();
            } else {
                MLog.i("chat", "showImages get item is null");
            }
            List<ChatMsgDM> images = presenter.getImageMessages(created_at);
            List<LocalMedia> resultImages = new ArrayList<>();
            int pathIndex = 0;
            for (int i = 0; i < images.size(); i++) {
                if (chatMsgPB != null && TextUtils.equals(chatMsgPB.getId(), images.get(i).getId())) {
                    pathIndex = i;
                }
                LocalMedia itemImage = new LocalMedia();
                itemImage.setMimeType("image/jpeg");
                itemImage.setPath(images.get(i).getImage().getBig_url());
                resultImages.add(itemImage);
                MLog.i("chat", "PictureSelectUtil.preview image path " + images.get(i).getImage().getBig_url() + " created_at:" + images.get(i).getCreated_at());
            }
            MLog.i("chat", "PictureSelectUtil.preview image size:" + resultImages.size());
            PictureSelectUtil.preview(pathIndex, resultImages);
        } catch (Exception e) {
            MLog.i("chat image ", e.getMessage());
        }
    }

    /**
     * Hides the follow guide if it is on screen when the list refreshes.
     */
    @Override
    public void refreshMessages() {
        if (followGuideLayout != null && followGuideLayout.isShown()) hideFollowGuide();
    }

    /**
     * Creates the presenter and image loader once; later calls return the same presenter. Most
     * methods here use the presenter field directly, so this must have run before them.
     */
    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) presenter = new ChatPresenter(this);
        if (imageLoader == null) imageLoader = new ImageLoader(-1);
        return presenter;
    }

    /**
     * A request made while one is pending is dropped, even if its delay is shorter. For example,
     * post(300) and then post(100) 50 ms later still scrolls at 300 ms.
     */
    public void postScrollMessage(long delay) {
        if (scrollHandler.hasMessages(scrollWhat)) return;
        scrollHandler.sendEmptyMessageDelayed(scrollWhat, delay);
    }

    /**
     * Noble level 8 or higher asks the server for the feed status first. Lower levels open the
     * menu with -1, which adds no feed item.
     */
    public void getUserFeedSealStatus() {
        if (presenter.getSelfUser().getNoble_level() >= 8) {
            presenter.requestFeedSeal();
        } else {
            updateCount(-1);
        }
    }

    /**
     * A null response or one with an empty dialog list is ignored. A click shows the list as a
     * menu; otherwise a video call starts under the same tip-popup rule as the menu.
     */
    @Override
    public void showAbilities(AbilitiesP pb, boolean isclick) {
        if (pb == null) {
            return;
        }
        if (pb.getDialog() == null) return;
        if (pb.getDialog().size() < 1) return;
        if (isclick) {
            showCategoryDialog(pb.getDialog());
        } else {
            DialogButton dialogData = presenter.findDialogButton("video");
            if (dialogData != null && dialogData.getTip_popup() != null) {
                dialogData.setError_code(-2);
                presenter.updateDialogButton(dialogData, false);
            } else {
                presenter.call("video");
            }
        }
    }

    /**
     * Builds the "more" menu in a fixed order: remark, pin (only when a list row exists), profile,
     * follow toggle, feed item, report, block toggle and cancel. Labels follow the current state.
     * Type 1 adds the forbid label, 0 adds the unforbid label, and any other type adds no feed
     * item. No branch in the listener handles "add_remark" or "cancle", so choosing them makes no
     * presenter call.
     */
    @Override
    public void updateCount(final int type) {
        if (presenter.getUser() == null) {
            return;
        }

        if (chatListItem == null) {
            chatListItem = ChatListDM.findByUserId(presenter.getUserId());
        }

        List<CategoryItem> list = new ArrayList<>();
        list.add(new CategoryItem(getString(R.string.add_remark), "add_remark", -1));
        if (chatListItem != null) {
            list.add(new CategoryItem(getString(chatListItem.getStatus() == 1 ?R.string.cancel_top:R.string.open_top), "setting_top", -1));
        }
        list.add(new CategoryItem(getString(R.string.find_data), "look_person_info", -1));
        list.add(new CategoryItem(getString(presenter.getUser().isFollowing() ? R.string.cancel_follow:R.string.follow), "change_follow", -1));
        if (type==1){
            list.add(new CategoryItem(getString(R.string.feed_forbidden), "feed_forbidden", -1,type));
        }else   if (type==0){
            list.add(new CategoryItem(getString(R.string.feed_unforbidden), "feed_forbidden", -1,type));
        }
        list.add(new CategoryItem(getString(R.string.report), "report", -1));
        list.add(new CategoryItem(getString(presenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        list.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog dialog = new SelectCategoryDialog(mActivity, list);
        dialog.setListener(categoryDialogListener);
        dialog.show();
    }

    /**
     * Each server button becomes a black item, and its type is copied only when it is not empty. A
     * typeless cancel item in the title color is added last.
     */
    public void showCategoryDialog(List<DialogButton> list) {
        List<CategoryItem> items = new ArrayList<>();
        for (DialogButton pb : list) {
            CategoryItem item = new CategoryItem(pb.getTitle(), getResources().getColor(R.color.black_color));
            if (!TextUtils.isEmpty(pb.getType())) {
                item.setType(pb.getType());
            }
            items.add(item);
        }
        items.add(new CategoryItem("取消", getResources().getColor(R.color.title_color)));
        SelectCategoryDialog dialog = new SelectCategoryDialog(getContext(), items);
        dialog.setListener(categoryDialogListener);
        dialog.show();
    }

    /**
     * Wires the listeners onto views that onCreateContent found, so it relies on that having run
     * first. The tip view gets its click listener directly, not through setViewOnClick.
     */
    @Override
    public void addViewAction() {
        super.addViewAction();
        chatInput.setVoiceListener(voiceRecordListener);
        chatInput.setCallback(inputCallback);
        giftView.setCallback(giftCallback);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        setViewOnClick(R.id.iv_close_tip, clickListener);
        setViewOnClick(R.id.tv_follow, clickListener);
        setViewOnClick(R.id.iv_close_follow, clickListener);
        setViewOnClick(R.id.atv_new_message, clickListener);
        recyclerView.addOnScrollListener(scrollListener);
        p2pChatTipView.setOnClickListener(clickListener);
    }

    /**
     * The guide becomes INVISIBLE, keeping its space, only when the exit animation ends.
     * clearAnimation cancels any animation still running before the exit starts.
     */
    public void hideFollowGuide() {
        Animation hide = AnimationUtils.loadAnimation(getContext(), R.anim.top_dialog_exit);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(followGuideLayout, View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        followGuideLayout.clearAnimation();
        followGuideLayout.startAnimation(hide);
    }

    /**
     * Does nothing when b is false or the badge is already visible. On the main executor, the
     * badge is shown only if the list is not at the bottom.
     */
    @Override
    public void setTopVisible(boolean b) {
        if (b && !newMessageView.isShown()) {
            ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (!isScrollBottom2()) {
                        setVisibility(R.id.atv_new_message, View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * The first argument is passed to RecyclerView as the start position and the second as the
     * number of inserted rows.
     */
    @Override
    public void updateLoadingRange(int founded, int positionStart) {
        if (chatAdapter != null) chatAdapter.notifyItemRangeInserted(founded, positionStart);
    }

    /**
     * Runs on the main executor. The log reads the bottom state before the refresh, while the
     * scroll check reads it after notifyDataSetChanged. It scrolls when forced or when at the
     * bottom, and returns early if the list has no layout manager.
     */
    public final void refreshListAndScroll(final boolean forceScroll) {
        MLog.i("chat", "111 isScrollBottom() " + isScrollBottom2());
        ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter != null)
                    chatAdapter.notifyDataSetChanged();
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager == null) return;
                if (forceScroll || isScrollBottom2()) {
                    postScrollMessage(300);
                }
            }
        });
    }

    /**
     * Raises the bottom container to 51dp while recording and returns it to 15dp otherwise. The
     * cast requires its parent to be a RelativeLayout.
     */
    @Override
    public void setRecording(boolean recording) {
        final View content = findViewById(R.id.ll_end_container);
        RelativeLayout.LayoutParams layoutParams = null;
        if (content != null) {
            layoutParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
        }
        if (recording) {
            if (layoutParams != null) {
                layoutParams.bottomMargin = DisplayHelper.dp2px(51);
            }
        } else {
            if (layoutParams != null) {
                layoutParams.bottomMargin = DisplayHelper.dp2px(15);
            }
        }
        if (content != null) content.requestLayout();
    }

    @Override
    public void showChatInfo(Chat has_chat) {

    }

    @Override
    public void showNoMore() {

    }

    /**
     * Releases the input and gift views and nulls the fields. Later calls such as
     * dispatchTouchEvent, clearInputContent, onSend and clearInput then skip them through their
     * null checks.
     */
    public final void releaseViews() {
        if (chatInput != null) {
            chatInput.release();
            chatInput.setCallback(null);
            inputCallback = null;
            chatInput = null;
        }
        if (giftView != null) {
            giftView.release();
            giftView = null;
        }
    }

    public void scheduleScrollToBottom() {
        postScrollMessage(100);
    }

    public final void resetGiftState() {}

    /**
     * Looks forward from the current row for the first audio message with status 2 that was not
     * sent by this user, and plays it. For example, with 10 messages and row 3 playing, a
     * self-sent audio at 4 and a received status-2 audio at 5, it plays 5. With row 9 of 10
     * playing, it resets to -1. If no match is found, it also resets to -1.
     */
    public final void playNextUnreadAudio() {
        if (playingAudioPosition == -1) return;
        if (layoutManager == null) return;
        if (playingAudioPosition >= presenter.getMessages().size() - 1) {
            playingAudioPosition = -1;
            return;
        }
        final int startIndex = playingAudioPosition + 1;
        boolean isPlayNewAudio = false;
        // Plays the next received audio message with status 2
        for (int i = startIndex; i < presenter.getMessages().size(); i++) {
            ChatMsgDM chatMsgDM = presenter.getMessage(i);
            if (chatMsgDM.isAudio() &&
                    chatMsgDM.getStatus() == 2 &&
                    !chatMsgDM.isSelfSend()) {
                isPlayNewAudio = true;
                playAudioMessage(i, layoutManager.findViewByPosition(i));
                break;
            }
        }
        if (!isPlayNewAudio) {
            playingAudioPosition = -1;
        }
    }

    /**
     * Every touch reaches the chat input before normal dispatch, and the dispatch result is not
     * changed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showRedPacket(RedPacket packet, int position) {
        redPacketPosition = position;
        // A packet that is already opened, or one sent by this user, opens its client URL. Only an
        // unopened packet from the peer shows the grab dialog.
        if (packet.getStatus() != 0 || presenter.getMessage(position).isSelfSend()) {
            presenter.openUrl(packet.getClient_url());
        } else {
            new RedPacketDialog(getContext(), packet).setOnPacketCallback(new RedPacketDialog.OpenCallback() {
                @Override
                public void onOpen(RedPacket pb) {
                    presenter.grabRedPacket(pb, redPacketPosition);
                }

                @Override
                public void onResult(int code, String text, String extra) {
                    RedPacketDialogDefaults.onResult(this, code, text, extra);
                }
            }).show();
        }
    }

    @Override
    public void updateRedPacketProgress(final RedPacketProgress progress) {
    }

    @Override
    public void showLoveTree(LoveTree loveTreePB) {
        new LoveFlowerDialog(getContext(), loveTreePB.getTip_popup()).show();
    }

    @Override
    public void clearInputContent() {
        if (chatInput != null) {
            chatInput.setContent("");
        }
    }


    /**
     * Callbacks from the input bar. Clearing the text resets the presenter's "text" state; any
     * other change, or the keyboard opening, updates the typing state.
     */
    public ChatInput.ChatInputCallback inputCallback = new ChatInput.ChatInputCallback() {
        @Override
        public void onInputTextChanged(CharSequence beforeText) {
            if (TextUtils.isEmpty(beforeText)) {
                presenter.resetInput("text");
            } else {
                presenter.updateInputState();
            }
        }

        // Guarded against fast repeat sends. The edit text is cleared only while the input still
        // exists, and the presenter's send time is then updated with 0.
        @Override
        public void onSend(int type, String content) {
            if (AppConfig2.isFastClick()) return;
            presenter.sendText(content);
            if (chatInput != null) {
                chatInput.getEtContent().setText("");
            }
            presenter.updateSendTime(0);
        }

        @Override
        public void onKeyboardShown() {
            presenter.updateInputState();
        }

        @Override
        public void onPanelShown() {
            ChatInputDefaults.onPanelShown(this);
        }

        @Override
        public void onPanelHidden() {
            ChatInputDefaults.onPanelHidden(this);
            // A gift request made while a panel was open opens the gift panel once it has hidden.
            if (giftPending) {
                giftPending = false;
                clearInput();
            }
        }

    };

    /**
     * Pull-to-refresh loads older messages. requestDataFinish ends the refresh indicator once the
     * request completes.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    /**
     * Hides and resets the gift panel, only while the gift view exists. Both the gift attachment
     * and the "gift" resume action route through here.
     */
    @Override
    public void clearInput() {
        if (giftView != null) {
            giftView.hideGiftPanel();
            giftView.resetGiftState();
            resetGiftState();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) smartRefreshLayout.finishRefresh();
    }

    /**
     * Inflates the layout and finds the views. The presenter state is reset and its initial load
     * starts before the adapter is attached in onAfterCreate. The refresh layout allows pull-down
     * refresh but not load-more. The ScrollLayoutManager is kept in layoutManager, which the row
     * lookups use.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.chat_widget_bear_auth);
        WsTipView wsTipView = (WsTipView) findViewById(R.id.view_ws_tip);
        chatInput = (ChatInput) findViewById(R.id.chat_input);
        RecyclerView rv_image = (RecyclerView) findViewById(R.id.rv_image);
        presenter.resetState(false);
        presenter.loadInitial();
        followGuideLayout = findViewById(R.id.arl_follow);
        unreadCountView = (TextView) findViewById(R.id.tv_unread_count);
        topTagsLayout = (LinearLayout) findViewById(R.id.ll_top_tag);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        giftView = (GiftView) findViewById(R.id.giftview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setNestedScrollingEnabled(false);
        smartRefreshLayout.setEnableRefresh(true);

        newMessageView = (AnsenTextView) findViewById(R.id.atv_new_message);
        presenter.getRouter().setupTitle(null);

        titleLayout = findViewById(R.id.layout_title);
        titleTextView = (TextView) findViewById(R.id.txt_top_center);
        p2pChatTipView = (TextView) findViewById(R.id.tv_p2p_chat_tip);
        // The notice embeds the peer id in an HTML link. Taps on this view are handled by
        // clickListener, which opens the complaint URL.
        p2pChatTipView.setText(Html.fromHtml("请文明聊天，以线下约会为由<font color='#FF6903'>索要礼物或微信转账/发红包</font>，均为诈骗，请<font color='#BC72FF'> <a href='app://complain?user_id=" + presenter.getUserId() + "'>立即举报</a></font>"));

        TitleBarHelper.getInstance().attach(getActivity(), titleLayout);
    }

    /**
     * The presenter is released first. Unregistering from EventBus and removing queued scroll
     * messages stops events and scrollToBottom from running after the release. Views and the
     * adapter are torn down last.
     */
    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
        MLog.i("chat", " ondestroy 离开了聊天页面 " + presenter.getUserId());
        EventBus.getDefault().unregister(this);
        scrollHandler.removeMessages(scrollWhat);
        presenter.getRouter().onDestroy();
        releaseViews();
        if (chatAdapter != null) {
            chatAdapter.onDestroy();
        }
        chatAdapter = null;

    }

    @Subscribe
    public void onEventMainThread(Integer what) {
        if (what == 10) {
            refreshUnreadCount();
        } else if (what == 59) {
            final Object object = BaseApiProvider.getCoreApi().loadStoredObject("KIWI_COMMON_WORDS_ADAPTER", true);
            if (object != null) {
                FastWord word = (FastWord) object;
                if (!TextUtils.isEmpty(word.getContent())) {
                    presenter.sendQuickText(word.getContent(), "fast_word");
                }
            }

        }
    }

    /**
     * Sends the payload by code: 1 sends a FastWord and 2 sends a Topic as quick text, skipping
     * empty content, and 3 sends a QuickReply with no content check. The instanceof checks skip
     * payloads of the wrong type.
     */
    @Subscribe
    public void onEventMainThread(CustomBus customBus) {
        if (customBus.what == 1) {
            if (customBus.getMsg() instanceof FastWord) {
                FastWord word = (FastWord) customBus.getMsg();
                if (!TextUtils.isEmpty(word.getContent())) {
                    presenter.sendQuickText(word.getContent(), "fast_word");
                }
            }

        }else if (customBus.what==2){
            if (customBus.getMsg() instanceof Topic) {
                Topic word = (Topic) customBus.getMsg();
                if (!TextUtils.isEmpty(word.getContent())) {
                    presenter.sendQuickText(word.getContent(), "topic");
                }
            }
        }else if (customBus.what==3){
            if (customBus.getMsg() instanceof QuickReply) {
                QuickReply word = (QuickReply) customBus.getMsg();
                presenter.sendQuickReply(word);
            }
        }
    }

    /**
     * A back press saves the draft and posts the exit event, then lets the base class handle the
     * key as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode2, KeyEvent event) {
        if (keyCode2 == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitChat();
        }
        return super.onKeyDown(keyCode2, event);
    }

    /**
     * When the widget is reused for a different user id, the presenter is reset and history and
     * the gift target are reloaded for the new user. The same id, or a parameter that cannot be
     * read, leaves the chat as it is.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }

        if (userForm != null && userForm.userid != presenter.getUserId()) {
            presenter.resetState(false);
            presenter.setUserForm(userForm);
            giftView.setUserId(userForm.userid);
            presenter.loadHistory();
            EventBus.getDefault().post(30);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * One-shot resume actions are cleared to "" so a later resume does not repeat them: "gift"
     * resets the gift panel and "love_tree" requests the tree. The presenter then resumes, and
     * registerResume gets true only on the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (userForm != null && TextUtils.equals(userForm.action, "gift")) {
            userForm.action = "";
            clearInput();
        } else if (userForm != null && TextUtils.equals(userForm.action, "love_tree")) {
            userForm.action = "";
            presenter.requestLoveTree();
        }

        presenter.onResumeData();
        presenter.registerResume(firstResume);
        firstResume = false;
    }


    /**
     * Results that are not RESULT_OK are ignored. Code 15 matches the request code passed to
     * selectImage in attachListener and sends every selected image. Code 909 sends only the first
     * image with a "widthXheight" size, for example "1080X1920". Code 31 refreshes the data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MLog.d("devtrace", "resultCode:" + resultCode + " requestCode:" + requestCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) {
            List<LocalMedia> selectImages = PictureSelectUtil.getSelectResult(intent);
            if (selectImages != null && selectImages.size() > 0) {
                presenter.sendImages(selectImages);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> selectImages = PictureSelectUtil.getSelectResult(intent);
            if (selectImages != null && selectImages.size() > 0) {
                LocalMedia image = selectImages.get(0);
                String size = image.getWidth() + "X" + image.getHeight();
                presenter.sendImageMessage(image.getPath(), size);
            }
        } else if (requestCode == 31) {
            presenter.refreshData();
        }
    }

    @Override
    public void setToolbarState(boolean isKeyboardActive, boolean isBottom) {
        if (recyclerView == null) return;
        // While the list is not attached to a window, the same call is retried every 200 ms until
        // it is.
        if (!recyclerView.isAttachedToWindow()) {
            ExecutorFacade.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setToolbarState(isKeyboardActive, isBottom);
                }
            }, 200);
            return;
        }
        // Either way the list refreshes, and isKeyboardActive sets forceScroll.
        if (isBottom) {
            refreshListAndScroll(isKeyboardActive);
            return;
        }
        refreshListAndScroll(isKeyboardActive);
    }

    /**
     * Refreshes with a forced scroll so the last message stays in view.
     */
    @Override
    public void hideKeyboard() {
        setToolbarState(true, false);
    }

    /**
     * Registers for EventBus and closes at once if no UserForm parameter is available. setUserForm
     * runs before giftView.init and loadDraft, which read presenter ids. The adapter is set before
     * loadHistory so loaded rows have a list to appear in.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        EventBus.getDefault().register(this);
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        if (MLog.debug) MLog.d(logTag, "ChatWidget onAfterCreate userForm " + userForm);
        if (userForm == null) {
            finish();
            return;
        }
        titleTextView.setText(userForm.getNickName());
        refreshUnreadCount();
        presenter.setUserForm(userForm);
        giftView.init(mActivity, presenter.getUserId(), null, false);
        giftView.setFr("chat");
        chatAdapter = new ChatAdapter(getContext(), presenter);
        footerAdapter = new ChatTextMsgAdapter(presenter);
        concatAdapter = new ConcatAdapter(chatAdapter, footerAdapter);
        recyclerView.setAdapter(concatAdapter);

        recyclerView.addOnLayoutChangeListener(layoutChangeListener);

        chatInput.startVoiceInput(getActivity(), FileUtil.getCachePath());
        chatInput.loadDraft(userForm.userid, presenter.getSelfUser().getId());
        chatInput.setAdapterOnClick(attachListener);

        presenter.loadHistory();
        EventBus.getDefault().post(30);
    }

    /**
     * Counts unread chats on the serialized pool and posts the badge update to the view. For
     * example, 150 shows "99+", 7 shows "7", and 0 hides the badge.
     */
    public final void refreshUnreadCount() {
        ExecutorFacade.getInstance().getSerializedPool().execute(new Runnable() {
            @Override
            public void run() {
                final int unreadcount = ChatListDM.getChatUnreadCount();
                if (MLog.debug) MLog.d(logTag, "unreadcount:" + unreadcount);
                ThreadUtils.postToView(unreadCountView, new Runnable() {
                    @Override
                    public void run() {
                        if (unreadcount > 0) {
                            unreadCountView.setVisibility(VISIBLE);
                            if (unreadcount > 99) {
                                unreadCountView.setText("99+");
                            } else {
                                unreadCountView.setText("" + unreadcount);
                            }
                        } else {
                            unreadCountView.setVisibility(GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Dispatches a tapped attachment by tag. The image picker uses request code 15, which
     * onActivityResult handles.
     */
    public AttachListener attachListener = new AttachListener() {
        @Override
        public void onAttachSelected(String tag) {
            if (TextUtils.equals(tag, "image")) {
                PictureSelectUtil.selectImage(1, true, false, true, 15);
            } else if (TextUtils.equals(tag, "camera")) {
                startCamera();
            } else if (TextUtils.equals(tag, "conversation")) {
                presenter.openConversation(true);
            } else if (TextUtils.equals("guessing_game", tag)) {
                requestGuessingGame();
            } else if (TextUtils.equals("dice", tag)) {
                requestDice();
            } else if (TextUtils.equals("send_redpacket", tag)) { // 发送红包
                // Hands the red-packet send to the session API, with the peer id as a string.
                ApiProvider.getSessionApi().sendRedPacket(new RedPacket("send_redpacket", "chat", String.valueOf(presenter.getUserId())));
            } else if (TextUtils.equals("gift", tag)) {
                if (chatInput == null) {
                    return;
                }
                chatInput.hideSoftInput();
                // With no panel open, the gift panel is reset right away. Otherwise giftPending is
                // set and the panels are dismissed first; onPanelHidden then resets it.
                if (!chatInput.isPanelShowing()) {
                    clearInput();
                } else {
                    giftPending = true;
                    chatInput.dismissInputPanels();
                }
            }
        }
    };

    @Override
    public void getQuickRepliesSuccess() {

    }

    public final void showDialogIcon() {}

    public boolean isAtListBottom() {
        if (recyclerView == null) return true;
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * A change in the list's height schedules a scroll to the bottom after 100 ms. For example, a
     * height going from 1600 to 900 triggers it, while a change only in width does not.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if ((bottom - top)!=(oldBottom - oldTop)){
                scheduleScrollToBottom();
            }
        }
    };


    /**
     * Sending a gift hides the gift view, then sends the gift with source "chat" to the current
     * peer.
     */
    public GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onShown() {
            GiftCallbackHelper.onShown(this);
        }

        @Override
        public void onDismissed() {
            GiftCallbackHelper.onDismissed(this);
        }

        @Override
        public void onSendGift(Gift result) {
            setVisibility(giftView, View.GONE);
            ThreadUtils.sendGift(result, null, "chat", null, presenter.getUserId(), "", null);
        }

        @Override
        public void onGiftSelected(Gift gift, String customType) {
            GiftCallbackHelper.onGiftSelected(this, gift, customType);
        }
    };

    public QuickReplyRemarkDialog.RemarkCallback remarkCallback = new QuickReplyRemarkDialog.RemarkCallback() {
        @Override
        public void onRemark(String remark, ChatMsgDM messagePB, QuickReply quickReplyPB) {
            // Saves the remark with the message id and its audio duration and URL. This relies on
            // updateMessage having bound an audio message.
            presenter.updateQuickReplyRemark(messagePB.getId(), messagePB.getAudio().getDuration(), messagePB.getAudio().getAudio_url(), remark);
        }
    };

}
