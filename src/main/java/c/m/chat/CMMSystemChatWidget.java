/*
 * Shows one chat conversation and keeps its message list, its input bar and the presenter in step.
 * onCreateContent finds the views and installs the layout manager. onAfterCreate then reads a
 * numeric user id from the parameter string, builds the adapter on the ChatMsgSource presenter and
 * starts loading messages, so it relies on the views found earlier and on a presenter made by
 * getPresenter. The presenter reports back through the ChatView methods; most list updates end in
 * refreshList, which decides whether to follow the newest message. Input, panel and voice
 * callbacks report typing status to the presenter and send text, audio, images and games through
 * it.
 */
package c.m.chat;

import app.ui.BaseRequestPresenter;

import app.chat.adapter.ChatMsgSource;
import chatmsg.ChatView;
import app.chat.adapter.ChatViewHelper;
import app.chat.adapter.ChatMsgAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import inputadapter.MorePanelAdapter;

import com.braletia.chatinput.ChatInput2;
import com.app.util.BaseConst;
import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import app.callback.CallbackDispatcher;
import app.callback.ChannelCallback;
import app.callback.ChannelEventAdapter;

import app.permission.PermissionManager;
import app.permission.PermissionRequester;

import app.session.AppSession;

import app.config.AppConfig2;

import inputcallback.InputCallbackHelper;

import voicerecord.VoiceRecordCallback;

import k.i.w.i.m.sendvoice.VoiceRecordError;

import util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChatView so the presenter can push list and header updates here, and OnClickListener
 * only for the top-left back button wired in showUserInfo.
 */
public class CMMSystemChatWidget extends BaseWidget implements ChatView, View.OnClickListener {

    /**
     * Made lazily by getPresenter and shared by the adapter and every callback, which use it
     * without a null check.
     */
    public ChatMsgSource presenter;
    public RecyclerView recyclerView;
    /**
     * Stays null until onAfterCreate, so refreshList and notifyMsgChanged check it before
     * notifying.
     */
    public ChatMsgAdapter adapter;
    /**
     * The same instance installed on recyclerView; its scrolling is switched off while the
     * keyboard or a panel is shown and switched back on after panels hide.
     */
    public ScrollLayoutManager scrollLayoutManager;

    public ChannelEventAdapter voiceRecorder;

    public ChatInput2 chatInput;
    /**
     * Time in seconds of the last "text" typing status sent from onTextChanged2; starting at 0
     * makes the first text change always report.
     */
    public long lastTipTime;

    public CMMSystemChatWidget(Context context) {
        super(context);
    }

