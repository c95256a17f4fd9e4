/*
 * Picks the row layout for each chat message in a list. getItemViewType reads the message at a
 * position from msgSource and returns a layout resource ID, which serves as the view type.
 * getLayoutId hands that same ID back as the layout to inflate. The class is abstract, so binding
 * rows to data is left to subclasses. msgSource must be assigned before the list asks for view
 * types.
 */
package app.chat.adapter;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import chat.ChatPresenter;

import c.m.chat.R;

import com.app.model.dao.bean.ChatMsgDM;

/**
 * 消息基础Adapter
 *
 */
public abstract class ChatMsgAdapter2 extends BaseRecyclerAdapter<ItemHolder> {
    /**
     * Public and set from outside. It is dereferenced with no null check in getItemViewType, so it
     * must be assigned before the first layout pass.
     */
    public ChatPresenter msgSource;

    @Override
    public int getItemViewType(int position) {
        ChatMsgDM chatMsgDM = msgSource.getChatMsg(position);
        // A missing message is drawn as a tip. The null check on the next line guards the
        // intimacy-change test, so a null message falls through to the plain tip layout.
        if (chatMsgDM == null || chatMsgDM.isTip()) {
            if (chatMsgDM != null && chatMsgDM.isIntimacyChangeTip()) {

                return R.layout.item_msg_intimacy_change_tip;
            }
            return R.layout.item_msg_tip;
        }

        // The checks run in order and the first match wins, so a message that matches two
        // predicates gets the earlier layout. In paired cases, isSelfSend picks the right-hand
        // (own) layout and otherwise the left-hand one.
        if (chatMsgDM.isText() || chatMsgDM.isTextGift() || chatMsgDM.isTextGiftcupid()) {//心动礼物/红包文本内容展示 同普通文本消息
            if (chatMsgDM.isSelfSend())
                return R.layout.item_msg_text_right;
            else
                return R.layout.item_msg_text_left;
        }

        if (chatMsgDM.isImage()) {
            if (chatMsgDM.isSelfSend())
                return R.layout.item_msg_img_right;
            else
                return R.layout.item_msg_img_left;
        }

        if (chatMsgDM.isAudio()) {
            if (chatMsgDM.isSelfSend())
                return R.layout.item_msg_audio_right;
            else
                return R.layout.item_msg_audio_left;
        }

        if (chatMsgDM.isGift()) {
            if (chatMsgDM.isSelfSend())
                return R.layout.item_msg_gift_right;
            else
                return R.layout.item_msg_gift_left;
        }

        // Finger and dice games share one pair of game layouts.
        if (chatMsgDM.isGameFinger() || chatMsgDM.isGameDice()) {
            if (chatMsgDM.isSelfSend())
                return R.layout.item_msg_game_right;
            else
                return R.layout.item_msg_game_left;
        }

        // Dynamic, card pair, activity notify and data card messages each have a single layout,
        // whoever sent them.
        if (chatMsgDM.isDynamic()) {
            // 动态
            return R.layout.item_msg_dynamic;
        }

        // A call always gets the left banner layout, even when it was sent by this user.
        if (chatMsgDM.isCall()) {
            return R.layout.item_msg_dialog_banner_left;
        }

        if (chatMsgDM.isDialogVideo() || chatMsgDM.isDialogAudio()) {
            //系统消息对话,语音通话或者视频通话
            if (chatMsgDM.isSelfSend()) {
                return R.layout.item_msg_dialog_right;
            } else {
                return R.layout.item_msg_dialog_left;
            }
        }

        if (chatMsgDM.isRedPacket()) {
            if (chatMsgDM.isSelfSend()) {
                return R.layout.item_msg_red_packet_right;
            } else {
                return R.layout.item_msg_red_packet_left;
            }
        }
        if (chatMsgDM.isCardPair()) {
            //牌匹配
            return R.layout.item_msg_card_pair_cmm;
        }
        if (chatMsgDM.isLoveTree()) {
            //心动树
            if (chatMsgDM.isSelfSend()) {
                return R.layout.item_msg_love_tree_right;
            } else {
                return R.layout.item_msg_love_tree_left;
            }
        }
        if (chatMsgDM.isActivityNotify()) {
            //活动消息
            return R.layout.item_msg_activity_notify;
        }
        if (chatMsgDM.isInteractNormal()) {
            //通知消息，点赞
            if (chatMsgDM.isSelfSend()) {
                return R.layout.item_msg_like_dynamic_remind_right;
            } else {
                return R.layout.item_msg_like_dynamic_remind_left;
            }
        }
        if (chatMsgDM.isDataCard()) {
            return R.layout.item_msg_data_card;
        }
        if (chatMsgDM.isFeedShareMsg()) {
            if (chatMsgDM.isSelfSend()) {
                return R.layout.item_msg_share_dynamic_video_right_kiwi;
            } else {
                return R.layout.item_msg_share_dynamic_video_left_kiwi;
            }
        }
        // Any type not matched above falls back to the tip layout, so an unknown message still
        // gets a row.
        return R.layout.item_msg_tip;
    }

    @Override
    public int getLayoutResId() {
        // Returns 0 because the layout is chosen per view type through getLayoutId, not from one
        // fixed resource.
        return 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        // The view type already is a layout ID, so it is passed through unchanged. For example, a
        // self-sent image gives R.layout.item_msg_img_right both as its type and as its layout.
        return viewType;
    }
}
