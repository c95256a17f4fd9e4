/*
 * Runs a bottom-anchored dialog with a chat input that posts a comment on a dynamic, or a reply
 * when a target comment is set. Setup restores a draft comment stored under "dialogComment": text
 * drafts go through showComment, while other drafts open the emoticon panel. showComment sets the
 * target, clears the input, opens the keyboard after a delay and sets a hint that names the person
 * replied to. Sends, hint changes and the draft left on close are posted as CustomBus events with
 * codes 1002, 1001 and 1000, and the input callback keeps the latest text that finish saves.
 */
package com.peltelor.dynamic.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.braletia.chatinput.ChatInput2;
import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.app.util.MLog;
import com.peltelor.dynamic.R;

import app.config.AppConfig2;

import org.greenrobot.eventbus.EventBus;

import util.ThreadUtils;

import app.api.BaseApiProvider;
import app.album.ActionEvent;

/**
 * 聊天键盘弹窗
 */
public class InputCommentDialog extends BaseActivityDialog {

    public ChatInput2 chatInput;
    /**
     * Decides the reply hint in showComment and the user_id/id that onSend copies into the posted
     * comment.
     */
    public DynamicComment comment;//如果是null则表示直接评论动态，非null则表示回复某人的评论

    public void showComment(DynamicComment comment) {
        // Calling this while a panel or the keyboard is open only hides them and leaves the target
        // and hint unchanged.
        if (chatInput != null && chatInput.hasPanelOpen()) {//键盘弹出，则关闭键盘
            chatInput.hideInputAndPanels();
            return;
        }
        this.comment = comment;
        if (chatInput != null) {//把内容清空
            chatInput.setContent("");
            // The clear is also posted on the bus with empty strings under code 1000, the same
            // code finish uses for the draft.
            CustomBus customBus = new CustomBus(1000, "", "");
            EventBus.getDefault().post(customBus);
        }
        //显示键盘
        ThreadUtils.postDelayed(chatInput, new Runnable() {
            @Override
            public void run() {
                chatInput.switchToKeyboard();
            }
        }, 300);

        // Uses a reply hint such as "回复@Tom" only when the target has a nickname; otherwise it
        // falls back to the default hint. Each hint is also posted with code 1001.
        if (comment != null && !TextUtils.isEmpty(comment.getNickname())) {//回复指定人的
            chatInput.setHint("回复@" + comment.getNickname());
            CustomBus customBus = new CustomBus(1001, "", "回复@" + comment.getNickname());
            EventBus.getDefault().post(customBus);
        } else {
            chatInput.setHint("有爱的评论，说点好听的!");
            CustomBus customBus = new CustomBus(1001, "", "有爱的评论，说点好听的!");
            EventBus.getDefault().post(customBus);
        }
    }


    @Override
    public int layoutId() {
        return R.layout.dialog_comment;
    }

    @Override
    public void applyLayoutParams() {
        // Gravity and outside-touch dismissal are set before the base class applies its layout
        // params.
        setGravity(Gravity.BOTTOM);
        setDismissOnTouchOutside(true);
        super.applyLayoutParams();
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        chatInput = findViewById(R.id.dynamic_video_chat);
        // A tap on the area outside the input closes the dialog through finish, which saves the
        // draft.
        findViewById(R.id.dialog_ly).setOnClickListener(finishClickListener);
        chatInput.setCallback(inputCallback);
        chatInput.setHint("有爱的评论，说点好听的!");
        // Hides the bottom bar and voice button, so the input offers text and emoticons with a
        // "评论" send button.
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        chatInput.setBtnText("评论");
        try {
            // Any failure here, such as a bad cast, is only logged, and showComment is then
            // skipped.
            DynamicComment dynamicComment = (DynamicComment) BaseApiProvider.getCoreApi().getTempData("dialogComment", true);
            comment = dynamicComment;
            if (dynamicComment != null) {
                // Puts the saved text back before choosing between the keyboard path and the
                // emoticon panel.
                chatInput.getEtContent().setText(comment.getCharSequence());
                if (comment.isTextContent()) {
                    showComment(comment);
                } else {
                    chatInput.toggleEmoticonPanel();
                }
            } else {
                showComment(comment);
            }
        } catch (Exception e) {
            MLog.e("PellaLinWidget", e.getMessage());
        }
    }

