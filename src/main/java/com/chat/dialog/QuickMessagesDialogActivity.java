/*
 * Shows a chat conversation with one user inside a dialog-styled activity, with a header, a
 * message list, an input bar and a gift view. The user comes from the launch parameter as a
 * UserForm. ChatPresenter owns the message data and the requests, and reports back through the
 * ChatView methods here, which refresh a RecyclerView built from a ConcatAdapter of the message
 * and footer adapters. ChatInput2 callbacks send text, emoticons and voice, and animate the dialog
 * panel between 450dp and 300dp as the keyboard or a panel opens or closes. Scroll-to-bottom
 * requests are merged through one Handler message code, and EventBus delivers quick-reply words
 * and topics to send. Most methods use the presenter field directly, but only getPresenter creates
 * it, so getPresenter must run before any of them.
 */
package com.chat.dialog;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import category.CategoryItem;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenLinearLayout;
import com.app.dialog.BaseActivityDialog;
import com.app.dialog.ConversationSelectCategoryDialog;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.app.util.Util;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.LoveFlowerDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import chat.ui.ChatAdapter;
import chat.ChatPresenter;
import chatui.ChatView;
import chatui.FooterAdapter;

import com.opensource.svgaplayer.SVGACallback;
import app.ui2.DialogCallback;
import app.config.AppConfig2;
import app.executor.ExecutorFacade;
import k.i.w.i.m.sendvoice.VoiceRecordError;
import inputadapter.MorePanelAdapter;
import app.util.resource.ResourceUtil;
import app.session.AppSession;
import util.ThreadUtils;
import voicerecord.RecordCallback;

/**
 * 快捷消息的Dialog
 */

public class QuickMessagesDialogActivity extends BaseActivityDialog implements ChatView, View.OnClickListener {

    /**
     * Created in getPresenter with -1 and used only to load the avatar in showUserInfo.
     */
    public ImageLoader imageLoader;
    /**
     * Source of the message list, the extra row count, dialog buttons and navigation; created
     * lazily by getPresenter.
     */
    public ChatPresenter presenter;
    public ChatInput2 chatInput;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ChatAdapter messageAdapter;
    public FooterAdapter footerAdapter;
    /**
     * Installed on the RecyclerView in onCreateContent and used to find an on-screen row view by
     * adapter position; findViewByPosition gives null for rows not laid out.
     */
    public ScrollLayoutManager layoutManager;
    
    /**
     * 使用 ConcatAdapter 组合 messageAdapter 和 footerAdapter
     * 确保 Footer 始终在消息列表的最底部
     */
    public ConcatAdapter concatAdapter;

    /**
     * The conversation partner read from the launch parameter and replaced in onNewIntent; its
     * action field is consumed once in onResume.
     */
    public UserForm userForm;
    public TextView nicknameView;
    public AnsenImageView avatarView;

    /**
     * Set when the gift menu item is tapped while an input panel is open, so onPanelHidden opens
     * the gift view only after the panel has closed.
     */
    public boolean giftPending = false;
    public GiftView giftView;
    public AnsenLinearLayout dialogPanel;
    public RelativeLayout backgroundLayout;
    public ChatListDM chatList;
    /**
     * Adapter position of the audio message waiting to play, or -1 for none; onItemLoaded plays it
     * once that row's data has loaded, and playNextAudio moves it forward.
     */
    public int pendingAudioPosition = -1;
    /**
     * Remembered so the red packet dialog's onOpen callback can report which row was opened.
     */
    public int redPacketPosition;
    /**
     * True only until the first onResume, so loadLatest gets true once and false on every later
     * resume.
     */
    public boolean isFirstResume = true;

