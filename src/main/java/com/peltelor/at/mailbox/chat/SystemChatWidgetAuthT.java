/*
 * A chat screen that ties a ChatPresenter to a RecyclerView of messages and a ChatInput bar, and
 * implements ChatView so the presenter can push updates back, mostly by forwarding them to
 * ChatViewHelper. onAfterCreate relies on chatInput and recyclerView, which onCreateContent finds,
 * and on the presenter that getPresenter creates on first use. Typed text, voice clips, picked
 * images, camera shots and game actions pass through inputCallback, voiceListener and
 * actionListener into presenter send calls, and picker results come back through onActivityResult.
 * List refreshes go through setToolbarState, which decides whether to follow the newest message.
 * onDestroy releases the input bar.
 */
package com.peltelor.at.mailbox.chat;

import app.chat2.ChatAdapter;
import app.chat2.ChatView;
import app.chat2.ChatViewHelper;
import chat.ChatPresenter;
import app.permission.PermissionManager;
import app.permission.PermissionRequester;
import app.ui.BaseRequestPresenter;

import voice.AudioListener;
import voice.VoiceListener;

import app.session.AppSession;

import app.config.AppConfig2;

import action.ActionListener;

import callback.InputCallbacks;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import util.ThreadUtils;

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

import com.braletia.chatinputau.ChatInput;
import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.peltelor.main.at.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.view.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SystemChatWidgetAuthT extends BaseWidget implements ChatView, View.OnClickListener {

    public ChatAdapter chatAdapter;
    /**
     * Set in onCreateContent; the keyboard callbacks switch its scrolling off and back on.
     */
    public ScrollLayoutManager chatLayoutManager;
    public AudioListener audioListener;
    public ChatInput chatInput;
    public ChatPresenter presenter;
    public RecyclerView recyclerView;

    /**
     * Epoch seconds of the last "text" state report; it starts at 0, so the first keystroke always
     * reports.
     */
    public long lastSendTime;

    public SystemChatWidgetAuthT(Context context) {
        super(context);
    }

    /**
     * The fast-click guard drops repeated taps before the presenter is asked to send game code 16.
     */
    public final void startDiceGame() {
        if (AppConfig2.isFastClick()) {
            return;
        }
        presenter.sendGame(16);
    }


    public SystemChatWidgetAuthT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SystemChatWidgetAuthT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reacts only to height changes, such as the keyboard shrinking the list, and ignores changes
     * that keep the height the same.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop) {
                scheduleScrollToBottom();
            }
        }
    };

    /**
     * Despite its name it posts hideKeyboard after 100 ms on a new Handler bound to the calling
     * thread's looper. Here hideKeyboard runs setToolbarState(false, false), which refreshes the
     * list once idle and scrolls down if the user was near the end.
     */
    public void scheduleScrollToBottom() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 100);
    }


    /**
     * Tracks the "audio" typing state: recording start sets it, while finish, error and cancel
     * clear it, and only finish sends the file.
     */
    public VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onToast(String toast) {
            showToast(toast);
        }

        @Override
        public boolean canRecord() {
            // Guests may not record.
            return !AppSession.getInstance().isGuest();
        }

        // Returns true when a permission request was started because RECORD_AUDIO is missing, and
        // false when it is already granted.
        @Override
        public boolean requestPermission() {
            boolean hasPermission = PermissionManager.getInstance().hasPermissions(Manifest.permission.RECORD_AUDIO);
            if (hasPermission) {
                return false;
            } else {
                PermissionRequester.getInstance2().requestRecordAudio(null, true);
                return true;
            }
        }

        @Override
        public void onRecordReset() {

        }

        @Override
        public void onRecordStart() {
            presenter.setState("audio");
            if (audioListener != null) {
            }
        }

        @Override
        public void onRecordStop() {

        }

        @Override
        public void onRecordFinish(String audioFile, long fileLength) {
            MLog.i("chatdev", "录音完成");
            presenter.clearState("audio");
            presenter.sendAudio(audioFile, fileLength);
        }

        @Override
        public void onRecordError(String error) {
            MLog.i("chatdev", "录音出错啦!");
            showToast(R.string.record_error);
            presenter.clearState("audio");
        }

        @Override
        public void onRecordCancel() {
            presenter.clearState("audio");
        }

        @Override
        public void onRecordDiscard() {

        }

        @Override
        public void onRecordTooShort() {
            MLog.i("chatdev", "录音时间太短了。。。");
        }
    };


    /**
     * With 10 messages, bottom is 9, so the list jumps to 8 and then smooth-scrolls one item to 9.
     * With 2 messages, bottom - 1 is 0, so only the smooth scroll runs. With none, bottom is -1
     * and nothing happens.
     */
    public void scrollToBottom() {

        int bottom = presenter.getMessages().size() - 1;
        if (bottom - 1 > 0) {
            recyclerView.scrollToPosition(bottom - 1);
        }
        if (bottom >= 0) {
            recyclerView.smoothScrollToPosition(bottom);
        }
    }



    /**
     * Tapping an audio message plays it, except for guests, and tapping an image opens the gallery
     * preview. Taps on other message types do nothing.
     */
    @Override
    public void showItemMenu(View anchor, int position) {
        ChatMsgDM dm = presenter.getMessage(position);
        if (dm.isAudio()) {
            if (AppSession.getInstance().isGuest()) return;
            playAudio(position, anchor);
        } else if (dm.isImage()) {
            previewImage(position);
        }
    }

    @Override
    public void showUserInfo(User user) {
        setText(R.id.txt_top_center, user.getNickname());
    }



    public final void playAudio(int position, View anchor) {
    }




    @Override
    public void addViewAction() {
        super.addViewAction();
        chatInput.setCallback(inputCallback);
        chatInput.setVoiceListener(voiceListener);
    }

    /**
     * Used when a page is inserted, for example older messages at position 0. Before onAfterCreate
     * creates the adapter it is a no-op.
     */
    @Override
    public void updateLoadingRange(int position, int size) {
        if (chatAdapter != null) {
            chatAdapter.notifyItemRangeInserted(position, size);
        }
    }

    @Override
    public void addMessage(ChatMsgDM dm) {
        ChatViewHelper.refreshMessage(this,dm);
    }

    @Override
    public void showLoveTree(LoveTree loveBean) {
        ChatViewHelper.showLoveProgress(this,loveBean);
    }

    @Override
    public void showGiftUser(User user) {

    }



    @Override
    public void refreshMessages() {

    }

    @Override
    public void clearInput() {

    }

    @Override
    public void setRecording(boolean start) {
        // Blocks or unblocks the chat view through ChatViewHelper while recording runs.
        ChatViewHelper.setBlocked(this, start);
    }

    /**
     * Same fast-click guard as startDiceGame, but sends game code 15.
     */
    public void startGuessingGame() {
        if (AppConfig2.isFastClick()) {
            return;
        }
        presenter.sendGame(15);
    }


    /**
     * The "image" state is set before the camera opens, so the other side sees it while the photo
     * is taken.
     */
    public void takePhoto() {
        if (AppSession.getInstance().isGuest()) return;
        presenter.setState("image");
        PictureSelectUtil.openCamera();
    }

    public ChatInput.ChatInputCallback inputCallback = new ChatInput.ChatInputCallback() {

        @Override
        public void onReady() {
            InputCallbacks.bindInputCallback(this);
        }

        // Reports at most once per 5 whole seconds. After a report at 100 s, keystrokes at 101 to
        // 104 s are skipped and one at 105 s reports again.
        @Override
        public void onInputTextChanged(CharSequence s) {
            if (System.currentTimeMillis() / 1000 - lastSendTime >= 5) {//5秒以内最多上报一次状态
                lastSendTime = System.currentTimeMillis() / 1000;
                presenter.setState("text");
            }
        }


        // The type argument is ignored, and every send is plain text, subject to the fast-click
        // guard.
        @Override
        public void onSend(int type, String content) {
            boolean cannotSend = AppConfig2.isFastClick();
            if (cannotSend) {
                return;
            }
            presenter.sendText(content);
        }

        // Turns list scrolling back on 200 ms after the panel hides, undoing the lock set in
        // onKeyboardShown.
        @Override
        public void onPanelHidden() {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatLayoutManager != null) {
                        chatLayoutManager.setScrollEnabled(true);
                    }
                }
            }, 200);
        }

        // Locks list scrolling while the keyboard is up and schedules the delayed refresh, which
        // scrolls down if the list was near its end.
        @Override
        public void onKeyboardShown() {
            presenter.setState("text");
            if (chatLayoutManager != null) {
                chatLayoutManager.setScrollEnabled(false);
            }
            scheduleScrollToBottom();
        }
    };


    @Override
    public void updateMessage(ChatMsgDM msg) {
        ChatViewHelper.appendMessage(this,msg);
    }

    @Override
    public void scrollToPosition(int position) {

    }

    @Override
    public void setMessageCount(int size) {

    }



    @Override
    public void setInputEnabled(boolean canChat1) {
        ChatViewHelper.setOnlineState(this, canChat1);
    }

    /**
     * Calls chatAdapter directly, so it must not arrive before onAfterCreate has created the
     * adapter.
     */
    @Override
    public void showUnreadCount(int updateIndex) {
        chatAdapter.notifyItemChanged(updateIndex);
    }

    @Override
    public void updateItemState(int position) {
        ChatViewHelper.updateItemState(this, position);
    }

    @Override
    public void updateRedPacketProgress(RedPacketProgress progress) {
        ChatViewHelper.updateRedPacket(this,progress);
    }

    @Override
    public void showNoMore() {

    }

    @Override
    public void showTips(String tip) {
        ChatViewHelper.showTipText(this,tip);
    }

    @Override
    public void setTopVisible(boolean topVisible) {
        ChatViewHelper.setVisibleState(this, topVisible);
    }

    @Override
    public void showInteraction(InterAction action) {

    }

    @Override
    public void showAbilities(AbilitiesP abilities, boolean immediate) {

    }


    @Override
    public void getQuickRepliesSuccess() {
        ChatViewHelper.hideAll(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }



    @Override
    public void showChatInfo(Chat chat) {

    }

    @Override
    public void showBadge(int size) {

    }

    @Override
    public void showRedPacket(RedPacket redPbg, int count) {

    }

    /**
     * The empty-state text is updated before the recyclerView null check, so the placeholder stays
     * correct even without a list. When animate is true the refresh runs at once; otherwise it
     * waits until the list is idle.
     */
    @Override
    public void setToolbarState(boolean isActiveTaskScrolling, boolean animate) {
        if (presenter.getMessages().isEmpty()) {
            //没有消息时显示引导文字
            setVisibility(R.id.tv_empty, VISIBLE);
        } else {
            setVisibility(R.id.tv_empty, GONE);
        }
        if (recyclerView == null) {
            return;
        }
        if (animate) {
            refreshChatList(isActiveTaskScrolling);
        } else {
            ThreadUtils.postWhenIdle(recyclerView, new Runnable() {
                @Override
                public void run() {
                    refreshChatList(isActiveTaskScrolling);
                }
            });
        }
    }

    /**
     * Creates the presenter once; every later call returns the same instance that the rest of the
     * widget uses.
     */
    @Override
    public BaseRequestPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }

    /**
     * Only clears the input text.
     */
    @Override
    public void hideLoading() {

        chatInput.setContent("");

    }


    /**
     * Rebinds every row, then follows the newest message when forced, when already at the bottom,
     * or when the last visible index exceeds size - 3. With 20 messages, a last visible index of
     * 18 scrolls and one of 17 does not.
     */
    public final void refreshChatList(boolean isActiveTaskScrolling) {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        if (isActiveTaskScrolling || isAtBottom() || (layoutManager.findLastVisibleItemPosition() > presenter.getMessages().size() - 3)) {
            MLog.i("listdev", "datachanged");
            scrollToBottom();
        }
    }

    /**
     * canScrollVertically(1) is false when nothing is left below. A missing list counts as being
     * at the bottom.
     */
    public boolean isAtBottom() {
        if (recyclerView == null) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }


    /**
     * The input bar sees every touch before normal dispatch, and the return value still comes from
     * the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null) {
            chatInput.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Cancelled results are ignored. Code 15 matches the gallery request in actionListener and
     * sends every picked image. Code 909 sends only the first item with its size as "WxH", for
     * example "1080X1920".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 15) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            if (result != null && result.size() > 0) {
                presenter.sendImages(result);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> selectedList = PictureSelectUtil.getSelectResult(data);
            if (selectedList != null && selectedList.size() > 0) {
                LocalMedia image = selectedList.get(0);
                String imageSize = image.getWidth() + "X" + image.getHeight();
                presenter.sendImage(image.getPath(), imageSize);
            }
        }
    }

    /**
     * The string parameter is parsed as the chat type: an empty value closes the screen, and a
     * non-numeric one throws NumberFormatException. The adapter is attached before loadInitial so
     * loaded messages have a target, and the input bar stays visible only when the value is "2".
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        String roomId = getParamStr();
        if (TextUtils.isEmpty(roomId)) {
            finish();
            return;
        }
        presenter.setChatType(Integer.parseInt(roomId));
        chatAdapter = new ChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(chatAdapter);

        chatInput.setAdapterOnClick(actionListener);
        if (!TextUtils.equals(String.valueOf(2), roomId)) {
            setVisibility(chatInput, GONE);
        }
        presenter.loadInitial();
        presenter.setLoadEnabled(true);

        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setViewOnClick(R.id.view_top_left, this);

    }


    /**
     * Pull-to-refresh and load-more are both disabled here, so onRefresh is not triggered by
     * gestures. Voice input is started with the cache directory as its file location.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.system_chat_widget_au_t);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);

        chatInput = (ChatInput) findViewById(R.id.chat_input);
        chatInput.startVoiceInput(getActivity(), FileUtil.getCachePath());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        chatLayoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(chatLayoutManager);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Maps panel action names to handlers and ignores unknown names. The gallery picker asks for
     * request code 15, which onActivityResult handles.
     */
    public ActionListener actionListener = new ActionListener() {
        @Override
        public void onAction(String actionerName) {
            if (TextUtils.equals(actionerName, "image")) {
                PictureSelectUtil.selectImage(1, true, false, true, 15);
            } else if (TextUtils.equals(actionerName, "camera")) {
                takePhoto();
            } else if (TextUtils.equals(actionerName, "video_call")) {
                presenter.startVideoCall();
            } else if (TextUtils.equals("guessing_game", actionerName)) {
                startGuessingGame();
            } else if (TextUtils.equals("dice", actionerName)) {
                startDiceGame();
            }
        }
    };


    /**
     * Builds the preview list from every image message and finds the tapped one by id. If no id
     * matches, the preview starts at index 0. Each entry uses the big URL and is marked
     * image/jpeg.
     */
    public final void previewImage(int position) {
        if (chatInput != null) {
            chatInput.dismissInputPanels();
        }
        List<ChatMsgDM> chatMsgBeans = presenter.getImageMessages();
        MLog.i("chatdev", "图片数量:" + chatMsgBeans.size());
        List<LocalMedia> selectImages = new ArrayList<>();
        int Position = 0;
        for (int i = 0; i < chatMsgBeans.size(); i++) {
            if (chatMsgBeans.get(i).getId() == presenter.getMessage(position).getId()) {
                Position = i;
            }
            LocalMedia media = new LocalMedia();
            media.setMimeType("image/jpeg");
            if (!TextUtils.isEmpty(chatMsgBeans.get(i).getImage().getBig_url())) {
                media.setPath(chatMsgBeans.get(i).getImage().getBig_url());
            } else {
                media.setPath(chatMsgBeans.get(i).getImage().getBig_url());
            }
            MLog.i("chatdev", "url:" + chatMsgBeans.get(i).getImage().getBig_url());
            selectImages.add(media);
        }
        PictureSelectUtil.preview(Position, selectImages);
    }

    /**
     * Asks for an older page; requestDataFinish later stops the refresh animation.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMore();
    }


    /**
     * Detaches the callback and drops the reference, and the chatInput null checks elsewhere rely
     * on this.
     */
    public final void releaseInput() {
        if (chatInput != null) {
            chatInput.release();
            chatInput.setCallback(null);
            chatInput = null;
            chatInput = null;
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Does not touch the soft keyboard here; it only runs the deferred list refresh without forced
     * scrolling.
     */
    @Override
    public void hideKeyboard() {
        setToolbarState(false, false);
    }


    /**
     * The input bar is released after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseInput();
    }


}