    /**
     * 点击其他地方，关闭评论弹窗
     */
    public View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Updated by onTextChanged2 on every edit and saved by finish into the draft comment.
     */
    public CharSequence content = "";

    @Override
    public void finish() {
        //对comment进行处理
        if (comment != null) {
            comment.setCharSequence(content);
        } else {
            comment = new DynamicComment();
            comment.setCharSequence(content);
        }
        CustomBus customBus = new CustomBus(1000, "", comment);
        EventBus.getDefault().post(customBus);
        super.finish();
    }

    public ChatInput2.ChatInputListener inputCallback = new ChatInput2.ChatInputListener() {
        @Override
        public void onTextChanged2(CharSequence content) {
            InputCommentDialog.this.content = content;
        }

        @Override
        public void onSend(int type, String content, String filePath) {
            // Sends repeated within the fast-click window are dropped.
            if (AppConfig2.isFastClick()) {
                return;
            }
            // A reply copies the target's user_id and id into a new comment, while a top-level
            // comment uses 0 for both. In both cases the comment is posted with code 1002.
            if (comment != null) {
                //执行回调
                DynamicComment newComment = new DynamicComment();
                newComment.setContent(content);
                newComment.setUser_id(comment.getUser_id());
                newComment.setId(comment.getId());
                CustomBus customBus = new CustomBus(1002, "", newComment);
                EventBus.getDefault().post(customBus);
            } else {
                DynamicComment newComment = new DynamicComment();
                newComment.setUser_id(0);
                newComment.setId(0);
                newComment.setContent(content);
                CustomBus customBus = new CustomBus(1002, "", newComment);
                EventBus.getDefault().post(customBus);
            }
            // Closes the keyboard and panels after each send.
            chatInput.hideInputAndPanels();
        }

        @Override
        public void onInputFocus() {
        }

        @Override
        public void onAssistantClick() {
            ChatInput2.ChatInputListener.super.onAssistantClick();
        }

        @Override
        public void onCommonWordsClick() {
            ChatInput2.ChatInputListener.super.onCommonWordsClick();
        }

        @Override
        public void onQuickReplyHide() {
            ChatInput2.ChatInputListener.super.onQuickReplyHide();
        }

        @Override
        public void onQuickReplyClick(QuickReply reply) {
            ChatInput2.ChatInputListener.super.onQuickReplyClick(reply);
        }

        @Override
        public void onQuickReplyViewClick(View view) {
            ChatInput2.ChatInputListener.super.onQuickReplyViewClick(view);
        }

        @Override
        public void onPanelShown(View anchor) {
            ChatInput2.ChatInputListener.super.onPanelShown(anchor);
        }

        @Override
        public void onInitialized() {
        }

        @Override
        public void onEmoticonClick(EmoticonImage reply) {
            ChatInput2.ChatInputListener.super.onEmoticonClick(reply);
        }

        @Override
        public void onShowKeyboard() {
            ChatInput2.ChatInputListener.super.onShowKeyboard();
        }

        @Override
        public void onInputHidden() {
            ChatInput2.ChatInputListener.super.onInputHidden();
        }

        @Override
        public void onPanelHidden() {
            // Restores the default hint on screen and on the bus. If the input is empty the reply
            // target is dropped, so the draft saved by finish has no target.
            chatInput.setHint("有爱的评论，说点好听的!");
            CustomBus customBus = new CustomBus(1001, "", "有爱的评论，说点好听的!");
            EventBus.getDefault().post(customBus);
            if (chatInput.isContentEmpty()) {
                comment = null;
            }
            finish();
        }
    };

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Each touch is first offered to the input, on this thread. Failures are only printed,
        // and the event still reaches the dialog.
        if (chatInput != null) {
            try {
                chatInput.handleTouch(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStop() {
        // onPause, onStop and onDestroy all post the same false ActionEvent, so a single close can
        // post it several times.
        EventBus.getDefault().post(new ActionEvent<>("INPUT_COMMENT_DIALOG", false));
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().post(new ActionEvent<>("INPUT_COMMENT_DIALOG", false));
        super.onDestroy();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().post(new ActionEvent<>("INPUT_COMMENT_DIALOG", false));
        super.onPause();
    }
}