    /**
     * Message code for scroll requests, shared by scheduleScrollToBottom, the handler and the
     * removal in onDestroy.
     */
    public int scrollMessageWhat = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * scrollToLast runs on that thread.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == scrollMessageWhat) {
                scrollToLast();
            }
        }
    };

    public void scrollToLast() {
        // 滚动到列表最后一项
        MLog.i("mlin", "ChatWidget 滚动到底部");
        // Index of the last row across both adapters: message count minus one plus the presenter's
        // extra row count. For example, 10 messages and 1 extra row give position 10, while an
        // empty list with no extras gives -1 and no scroll happens.
        int position = presenter.getMessages().size() - 1 + presenter.getExtraItemCount();
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onRedPacketProgress(RedPacketProgress progress) {

    }

    /**
     * Hides the gift view as soon as a gift is chosen; the panel show and hide events are ignored.
     */
    public GiftView.GiftViewCallback giftListener = new GiftView.GiftViewCallback() {
        @Override
        public void onGiftSelected(Gift gift) {
            setVisibility(R.id.giftview, View.GONE);
        }

        @Override
        public void onPanelShow() {

        }

        @Override
        public void onPanelHide() {

        }
    };

    /**
     * Set on the button list from showButtonDialog. For video or audio, a matching dialog button
     * that carries a tip popup gets error_code -2 and its tip is shown instead of the call; with
     * no such button or tip the call starts directly. Items of any other type do nothing here.
     */
    public ConversationSelectCategoryDialog.CategoryClickListener categoryListener = new ConversationSelectCategoryDialog.CategoryClickListener() {
        @Override
        public void onItemClick(int position, CategoryItem item) {
            if ("video".equals(item.getType())) {
                DialogButton videoButton = presenter.getDialogButton("video");
                if (videoButton != null && videoButton.getTip_popup() != null) {
                    videoButton.setError_code(-2);
                    presenter.showButtonTip(videoButton, false);
                    return;
                }
                presenter.call("video");
            } else if ("audio".equals(item.getType())) {
                DialogButton audioButton = presenter.getDialogButton("audio");
                if (audioButton != null && audioButton.getTip_popup() != null) {
                    audioButton.setError_code(-2);
                    presenter.showButtonTip(audioButton, false);
                    return;
                }
                presenter.call("audio");
            }
        }
    };

    /**
     * Menu handler with the same video and audio gating as categoryListener, plus report, block,
     * follow, profile, pin-to-top and feed-forbidden actions, each keyed by the item's type
     * string.
     */
    private SelectCategoryDialog.SelectCategoryClickListener categoryClickListener = new SelectCategoryDialog.SelectCategoryClickListener() {
        @Override
        public void onCategoryClick(int position, CategoryItem entity) {
            if ("video".equals(entity.getType())) {
                DialogButton videoButton = presenter.getDialogButton("video");
                if (videoButton != null && videoButton.getTip_popup() != null) {
                    videoButton.setError_code(-2);
                    presenter.showButtonTip(videoButton, false);
                    return;
                }
                presenter.call("video");
            } else if ("audio".equals(entity.getType())) {
                DialogButton audioButton = presenter.getDialogButton("audio");
                if (audioButton != null && audioButton.getTip_popup() != null) {
                    audioButton.setError_code(-2);
                    presenter.showButtonTip(audioButton, false);
                    return;
                }
                presenter.call("audio");
            } else if (TextUtils.equals(entity.getType(), "report")) {
                presenter.getNavigator().openReport(presenter.getChatUser().getId());
            } else if (TextUtils.equals(entity.getType(), "change_black")) {
                presenter.toggleBlack();
            } else if (TextUtils.equals(entity.getType(), "change_follow")) {
                presenter.toggleFollow();
            } else if (TextUtils.equals(entity.getType(), "look_person_info")) {
                presenter.getNavigator().openUserDetail(presenter.getChatUserId());
            } else if (TextUtils.equals(entity.getType(), "setting_top")) {
                presenter.setTop(chatList);
            } else if (TextUtils.equals("feed_forbidden", entity.getType())) {
                // The item data must be an Integer holding the current flag; 1 becomes 0 and any
                // other value becomes 1 before it is sent, so a current value of 0 or 2 both send
                // 1.
                int isForbidden = (Integer) entity.getData();
                isForbidden = isForbidden == 1 ? 0 : 1;
                presenter.setFeedForbidden(isForbidden);
            }
        }
    };

    /**
     * Called when a row's data finishes loading: it hides that row's progress indicator if the row
     * is on screen, then starts playback when the row is the queued audio message.
     */
    @Override
    public void onItemLoaded(int position) {
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null) {
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }

        if (pendingAudioPosition == position) {
            playAudio(position, view);
        }
    }

    public final void playAudio(int position, View view) {
    }

    /**
     * After showing the failure toast and hiding the row's progress indicator, it moves the audio
     * queue on to the next message, so one failed clip does not stop later ones.
     */
    @Override
    public void onLoadFailed(int position) {
        showToast("加载失败，请重试！");
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null) {
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        playNextAudio();
    }

    /**
     * Scans forward from the position after pendingAudioPosition for the first message that is
     * audio, has status 2 and was not sent by the current user, and plays it. With 5 messages and
     * pending position 4, the queue is simply cleared; with pending 1 and a matching message at 3,
     * row 3 plays, even if its view is null because it is off screen. If nothing matches, the
     * queue is reset to -1.
     */
    public final void playNextAudio() {
        if (pendingAudioPosition == -1 || layoutManager == null) {
            return;
        }
        if (pendingAudioPosition >= presenter.getMessages().size() - 1) {
            pendingAudioPosition = -1;
            return;
        }
        boolean find = false;
        for (int i = pendingAudioPosition + 1; i < presenter.getMessages().size(); i++) {
            if (presenter.getMessage(i).isAudio() && presenter.getMessage(i).getStatus() == 2 &&
                    !presenter.getMessage(i).isSelfSend()) {
                find = true;
                View child = layoutManager.findViewByPosition(i);
                playAudio(i, child);
                break;
            }
        }
        if (!find) {
            pendingAudioPosition = -1;
        }
    }

    /**
     * Replaces the input hint only with a non-empty placeholder; a null config or a missing input
     * view leaves the hint unchanged.
     */
    @Override
    public void onChatConfig(Chat chat) {
        if (chat != null && chatInput != null) {
            if (!TextUtils.isEmpty(chat.getChat_placeholder())) {
                chatInput.setHint(chat.getChat_placeholder());
            }
        }
    }

    public final void showCallHint() {
        if (chatInput != null) {
            chatInput.updateCallIcon("call", "chat_video_audio.svga");
        }
    }

    /**
     * A repeated tap within the fast-click window is ignored, so a double tap sends only one game
     * message.
     */
    public final void startDice() {
        if (AppConfig2.isFastClick()) return;
        presenter.sendGame(16);
    }

    public void startGuessingGame() {
        if (AppConfig2.isFastClick()) return;
        presenter.sendGame(15);
    }

    public void startCall(String callType) {
        if (AppConfig2.isFastClick()) return;
        presenter.call(callType);
    }

    /**
     * Does nothing while AppSession reports busy, so the camera is not opened during another busy
     * session state.
     */
    public void openCamera() {
        if (AppSession.getInstance().isBusy()) return;
        PictureSelectUtil.openCamera();
    }

    public ChatInput2.ChatInputListener chatInputCallback = new ChatInput2.ChatInputListener() {
        // Sends only the text, ignoring mediaType and data, then clears the edit field and resets
        // the input time to 0.
        @Override
        public void onSend(int mediaType, String text, String data) {
            if (AppConfig2.isFastClick()) return;
            presenter.sendText(text);
            if (chatInput != null) {
                chatInput.getEtContent().setText("");
            }
            presenter.updateInputTime(0L);
        }

        @Override
        public void onEmoticonClick(EmoticonImage image) {
            presenter.sendEmoticon(image);
        }

        // After 200ms, posted on dialogPanel, the panel shrinks from 450dp to 300dp. Opening the
        // emoticon panel counts as typing, and the list scrolls to the bottom after 300ms.
        @Override
        public void onPanelShown(View view) {
            ThreadUtils.postDelayed(dialogPanel, new Runnable() {
                @Override
                public void run() {
                    // Skipping when the panel is already 300dp high stops the animation from
                    // restarting at 450dp and visibly jumping up before it shrinks again.
                    if (dialogPanel.getLayoutParams().height == Util.dip2px(300.0F)) return;
                    animatePanelHeight(Util.dip2px(450.0F), Util.dip2px(300.0F));
                }
            }, 200);
            if (view.getId() == R.id.el_emoticon_panel) {
                presenter.startInputting("text");
            }
            scheduleScrollToBottom(300L);
        }

        @Override
        public void onCommonWordsClick() {
            presenter.getNavigator().showRealPersonAuth();
        }

        // Same shrink-and-scroll as onPanelShown, but it always reports typing because the
        // keyboard is up.
        @Override
        public void onShowKeyboard() {
            scheduleScrollToBottom(300L);

            ThreadUtils.postDelayed(dialogPanel, new Runnable() {
                @Override
                public void run() {
                    if (dialogPanel.getLayoutParams().height == Util.dip2px(300.0F)) return;
                    animatePanelHeight(Util.dip2px(450.0F), Util.dip2px(300.0F));
                }
            }, 200);
            presenter.notifyInputting();
        }

        // Grows the panel back from 300dp to 450dp, always starting from 300dp, and clears the
        // typing state. A gift tap that was deferred while a panel was open is carried out now.
        @Override
        public void onPanelHidden() {
            animatePanelHeight(Util.dip2px(300.0F), Util.dip2px(450.0F));
            presenter.updateInputTime(0L);
            presenter.stopInputting("text");
            if (giftPending) {
                giftPending = false;
                closeGiftPanel();
            }
        }

        // An empty field clears the text typing state and any other content reports typing, so
        // deleting all text cancels the indicator.
        @Override
        public void onTextChanged2(CharSequence s) {
            if (TextUtils.isEmpty(s)) {
                presenter.stopInputting("text");
            } else {
                presenter.notifyInputting();
            }
        }
    };

    /**
     * Attaches the voice recorder callback and the input listener after the base class adds its
     * views. Every record outcome ends the audio typing state, and only a finished recording is
     * sent.
     */
    @Override
    public void addViewAction() {
        super.addViewAction();
        if (chatInput != null) {
            chatInput.setVoiceCallback(new RecordCallback() {
                @Override
                public void onStart(@NonNull String path) {
                    MLog.d("tkoval", "onStartRecord");
                    presenter.startInputting("audio");
                    if (messageAdapter != null) {
                        messageAdapter.stopAudio();
                    }
                }

                @Override
                public void onError(String errorMessage, VoiceRecordError errorCode) {
                    MLog.d("tkoval", "onErrorRecord : message =" + errorMessage + "---errorCode = " + errorCode.name());
                    if (errorCode == VoiceRecordError.OTHER) {
                        showToast(R.string.record_error);
                        MobclickAgent.reportError(RuntimeData.getInstance().getContext(), "uid:" + presenter.getCurrentUser().getId() + "\n\r" +
                                (TextUtils.isEmpty(errorMessage) ? "录音出错了" : errorMessage));
                        showToast(TextUtils.isEmpty(errorMessage) ? "录音出错了" : errorMessage);
                    } else if (errorCode == VoiceRecordError.TOO_SHORT) {
                        showToast(errorMessage);
                    }
                    presenter.stopInputting("audio");
                }

                @Override
                public void onCancel() {
                    MLog.d("tkoval", "onCancelRecord");
                    presenter.stopInputting("audio");
                }

                @Override
                public void onFinish(String path, long duration) {
                    MLog.d("tkoval", "onFinishRecord : path =" + path + "---duration = " + duration);
                    presenter.stopInputting("audio");
                    presenter.sendAudio(path, duration);
                }
            });
            chatInput.setCallback(chatInputCallback);
        }
    }

    /**
     * Handles taps in the input's more panel by type string. "conversation" asks the presenter to
     * load abilities with expand set, and onAbilities then shows the call option list.
     */
    public MorePanelAdapter.OnItemClickListener inputMenuListener = new MorePanelAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(String typeString) {
            if (TextUtils.equals(typeString, "image")) {
                PictureSelectUtil.selectImage(1, true, false, true, 15);
            } else if (TextUtils.equals(typeString, "camera")) {
                openCamera();
            } else if (TextUtils.equals(typeString, "conversation")) {
                presenter.loadAbilities(true);
            } else if (TextUtils.equals("guessing_game", typeString)) {
                startGuessingGame();
            } else if (TextUtils.equals("dice", typeString)) {
                startDice();
            } else if (TextUtils.equals("send_redpacket", typeString)) {
                presenter.getRouter().sendRedPacket(new RedPacket("send_redpacket", "chat", String.valueOf(presenter.getChatUserId())));
            } else if (TextUtils.equals("gift", typeString)) {
                // With no panel open the gift view opens at once. Otherwise the open is deferred
                // through giftPending and the panels are hidden, and onPanelHidden completes it.
                if (chatInput == null) return;
                chatInput.hideKeyboard();
                if (!chatInput.hasPanelOpen()) {
                    closeGiftPanel();
                } else {
                    giftPending = true;
                    chatInput.hideInputAndPanels();
                }
            } else if (TextUtils.equals("love_flower", typeString)) {
                if (chatInput != null) {
                    chatInput.markLoveFlowerClicked();
                }
                presenter.showLoveTree();
            }
        }
    };

    /**
     * 以动画方式调整面板高度
     **/
    public final void animatePanelHeight(float startValue, float endValue) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
        float lower = Math.min(startValue, endValue);
        float upper = Math.max(startValue, endValue);
        valueAnimator.setDuration(300L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = dialogPanel.getLayoutParams();
                layoutParams.height = (int) value;
                dialogPanel.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    /**
     * Saves the typed draft for this conversation and posts Integer event 24; it is called on the
     * back key.
     */
    public void dismissInput() {
        if (null != chatInput) {
            chatInput.saveDraft();
        }
        EventBus.getDefault().post(24);
    }

    public void scheduleScrollToBottom(long delay) {
        // 如果已经有待处理的滚动任务，不再添加新的
        // 这样可以避免频繁的滚动请求，同时确保第一个滚动请求会被执行
        if (scrollHandler.hasMessages(scrollMessageWhat)) {
            return;
        }
        // Only the first request in a burst is queued. Calls at 0ms with 300ms and at 50ms with
        // 100ms give a single scroll at 300ms.
        scrollHandler.sendEmptyMessageDelayed(scrollMessageWhat, delay);
    }

    /**
     * The log reads the bottom state before the refresh. The runnable notifies a full data change
     * on the main executor, then scrolls when loading more or when the list is still at the bottom
     * after the change.
     */
    public final void refreshMessages(boolean loadMore) {
        MLog.i("chat", "111 isScrollBottom() " + isScrollAtBottom());
        ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                
                // This local shadows the layoutManager field; it only guards against the
                // RecyclerView having no layout manager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) return;
                if (loadMore || isScrollAtBottom()) {
                    scheduleScrollToBottom(300L);
                }
            }
        });
    }

    /**
     * A change in the list's height, for example when the keyboard resizes the window from 1200px
     * to 700px, schedules a scroll in 100ms; a width-only change does not.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };

    public void scrollToBottomDelayed() {
        scheduleScrollToBottom(100L);
    }

    @Override
    public int getDialogStyle() {
        return R.style.activity_chat_dialog_style;
    }

    /**
     * The background is made fully transparent before the base finish runs.
     */
    @Override
    public void finish() {
        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // rl_quick_message is the outer background, so tapping outside the content closes the
        // dialog.
        if (v.getId() == R.id.rl_quick_message) {
            finish();
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_dialog_quick_messages;
    }

    /**
     * Registers for EventBus before checking the parameter, so an early finish still unregisters
     * in onDestroy. A missing parameter or one that is not a UserForm closes the activity. The
     * presenter gets the user before the adapters and the draft restore use it, and loadData runs
     * last.
     */
    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);
        try {
            userForm = (UserForm) getParam();
            if (userForm == null) {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }
        chatInput = findViewById(R.id.chat_input_quick_message);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview_quick_message);
        nicknameView = findViewById(R.id.txt_nickname);
        giftView = findViewById(R.id.giftview);
        dialogPanel = findViewById(R.id.ll_dialog_quick_message);
        backgroundLayout = findViewById(R.id.rl_quick_message);
        overridePendingTransition(R.anim.bottom_dialog_enter,R.anim.bottom_dialog_exit);

        avatarView = findViewById(R.id.iv_quick_message_photo);

        presenter.setFullScreen(false);

        ClientConfigP clientConfigP = presenter.getClientConfig();
        if (clientConfigP != null) {
            chatInput.setEmoticonKeywords(clientConfigP.getEmoticon_keywords());
            chatInput.setKeyword_max_length(clientConfigP.getKeyword_max_length());
        }
        chatInput.setRvImage(findViewById(R.id.rv_image));

        layoutManager = new ScrollLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Turning off change animations stops notifyItemChanged from cross-fading a row when one
        // message updates.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);

        // Only pull-down refresh is on; it loads older history, and requestDataFinish stops the
        // spinner.
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setEnableRefresh(true);

        setViewOnClick(R.id.rl_quick_message, this);
        presenter.getNavigator().setActivityCallback(null);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadHistory();
            }
        });

        nicknameView.setText(userForm.getNickName());
        if (giftView != null) {
            giftView.init(this, userForm.userid, null, false);
            giftView.setFr("chat");
            giftView.setCallback(giftListener);
        }
        presenter.setUserForm(userForm);
        messageAdapter = new ChatAdapter(this,presenter);
        
        footerAdapter = new FooterAdapter(presenter);
        
        // 使用 ConcatAdapter 组合 messageAdapter 和 footerAdapter
        // 确保 footer 始终在最底部
        concatAdapter = new ConcatAdapter(messageAdapter, footerAdapter);
        
        recyclerView.setAdapter(concatAdapter);

        if (chatInput != null) {
            // The draft is keyed by the chat user id and the current user id, matching the
            // saveDraft in dismissInput.
            chatInput.restoreDraft(userForm.userid,this.presenter.getCurrentUser().getId());
            chatInput.setMorePanelData(presenter.getMoreMenus(),inputMenuListener);
        }

        presenter.loadData();
        EventBus.getDefault().post(30);
        isKeyboard = false;
    }

    /**
     * Releases the input and gift views and nulls them, along with the input callback; the other
     * methods null-check these fields, so callbacks that arrive later do nothing.
     */
    public final void releaseResources() {
        if (chatInput != null) {
            chatInput.release();
            chatInput.setCallback(null);
            chatInputCallback = null;
            chatInput = null;
        }

        if (giftView != null) {
            giftView.release();
            giftView = null;
        }
    }

    /**
     * The presenter is destroyed first. The scroll message is then removed so scrollToLast cannot
     * run against the destroyed state, and the views and adapter are released last.
     */
    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        scrollHandler.removeMessages(scrollMessageWhat);
        presenter.getNavigator().onDestroy();
        releaseResources();
        if (messageAdapter != null)
            messageAdapter.onDestroy();
        messageAdapter = null;
    }

    /**
     * Reloads only when the new parameter names a different user than the current chat. The same
     * user, or a missing or wrong-typed parameter, leaves the screen as it is.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        if (userForm != null && userForm.userid != presenter.getChatUserId()) {
            presenter.setFullScreen(false);
            presenter.setUserForm(userForm);
            giftView.setUserId(userForm.userid);
            presenter.loadData();
            EventBus.getDefault().post(30);
        }
    }

    /**
     * The back key saves the draft and posts its event, then still gets default handling, so the
     * dialog closes as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismissInput();
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * A launch action runs once because it is cleared to an empty string first. "gift" opens the
     * gift view and "love_tree" shows the love tree. The latest messages then load on every
     * resume, flagged as first only the first time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (userForm != null && TextUtils.equals(userForm.action, "gift")) {
            userForm.action = "";
            closeGiftPanel();
        } else if (userForm != null && TextUtils.equals(userForm.action, "love_tree")) {
            userForm.action = "";
            presenter.showLoveTree();
        }

        presenter.resume();
        presenter.loadLatest(isFirstResume);
        isFirstResume = false;
        if (null != chatInput ) {
            chatInput.resetVoiceButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    /**
     * True when the list cannot scroll further down, and also when there is no list, so callers
     * then default to scrolling.
     */
    public boolean isScrollAtBottom() {
        if (recyclerView == null) {
            return true;
        } else {
            return !recyclerView.canScrollVertically(1);
        }
    }

    @Override
    public void onRefreshRequested() {
        loadMessages(true, false);
    }

    /**
     * If the list is not attached to a window yet, it reposts itself on the list until it is, then
     * refreshes. reset is passed on as the load-more flag, which forces a scroll.
     */
    @Override
    public void loadMessages(boolean reset, boolean jumpResult) {
        if (recyclerView == null) {
            return;
        }
        if (!recyclerView.isAttachedToWindow()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMessages(reset, jumpResult);
                }
            });
            return;
        }
        refreshMessages(reset);
    }

    /**
     * The bottom state is read before the footer is notified, so a footer that grows does not
     * change the answer. It scrolls only when the list was at the bottom and this is a load-more.
     */
    @Override
    public void onDataChanged(boolean loadMore) {
        boolean isScrollBottom = isScrollAtBottom();
        // 通知 footer adapter 数据变化
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
        if (isScrollBottom && loadMore) {
            scheduleScrollToBottom(300L);
        }
    }

    /**
     * Positions are message adapter positions; the ConcatAdapter places them before the footer
     * rows.
     */
    @Override
    public void onItemChanged(int position) {
        if (messageAdapter != null) {
            messageAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (messageAdapter != null) {
            messageAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    /**
     * Dispatches on message type. Audio is ignored while the session is busy, dialog video and
     * audio messages start the matching call, and other types do nothing.
     */
    @Override
    public void onMessageClick(View view, int position) {
        ChatMsgDM item = presenter.getMessage(position);
        if (item == null) {
            return;
        }
        if (item.isAudio()) {
            if (AppSession.getInstance().isBusy()) {
                return;
            }
            playAudio(position, view);
        } else if (item.isImage()) {
            previewImage(position);
        } else if (item.isDialogVideo()) {
            startCall("video");
        } else if (item.isDialogAudio()) {
            startCall("audio");
        } else if (item.isRedPacket()) {
            handleRedPacketClick(position);
        }
    }

    /**
     * Collects image messages from the presenter relative to the tapped message's created_at, or
     * to now if the message is missing, and previews their big URLs starting at the tapped one.
     * With three images where the tapped id matches index 2, the preview opens at 2; with no match
     * it opens at 0. Any exception is logged and no preview opens.
     */
    public final void previewImage(int position) {
        try {
            ChatMsgDM item = presenter.getMessage(position);
            long lastTime = System.currentTimeMillis();
            if (item != null) {
                lastTime = item.getCreated_at();
            } else {
                MLog.i("chat", "showImages get item is null");
            }

            List<ChatMsgDM> items = presenter.getImageMessages(lastTime);
            List<LocalMedia> medias = new ArrayList<>();
            int jumpIndex = 0;
            for (int i = 0; i < items.size(); ++i) {
                if (item != null && TextUtils.equals(item.getId(), items.get(i).getId())) {
                    jumpIndex = i;
                }
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                media.setPath(items.get(i).getImage().getBig_url());
                medias.add(media);
                MLog.i("chat", "PictureSelectUtil.preview image path " + items.get(i).getImage().getBig_url() + " created_at:" + items.get(i).getCreated_at());
            }
            MLog.i("chat", "PictureSelectUtil.preview image size:" + medias.size());
            PictureSelectUtil.preview(jumpIndex, medias);
        } catch (Exception e) {
            MLog.i("chat image ", e.getMessage());
        }
    }

    @Override
    public void showTitle(User user) {
        if (Util.isActivityUseable(getActivity()) && user != null) {
            setText(R.id.txt_top_center, user.getShowName());
        }
    }

    @Override
    public void viewSenderProfile(int position) {
        presenter.getNavigator().openUserDetail(presenter.getMessage(position).getSender_id());
    }

    /**
     * A packet with status 0 that was not sent by the current user opens the red packet dialog;
     * any other packet opens its client URL. onOpen reads the field, not the parameter, so it
     * reports the most recent click.
     */
    @Override
    public void onRedPacketClick(RedPacket redPacket, int position) {
        redPacketPosition = position;
        if (redPacket.getStatus() == 0 && !presenter.getMessage(position).isSelfSend()) {
            new RedPacketDialog(getActivity(), redPacket).setCallback(new RedPacketDialog.RedPacketCallback() {
                @Override
                public void onOpen(RedPacket redPacket) {
                    presenter.receiveRedPacket(redPacket, redPacketPosition);
                }
            }).show();
        } else {
            presenter.openUrl(redPacket.getClient_url());
        }
    }

    @Override
    public void showLoveFlowerDialog(LoveTree loveTree) {
        new LoveFlowerDialog(getActivity(), loveTree.getTip_popup()).show();
    }

    /**
     * Unlike onRedPacketClick this does not check the sender: status 0 requests the packet, and
     * any other status opens its client URL.
     */
    public final void handleRedPacketClick(int position) {
        ChatMsgDM item = presenter.getMessage(position);
        if (item.getRedPacket().getStatus() == 0) {
            presenter.requestRedPacket(position);
        } else {
            presenter.openUrl(item.getRedPacket().getClient_url());
        }
    }

    /**
     * Shows the voice reply animation once per current user. The stored flag is set only after one
     * full loop finishes, so an animation cut short can show again. The 290x42dp view sits 5dp
     * left of the input's x and 10dp above its top. With a location of (40, 1600) at density 3
     * that gives x 25 and y 1600 - 126 - 30 = 1444. A negative x or a missing root view only logs
     * or returns.
     */
    public synchronized void showVoiceReplyGuide() {
        // 已经提示过了，就不提示了
        if (SPManager.getInstance().getBoolean("voice_reply_guide"+presenter.getCurrentUser().getId(), false)) {
            return;
        }
        final SVGAImageView image = new SVGAImageView(this);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.width = DisplayHelper.dp2px(290);
        params.height = DisplayHelper.dp2px(42);
        image.setLayoutParams(params);
        
        if (chatInput == null) {
            return;
        }
        
        chatInput.getEtLocation(new ChatInput2.LocationCallback() {
            @Override
            public void onLocationReady(int[] location) {
                if (location != null && location[0] >= 0) {
                    image.setX(location[0] - DisplayHelper.dp2px(5));
                    image.setY(location[1] - params.height - DisplayHelper.dp2px(10));
                    final RelativeLayout rootView = findViewById(R.id.rootview);
                    if (null == rootView) {
                        return;
                    }
                    rootView.addView(image);
                    image.setVisibility(View.VISIBLE);
                    image.setLoops(1); // 设置循环次数为 1
                    image.setCallback(new SVGACallback() {
                        @Override
                        public void onFinished() {
                            SPManager.getInstance().putBoolean("voice_reply_guide"+presenter.getCurrentUser().getId(), true);
                        }
                    });
                    image.playAsset("chat_voice_reply_guide.svga");
                    return;
                }
                MLog.i("chatwidget", "iv_voice location[0]" + (location != null ? String.valueOf(location[0]) : "null"));
            }
        });
    }

    /**
     * Fills the header, shows the call hint unless hidden, and passes love tree support to the
     * presenter. A sealed account gets a confirm dialog that closes the activity. The voice guide
     * shows only when quick reply is off and the audio guide is on.
     */
    @Override
    public void showUserInfo(User user) {
        if (!Util.isActivityUseable(getActivity()) || user == null) {
            return;
        }
        setText(nicknameView, user.getShowName());
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            imageLoader.displayImage(user.getAvatar_url(), avatarView);
        }
        if (!user.isHidden_dialog_icon()) {
            showCallHint();
        }
        presenter.setSupportLoveTree(user.isIs_support_love_tree());
        if (user.isSealAccount()) {
            CustomConfirmDialog dialog = new CustomConfirmDialog(this, user.getStatus_text());
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setCallback(confirmListener);
            dialog.show();
        }
        onRedPacketProgress(user.getSystem_red_packet_progress());
        // 判断是否需要显示语音回复提示
        if (!user.isShow_quick_reply()) {
            if (user.isShow_audio_guide()) {
                showVoiceReplyGuide();
            }
        }
    }

    public DialogCallback confirmListener = new DialogCallback() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    @Override
    public void onDataLoading() {

    }

    @Override
    public void onEmptyData() {

    }

    @Override
    public void onConversationClosed() {

    }

    /**
     * Receives every Integer event, including the 24 and 30 this activity posts, and takes no
     * action.
     */
    @Subscribe
    public void onEventMainThread(Integer op) {
    }

    /**
     * Each button becomes a menu item with its title, a lock icon when locked, its price text in
     * parentheses as a suffix, and its type when non-empty. For example, a price of "10/min" shows
     * "(10/min)". A cancel item with no type is always added last, so it matches neither branch in
     * categoryListener.
     */
    public void showButtonDialog(List<DialogButton> button) {
        List<CategoryItem> list = new ArrayList<>();
        for (DialogButton dialogButton : button) {
            CategoryItem item = new CategoryItem(dialogButton.getTitle(), ResourceUtil.getColor(R.color.black_color));
            if (dialogButton.isIs_lock()) {
                item.setIcon(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(dialogButton.getPrice_text())) {
                item.setSuffix("(" + dialogButton.getPrice_text() + ")");
            }
            if (!TextUtils.isEmpty(dialogButton.getType())) {
                item.setType(dialogButton.getType());
            }
            list.add(item);
        }
        list.add(new CategoryItem("取消", ResourceUtil.getColor(R.color.other_color)));
        ConversationSelectCategoryDialog dialog = new ConversationSelectCategoryDialog(this,list);
        dialog.setListener(categoryListener);
        dialog.show();
    }

    /**
     * Creates the presenter and image loader on first call and returns the same presenter
     * afterwards.
     */
    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void clearInput() {
        if (chatInput != null) {
            chatInput.setContent("");
        }
    }

    /**
     * Despite the name, this resets and shows the gift view and hides the input and panels; every
     * gift-open path in this class calls it.
     */
    @Override
    public void closeGiftPanel() {
        if (giftView != null) {
            giftView.reset();
            giftView.show();
        }
        if (chatInput != null) {
            chatInput.hideInputAndPanels();
        }
    }

    /**
     * Does nothing when there are no dialog buttons. With expand set it lists them; otherwise it
     * goes straight to a video call, gated by the video button's tip popup as in categoryListener.
     */
    @Override
    public void onAbilities(AbilitiesP abilities, boolean expand) {
        if (abilities == null || abilities.getDialog() == null || abilities.getDialog().size() < 1) {
            return;
        }
        if (expand) {
            showButtonDialog(abilities.getDialog());
        } else {
            DialogButton videoButton = presenter.getDialogButton("video");
            if (videoButton != null && videoButton.getTip_popup() != null) {
                videoButton.setError_code(-2);
                presenter.showButtonTip(videoButton, false);
                return;
            }
            presenter.call("video");
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (refreshLayout != null)
            refreshLayout.finishRefresh();
    }

    /**
     * Every touch goes to the input first so it can react, then normal dispatch runs and its
     * result is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            chatInput.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Event code 1 with a FastWord sends its content tagged "fast_word", and code 2 with a Topic
     * sends it tagged "topic". Empty content, other payload types and other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(CustomBus event) {
        if (event.what == 1) {
            if (event.getMsg() instanceof FastWord) {
                FastWord word = (FastWord) event.getMsg();
                if (!TextUtils.isEmpty(word.getContent())) {
                    presenter.sendFastText(word.getContent(), "fast_word");
                }
            }
        } else if (event.what == 2) {
            if (event.getMsg() instanceof Topic) {
                Topic topic = (Topic) event.getMsg();
                if (!TextUtils.isEmpty(topic.getContent())) {
                    presenter.sendFastText(topic.getContent(), "topic");
                }
            }
        }
    }
}