    public CMMSystemChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMSystemChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshFinisher) {
        // With pull refresh disabled in onCreateContent, the refresh layout does not start this by
        // a pull gesture.
        presenter.loadHistoryMsgs();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The parameter string carries the conversation's user id; an empty one closes the widget
        // before the presenter or adapter are touched.
        String paramStr = getParamStr();
        if (TextUtils.isEmpty(paramStr)) {
            finish();
            return;
        }

        // Integer.parseInt throws NumberFormatException for a non-empty string that is not a
        // number, and nothing here catches it.
        presenter.setUserId(Integer.parseInt(paramStr));

        // The adapter reads messages from the presenter, so the user id is set on the presenter
        // before the adapter is built.
        adapter = new ChatMsgAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        chatInput.setMorePanelData(presenter.getMoreMenus(), extraActionListener);
        // Only the parameter "2" keeps the input bar; for example "5" hides it, leaving the
        // conversation read-only in this view.
        if(!TextUtils.equals(String.valueOf(2),paramStr)){
            setVisibility(chatInput,View.GONE);
        }

        presenter.clearUnread();
        presenter.loadMsgs(true);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_system_chat_widget);

        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Both gestures are off, yet requestDataFinish still calls finishRefresh after each
        // request.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);
        chatInput = findViewById(R.id.chat_input);
        recyclerView = findViewById(R.id.recyclerview);
        scrollLayoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(scrollLayoutManager);

        // When the list height changes, for example when the keyboard opens and shrinks it, a
        // delayed refresh runs so the newest message can stay in view.
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);

    }

    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only height is compared: a move of the view or a width change alone does not
            // refresh, while 1800 to 1000 pixels tall does.
            if (bottom - top != oldBottom - oldTop) {
                scheduleRefresh();
            }
        }
    };

    public void scheduleRefresh() {
        // The Handler binds to the calling thread's looper, and layout callbacks run on the main
        // thread; the 200 ms delay runs the refresh after the resize, via onRefresh,
        // showVoiceState(false, false) and a posted refreshList(false).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
    }

    /**
     * Redraws every item, then scrolls to the end if forced, if already at the bottom, or if the
     * last visible item is one of the last two. Example: 20 messages give a threshold of 17, so a
     * last visible position of 18 scrolls and 17 does not.
     */
    public final void refreshList(boolean scrollToBottom) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Returns early when no layout manager is installed yet.
        if (layoutManager == null) {
            return;
        }
        if (scrollToBottom) {
            scrollToBottom2();
        } else if (isAtBottom()) {
            scrollToBottom2();
        } else {
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisiblePosition > presenter.getMsgs().size() - 3) {
                scrollToBottom2();
            }
        }
    }

    public boolean isAtBottom() {
        // canScrollVertically(1) is false when the list cannot move further down, which also holds
        // when the content is shorter than the list.
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Scrolls in two steps: the first puts the last item at the top so it gets laid out, the
     * second offsets it so its bottom meets the list's bottom. Example: a list 1500 tall and an
     * item 300 tall give an offset of 1200; if the view is not found yet, the item stays at the
     * top.
     */
    public void scrollToBottom2() {
        int position = presenter.getMsgs().size() - 1;
        scrollLayoutManager.scrollToPositionWithOffset(position, 0);
        View view = scrollLayoutManager.findViewByPosition(position);
        MLog.i("devlog", "target:" + view + " position:" + position);
        if (view != null) {
            scrollLayoutManager.scrollToPositionWithOffset(position, recyclerView.getMeasuredHeight() - view.getMeasuredHeight());
        }
    }

    public final void playAudio(int position, View targetView) {

    }

    /**
     * Builds a preview of the conversation's images: asks the presenter for image messages by the
     * tapped message's time, converts each to a LocalMedia and opens the preview at the tapped
     * one.
     */
    public final void previewImage(int position) {
        if (chatInput != null) {
            chatInput.hideInputAndPanels();
        }
        ChatMsgDM message = presenter.getMsg(position);
        // When no message is found at the position, the current time in milliseconds is used as
        // the timestamp instead.
        long currentTimeSeconds = System.currentTimeMillis();
        long messageTimestamp = message != null ? message.getCreated_at() : currentTimeSeconds;
        List<ChatMsgDM> imageMessages = presenter.getImageMsgs(messageTimestamp);
        MLog.i("devlog", "图片数量:" + imageMessages.size());
        List<LocalMedia> selectList = new ArrayList<>();
        int selectIndex = 0;
        for (int i = 0; i < imageMessages.size(); i++) {
            // The start index is found by message id; with no match the preview opens at 0, and
            // with repeated ids the last match wins.
            if (imageMessages.get(i).getId() == presenter.getMsg(position).getId()) {
                selectIndex = i;
            }
            LocalMedia media = new LocalMedia();
            // Every entry is marked as a JPEG whatever the image's real type.
            media.setMimeType("image/jpeg");
            if (!TextUtils.isEmpty(imageMessages.get(i).getImage().getBig_url())) {
                media.setPath(imageMessages.get(i).getImage().getBig_url());
            } else {
                media.setPath(imageMessages.get(i).getImage().getBig_url());
            }
            MLog.i("devlog", "url:" + imageMessages.get(i).getImage().getBig_url());
            selectList.add(media);
        }
        // selectIndex points into selectList, which keeps the order of imageMessages.
        PictureSelectUtil.preview(selectIndex, selectList);
    }

    private ChannelCallback channelCallback = new ChannelCallback() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onTimeout(long countdownMillis) {
            CallbackDispatcher.dispatchTimeout(this, countdownMillis);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onUserJoined(String channelId) {
            showToast(channelId);
        }

        @Override
        public void onConnectionLost() {

        }

        @Override
        public void onReconnecting() {
            MLog.i("devlog", "录音时间太短了。。。");
        }

        @Override
        public void onStart() {
            presenter.stopInputStatus("audio");
        }

        @Override
        public void onStop() {
            presenter.startInputStatus("audio");
            ChannelEventAdapter recorder = voiceRecorder;
        }

        @Override
        public void onError(String message) {
            MLog.i("devlog", "录音出错啦!");
            showToast(R.string.record_error);
            presenter.stopInputStatus("audio");
        }

        @Override
        public void onProgress(String filePath, long duration) {
            MLog.i("devlog", "录音完成");
            presenter.stopInputStatus("audio");
            presenter.sendAudio(filePath, duration);
        }

        // Reports inactive while the session is in a call.
        @Override
        public boolean isActive() {
            return !AppSession.getInstance().isCalling();
        }

        @Override
        public boolean requestPermission() {
            // Returns false when RECORD_AUDIO is already granted; otherwise it starts a permission
            // request and returns true.
            if (PermissionManager.getInstance().hasPermissions(Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
            PermissionRequester.getInstance2().requestRecordAudio(null, true);
            return true;
        }
    };

    /**
     * Refreshes the list now when immediate, otherwise hands the refresh to ThreadUtils.post with
     * recyclerView; the null check drops calls made before onCreateContent has found the list.
     */
    @Override
    public void showVoiceState(boolean scrollToBottom, boolean immediate) {
        if (recyclerView == null) {
            return;
        }

        if (immediate) {
            refreshList(scrollToBottom);
        } else {
            ThreadUtils.post(recyclerView, new Runnable() {
                @Override
                public void run() {
                    refreshList(scrollToBottom);
                }
            });
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // During voice recording the "audio" status is stopped at start, started on stop, and
        // stopped again when a finished clip is sent; only TOO_SHORT errors show a toast, the rest
        // are only logged.
        chatInput.setVoiceCallback(new VoiceRecordCallback() {

            @Override
            public void onRecordStart() {
                presenter.stopInputStatus("audio");
            }

            @Override
            public void onVoiceRecordError(@NonNull String message, @NonNull VoiceRecordError error) {
                MLog.i("devlog", "录音失败 ：VoiceRecordError = " + error.name());
                if (error == VoiceRecordError.TOO_SHORT) {
                    showToast(message);
                }
            }

            @Override
            public void onRecordFinish(@NonNull String audioFilePath, long duration) {
                MLog.i("devlog", "录音完成");
                presenter.stopInputStatus("audio");
                presenter.sendAudio(audioFilePath, duration);
            }

            @Override
            public void onRecordStop(@NonNull String audioFilePath) {
                presenter.startInputStatus("audio");
                ChannelEventAdapter recorder = voiceRecorder;
            }


        });

        // Text, panel and quick-reply events from the input bar all go to chatInputCallback.
        chatInput.setCallback(chatInputCallback);
    }

    @Override
    public void onRefresh() {
        // The refresh used by scheduleRefresh; false, false posts refreshList(false), so the list
        // only follows the end when the user is at or near the bottom.
        showVoiceState(false, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            // Every touch, including those aimed at child views, is first given to the input bar;
            // the normal dispatch result is returned unchanged.
            chatInput.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        // Created on first call and reused afterwards, so every caller shares one presenter.
        if (presenter == null) {
            presenter = new ChatMsgSource(this);
        }
        return presenter;
    }

    @Override
    public void showEmpty() {
        if (chatInput != null) {
            // Here an empty result only clears the input text.
            chatInput.setContent("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelled picks are ignored. SELECT_IMAGE sends all picked
        // items; request 909 sends just the first, with its size built as width "X" height, for
        // example 1080X1920.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == BaseConst.RequestCode.SELECT_IMAGE) {
                    List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
                    if (selectList != null) {
                        if (selectList.size() > 0) {
                            presenter.sendImages(selectList);
                        }
                    }
                } else if (requestCode == 909) {
                    List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
                    if (selectList != null) {
                        if (selectList.size() > 0) {
                            LocalMedia media = selectList.get(0);
                            String size = media.getWidth() + "X" + media.getHeight();
                            presenter.sendPhoto(media.getPath(), size);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void showBanners(List<Banner> banner) {

    }

    @Override
    public void showChat(Chat chat) {

    }

    @Override
    public void showInterAction(InterAction interAction) {

    }

    @Override
    public void showToast2(String tips) {
        ChatViewHelper.showTip(this, tips);
    }

    @Override
    public void showUserCard(User user) {

    }

    @Override
    public void updateItem(int position, int count) {

    }

    @Override
    public void notifyMsgChanged(int position) {
        // Updates that arrive before onAfterCreate has built the adapter are dropped.
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showNewCount(int count) {

    }

    @Override
    public void showSendMsg(ChatMsgDM chat) {
        ChatViewHelper.updateMsg(this, chat);
    }

    @Override
    public void showFollowUser(User user) {

    }

    @Override
    public void showUserInfo(User user) {
        // The user must not be null, as the nickname is read without a check.
        setText(R.id.txt_top_center, user.getNickname());

        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        // The back button's click goes to onClick, which closes the widget.
        setViewOnClick(R.id.view_top_left, this);
    }

    @Override
    public void showUnread(int unread) {
        ChatViewHelper.scrollTo(this, unread);
    }

    @Override
    public void showAbilities(AbilitiesP abilities, boolean isChat) {

    }

    @Override
    public void scrollToBottom() {

    }

    @Override
    public void showTopBar() {

    }

    @Override
    public void getQuickRepliesSuccess() {
        ChatViewHelper.resetInput(this);
    }

    @Override
    public void showRedPacket(RedPacket redPacket, int redId) {

    }

    @Override
    public void showRetryMsg(ChatMsgDM chat) {
        ChatViewHelper.addMsg(this, chat);
    }

    @Override
    public void showLoading(boolean isLoading) {
        ChatViewHelper.setTyping(this, isLoading);
    }

    @Override
    public void showGiftPanel() {

    }

    @Override
    public void showRedPacketProgress(RedPacketProgress packetProgress) {
        ChatViewHelper.updateRedPacketProgress(this, packetProgress);
    }

    @Override
    public void showLoveTreeInfo(LoveTree loveTree) {
        ChatViewHelper.updateLoveTree(this, loveTree);
    }

    @Override
    public void showInputEnabled(boolean isEnabled) {
        ChatViewHelper.setRefreshing(this, isEnabled);
    }

    @Override
    public void showMsgMenu(View anchorView, int position) {
        // The message at the position must exist; audio is ignored during a call, images open the
        // preview, and other types do nothing.
        ChatMsgDM message = presenter.getMsg(position);
        if (message.isAudio()) {
            if (AppSession.getInstance().isCalling()) {
                return;
            }
            playAudio(position, anchorView);
        } else if (message.isImage()) {
            previewImage(position);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the refresh indicator after every finished request.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }


    /**
     * Given to the more-panel in onAfterCreate; item types not listed here are ignored.
     */
    public MorePanelAdapter.OnItemClickListener extraActionListener = new MorePanelAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(String type) {
            if (TextUtils.equals(type, "image")) {
                PictureSelectUtil.selectImage(1, true, false, true, 15);
            } else if (TextUtils.equals(type, "camera")) {
                takePhoto();
            } else if (TextUtils.equals(type, "video_call")) {
                presenter.startVideoCall();
            } else if (TextUtils.equals("guessing_game", type)) {//猜拳
                sendGuessingGame();
            } else if (TextUtils.equals("dice", type)) {//骰子
                sendDiceMessage();
            }
        }
    };

    public void takePhoto() {
        // The camera is blocked during a call; otherwise the "image" status is reported before the
        // camera opens.
        if (AppSession.getInstance().isCalling()) {
            return;
        }
        presenter.startInputStatus("image");
        PictureSelectUtil.openCamera();
    }

    public void sendGuessingGame(){
        // Repeated taps within the fast-click window are dropped, so one tap sends one game
        // message.
        if (AppConfig2.isFastClick()) {
            return;
        }
        presenter.sendGame(15);
    }

    public final void sendDiceMessage(){
        if (AppConfig2.isFastClick()) {
            return;
        }
        presenter.sendGame(16);
    }

    public ChatInput2.ChatInputListener chatInputCallback = new ChatInput2.ChatInputListener() {

        @Override
        public void onAssistantClick() {
            InputCallbackHelper.onAssistantClick(this);
        }

        @Override
        public void onInitialized() {
            InputCallbackHelper.onInitialized(this);
        }

        @Override
        public void onQuickReplyViewClick(View anchorView) {
            InputCallbackHelper.onQuickReplyViewClick(this, anchorView);
        }

        @Override
        public void onQuickReplyClick(QuickReply quickReply) {
            InputCallbackHelper.onQuickReplyClick(this, quickReply);
        }

        @Override
        public void onQuickReplyHide() {
            InputCallbackHelper.onQuickReplyHide(this);
        }

        @Override
        public void onCommonWordsClick() {
            InputCallbackHelper.onCommonWordsClick(this);
        }

        @Override
        public void onEmoticonClick(EmoticonImage emoticon) {
            InputCallbackHelper.onEmoticonClick(this, emoticon);
        }

        @Override
        public void onInputFocus() {
            InputCallbackHelper.onInputFocus(this);
        }

        // The emoticon panel counts as typing; any panel freezes list scrolling until 200 ms after
        // onPanelHidden, and then runs the input-focus handling.
        @Override
        public void onPanelShown(View targetPanel) {
            if (targetPanel.getId() == R.id.el_emoticon_panel) {
                presenter.startInputStatus("text");
            }
            if (scrollLayoutManager != null) {
                scrollLayoutManager.setScrollEnabled(false);
            }
            onInputFocus();
        }

        @Override
        public void onInputHidden() {
        }

        @Override
        public void onTextChanged2(CharSequence content) {
            // Sends at most one "text" status per 5 seconds. Example: with lastTipTime 100, a
            // change at 103 sends nothing, while one at 105 sends and stores 105.
            long ten = 5L;
            long currentSeconds = System.currentTimeMillis() / 1000;
            if (currentSeconds - lastTipTime >= ten) {
                lastTipTime = System.currentTimeMillis() / 1000;
                presenter.startInputStatus("text");
            }
        }

        @Override
        public void onSend(int inputType, String text, String replyLabel) {
            // A fast repeat tap is dropped so the same text is not sent twice; inputType and
            // replyLabel are not used.
            if (AppConfig2.isFastClick()) {
                return;
            }

            presenter.sendText(text);
        }

        @Override
        public void onPanelHidden() {
            // Scrolling comes back 200 ms after the panel hides rather than at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollLayoutManager != null) {
                        scrollLayoutManager.setScrollEnabled(true);
                    }
                }
            }, 200L);
        }

        @Override
        public void onShowKeyboard() {
            // Opening the keyboard reports typing and freezes scrolling, like showing a panel.
            presenter.startInputStatus("text");
            if (scrollLayoutManager != null) {
                scrollLayoutManager.setScrollEnabled(false);
            }
            onInputFocus();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The input bar is released after the base teardown.
        releaseInput();
    }

    /**
     * Releases the input bar, detaches its callback and clears the field, so the null checks in
     * dispatchTouchEvent, previewImage and showEmpty skip it afterwards and a second call does
     * nothing.
     */
    public final void releaseInput() {
        if (chatInput != null) {
            chatInput.release();
            chatInput.setCallback(null);
            chatInput = null;
            chatInput = null;
        }
    }

}
