/*
 * Binds group chat messages to list rows and routes taps back to the host. onBindItem takes the
 * Chat for a position from the host and fills the shared row header: time, avatar, nickname, age,
 * family tag, noble icons and resend icon. It then fills the message body, choosing the branch by
 * layout id, and attaches click and long-click listeners that call host methods. Long-pressing a
 * message body builds recall, copy or report items and shows them in a popup. Audio playback state
 * lives in currentHolder, playingPosition, playMode and playSelfSend, which downloadAudio,
 * resetAudioPlayView and onViewAttachedToWindow share; onDestroy must be the final call.
 */
package app.chat3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import osb.yzxo.pnckmh.R;

import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;
import app.executor.ExecutorFacade;
import audio.AudioPlayer;
import app.popup.PopupMenuItem;
import presenter.ChatHost;
import com.app.json.JsonUtil;
import download.DownloadResponse;
import download.DownloadCallback;
import com.opensource.svgaplayer.SVGACallback;
import app.session.AppSession;
import audio.AudioHelper;

public class ChatMessageAdapter extends ChatView {
    /**
     * Filled from the gift's receiver fields when the receiver avatar is tapped. The same instance
     * is overwritten on each tap rather than recreated, and only the five fields set there change.
     */
    public User receiverUser;
    public Context context;
    /**
     * Loaded once in the constructor and handed to tip and text views so that emoticon codes
     * render as images.
     */
    public Map<String, Emoticon> emoticonMap;
    /**
     * A new popup is created on every showMessageMenu call, so dismissMessageMenu hides only the
     * most recently shown one.
     */
    public PopupTipList popupList;
    /**
     * Rebuilt in place by buildMenuItems. The popup listener returns this same list object, so it
     * always reflects the latest build.
     */
    public List<PopupMenuItem> menuItems;

    /**
     * Adapter position of the row whose audio was last started, or -1 before any playback.
     * onViewAttachedToWindow compares rows against it to resume the animation when that row
     * scrolls back into view.
     */
    public int playingPosition = -1;
    public AudioPlayer audioPlayer;
    /**
     * Holds the value last passed to downloadAudio as its position argument. ItemClickListener
     * takes that value from the sender's noble level tag, and AudioHelper uses it to pick icons.
     */
    public int playMode;
    /**
     * Paired with playMode so that resetAudioPlayView restores the correct idle icon on the
     * previously playing row.
     */
    private boolean playSelfSend;
    /**
     * Row of the most recently started clip. resetAudioPlayView stops only this row's animation.
     */
    public ItemHolder currentHolder;

    /**
     * One shared instance serves every row. It recovers the row's ItemHolder from the tapped
     * view's tag, stored under the view's own id.
     */
    public ItemClickListener itemClickListener = new ItemClickListener();
    public ItemLongClickListener itemLongClickListener = new ItemLongClickListener();

    public ChatMessageAdapter(Context context, ChatHost host) {
        this.host = host;
        this.context = context;
        // The same map is reused for every bound row instead of being loaded per item.
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
        audioPlayer = new AudioPlayer();
        new ImageLoader();
    }

    /**
     * The popup is anchored at the horizontal centre and top edge of the pressed view in screen
     * coordinates. For example, a view at x=100 with width 200 anchors at x=200. If no items
     * apply, the method returns before the listener is told that a menu is visible.
     */
    public void showMessageMenu(final View v, final Chat chat) {
        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        popupList = new PopupTipList(context);
        buildMenuItems(chat);
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        if (listener != null) {
            listener.onMenuVisibilityChanged(true);
        }
        // Visibility goes true just before showing and back to false on either an item click or a
        // dismiss, so listener calls stay balanced.
        popupList.showPopupListWindow(v, locations[0] + v.getWidth() / 2,
                locations[1],
                new PopupTipList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        return true;
                    }

                    @Override
                    public List<PopupMenuItem> getTipMenuList() {
                        return menuItems;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position, String key) {
                        // The key is one of "recall", "copy" or "report" as set by buildMenuItems,
                        // and the host acts on the chat captured when the menu was opened.
                        host.onMenuClick(key, chat);
                        if (listener != null) {
                            listener.onMenuVisibilityChanged(false);
                        }
                    }

                    @Override
                    public void onPopupListDismiss() {
                        if (listener != null) {
                            listener.onMenuVisibilityChanged(false);
                        }
                    }
                });
    }

    public void dismissMessageMenu() {
        if (popupList != null) {
            popupList.hidePopupListWindow();
        }
    }

    /**
     * Stops the playing animation on the last audio row and shows the static icon for the given
     * mode and sender side. downloadAudio calls it before replacing currentHolder, so it resets
     * the previous clip, not the new one.
     */
    public void resetAudioPlayView(boolean selfSend, int mode) {
        if (currentHolder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) currentHolder.getView(R.id.svga_audio_play);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(AudioHelper.getAudioIcon(mode, selfSend));
            }
        }
    }

    @Override
    public void onBindItem(final ItemHolder holder, final int position) {
        // A null chat leaves the recycled row showing whatever it displayed before.
        final Chat chat = host.getChat(position);
        if (chat == null) return;

        // The host decides whether this row shows a time header; a hidden header is GONE, so it
        // takes no space.
        if (host.isShowTime(position)) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_time, BaseUtil.getP2PChatTime(chat.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }
        User user = chat.getSender();
        // With no sender, the method returns before the body is bound and before any listeners are
        // attached.
        if (user == null) return;
        FrameAvatarView mAvatarView = holder.getView(R.id.iv_avatar);
        if (null != mAvatarView)
            mAvatarView.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_info());

        holder.setTextIfNotNull(R.id.tv_nickname, user.getNickname());
        // The chat is kept on the row view under the avatar id key. Both listeners and
        // onViewAttachedToWindow read it back from there to find the message.
        holder.itemView.setTag(R.id.iv_avatar, chat);

        // 设置年龄
        holder.setTextIfNotNull(R.id.tv_age, user.getAge());
        // The selected state follows isMan, so the age view's styling can differ by sex.
        holder.setSelected(R.id.tv_age, user.isMan());

        // 设置家族标记
        Family family = user.getFamily();
        // The tag is hidden for status -1, the same status that shows the resend icon, and for
        // families not on the family list.
        if (family == null || !family.isOnFamilyList() || chat.getStatus() == -1) {
            holder.setVisibility(R.id.tv_family_tag, View.GONE);
        } else {
            holder.setTextIfNotNull(R.id.tv_family_tag, family.getName() + " >");
            holder.setVisibility(R.id.tv_family_tag, View.VISIBLE);
        }

        /*设置贵族图标*/
        holder.loadImage(R.id.iv_bubble_noble, user.getChat_noble_icon_url());
        holder.setVisibility(R.id.iv_bubble_noble, user.isNoble() ? View.VISIBLE : View.GONE);

        // Both noble icons are hidden first. iv_noble is used when the sender has nameplates,
        // iv_noble_two otherwise, and either is shown only for noble users. A non-empty SVGA url
        // is preferred over the full icon url.
        holder.setVisibility(R.id.iv_noble, View.GONE);
        holder.setVisibility(R.id.iv_noble_two, View.GONE);

        if (null != user.getNameplate_urls() && user.getNameplate_urls().size() > 0) {
            holder.loadImage(
                    R.id.iv_noble, TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getFull_noble_icon_url() : user.getNoble_icon_svga_url());
            holder.setVisibility(R.id.iv_noble, user.isNoble() ? View.VISIBLE : View.GONE);
        } else {
            holder.loadImage(
                    R.id.iv_noble_two, TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getFull_noble_icon_url() : user.getNoble_icon_svga_url());
            holder.setVisibility(R.id.iv_noble_two, user.isNoble() ? View.VISIBLE : View.GONE);
        }

        if (chat.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        if (chat.getStatus() == 0) {
            holder.setVisibility(R.id.pb_sending, View.GONE);
        } else {
            holder.setVisibility(R.id.pb_sending, View.GONE);
        }
        // The view type is a layout resource id, and each branch handles a right and left pair of
        // layouts.
        int type = getItemViewType(position);
        if (type == R.layout.item_group_msg_tip_qiny) {
            HtmlTextView tv_tip = holder.getView(R.id.tv_tip);
            tv_tip.setEmoticonMap(emoticonMap);
            // A recalled message shows its recall text as plain text; otherwise the content is
            // rendered as HTML, and nothing is set when the content object is null.
            if (chat.isRecall()) {
                tv_tip.setText(chat.getRecall().getContent());
            } else {
                if (chat.getContentObject() != null) {
                    tv_tip.setHtmlText(chat.getContentObject().getContent());
                }
            }
        } else if (type == R.layout.item_group_msg_img_right_wgyg || type == R.layout.item_group_msg_img_left_ndui) {
            // The frame is resized to the size ImageUtil computes from the image's stored
            // dimensions before loading, so the row height is set before the bitmap arrives.
            Image image = chat.getImage();
            int[] sizes = BaseUtil.getSize(image);
            View callImageView = holder.getView(R.id.fl_image);
            ViewGroup.LayoutParams params = callImageView.getLayoutParams();
            int[] wAndh;
            wAndh = ImageUtil.getPicFixWidtAndHeight(sizes[0], sizes[1]);
            params.width = wAndh[0];
            params.height = wAndh[1];
            callImageView.setLayoutParams(params);

            // The local file is tried first, and the preview url is loaded only if that fails. The
            // retry goes through the main executor. The progress indicator is hidden only on a
            // successful load, so it stays visible if both loads fail.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                // 本地图片加载失败时改为加载预览图
                holder.getImageLoader().displayImage(image.getLocal_url(), holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean object) {
                        if (null != object && object) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        } else {
                            ExecutorFacade.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.getImageLoader().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                                        @Override
                                        public void dataCallback(Boolean object) {
                                            MLog.i("chat_log", "图片加载结果:" + object);
                                            if (null != object && object) {
                                                holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            } else {
                holder.getImageLoader().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean object) {
                        MLog.i("chat_log", "图片加载结果:" + object);
                        if (null != object && object) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }
        } else if (type == R.layout.item_group_msg_text_right_aikt || type == R.layout.item_group_msg_text_left_ouoj) {
            ChatContentView tv_content = holder.getView(R.id.ccv_content);
            ImageView mIsNobleImageView = holder.getImageView(R.id.iv_bubble_noble);
            // Content is trimmed before display. The noble level, the bubble icon view and the
            // self-send flag are passed along so the content view can style the bubble.
            tv_content.setChatContent(chat.getContentObject().getContent().trim(), emoticonMap, user.getNoble_level(), mIsNobleImageView, user.getChat_noble_icon_url(), chat.isSelfSend());
        } else if (type == R.layout.item_group_msg_audio_right_bqbv || type == R.layout.item_group_msg_audio_left_ubbn) {
            Audio audio = chat.getAudio();
            View audioView = holder.getView(R.id.layout_audio_msg);
            ImageView mIsNobleImageView = holder.getImageView(R.id.iv_bubble_noble);
            AudioHelper.bindAudioView(audioView, audio.getDuration(), mIsNobleImageView, user.getNoble_level(), user.getChat_noble_icon_url(), chat.isSelfSend());
            holder.setTextIfNotNull(R.id.tv_audio_time, audio.getDuration() + "\"");
            // The sender's noble level is stored on the row. ItemClickListener reads it back,
            // unboxes it as an int and passes it to downloadAudio.
            holder.itemView.setTag(R.id.layout_audio_msg, user.getNoble_level());
        } else if (type == R.layout.item_group_msg_gift_right_xlbh || type == R.layout.item_group_msg_gift_left_bqbv) {
            Gift gift = chat.getGift();
            holder.loadImageDefault(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.loadImageDefault(R.id.iv_receiver_avatar, gift.getReceiver_avatar_url(), R.mipmap.icon_default_avatar);
            holder.setTextIfNotNull(R.id.tv_content, gift.getContent());
            // If the receiver nickname is empty and the title is longer than two characters, the
            // title minus its first two characters is shown instead. For example, "xyBob" becomes
            // "Bob". Otherwise the gift's own receiver nickname is used.
            String receiver_nickname = "";
            if (TextUtils.isEmpty(gift.getReceiver_nickname())) {
                if (!TextUtils.isEmpty(gift.getTitle())) {
                    if (gift.getTitle().length() > 2) {
                        receiver_nickname = gift.getTitle().substring(2);
                        MLog.d("gift_log", "getTitle-- " + gift.getTitle());
                        MLog.d("gift_log", "nickName-- " + receiver_nickname);
                    }
                }
            }
            if (!TextUtils.isEmpty(receiver_nickname)) {
                holder.setTextIfNotNull(R.id.tv_receiver_name, receiver_nickname);
            } else {
                holder.setTextIfNotNull(R.id.tv_receiver_name, gift.getReceiver_nickname());
            }
            // Three labels are possible: one for the current user's own gift, one when the current
            // user is the receiver, and one for gifts between others. The click handler picks the
            // dialog target using the same three cases.
            if (gift.isMySend()) {
                holder.setTextIfNotNull(R.id.tv_give_gift, "继续赠送");
            } else {
                if (gift.getReceiver_id() == host.getCurrentUser().getId()) {
                    holder.setTextIfNotNull(R.id.tv_give_gift, "回赠礼物");
                } else {
                    holder.setTextIfNotNull(R.id.tv_give_gift, "赠送礼物");
                }
            }
        } else if (type == R.layout.item_group_msg_red_packet_right_yeum || type == R.layout.item_group_msg_red_packet_left_csnt) {
            RedPacket redPacket = chat.getRedPacket();
            if (redPacket != null) {
                // A fixed greeting is shown when the red packet has no title.
                holder.setTextIfNotNull(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ?
                        "恭喜发财，大吉大利" : redPacket.getTitle());
                holder.setTextIfNotNull(R.id.tv_red_packet_status, redPacket.getStatus_text());
                holder.setTextIfNotNull(R.id.tv_red_packet_from, redPacket.getName());
                // The status text is shown only once the packet is no longer available. Both the
                // icon and the container reflect availability through their selected state.
                holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
                ((AnsenImageView) holder.getImageView(R.id.iv_red_packet)).setSelected(redPacket.isAvailable());
                ((AnsenRelativeLayout) holder.getView(R.id.rl_red_packet)).setSelected(redPacket.isAvailable());
            }
        } else if (type == R.layout.item_group_msg_game_right_lvhy || type == R.layout.item_group_msg_game_left_fxqc) {
            bindGameMessage(chat, holder);
        } else if (type == R.layout.item_group_msg_lucky_bag_right
                || type == R.layout.item_group_msg_lucky_bag_left
                || type == R.layout.item_group_msg_lucky_bag_king_right
                || type == R.layout.item_group_msg_lucky_bag_king_left
                || type == R.layout.item_group_msg_lucky_bag_blind_right
                || type == R.layout.item_group_msg_lucky_bag_blind_left) {
            // All six lucky-bag layouts share this binding. Each optional view is skipped when
            // absent, and the background, content and tags are dimmed to 0.7 alpha when
            // canClickRob is false.
            LuckyBag luckyBag = chat.getLuckBag();
            if (luckyBag != null) {
                holder.setTextIfNotNull(R.id.tv_description, TextUtils.isEmpty(luckyBag.getTitle()) ? "我发送了福袋" : luckyBag.getTitle());
                holder.setTextIfNotNull(R.id.tv_lucky_bag_status, luckyBag.getDescription());
                ImageView iv_lucky_bag_bg = (AnsenImageView) holder.getView(R.id.iv_lucky_bag_bg);
                View ll_content = holder.getView(R.id.ll_content);
                View iv_tag = holder.getView(R.id.iv_tag);
                View iv_bottom_tag = holder.getView(R.id.iv_bottom_tag);

                if (null != iv_lucky_bag_bg) {
                    iv_lucky_bag_bg.setAlpha(luckyBag.canClickRob() ? 1.0f : .7f);
                }
                if (null != ll_content) {
                    ll_content.setAlpha(luckyBag.canClickRob() ? 1.0F : 0.7F);
                }

                if (null != iv_tag) {
                    iv_tag.setAlpha(luckyBag.canClickRob() ? 1.0F : 0.7F);
                }

                if (null != iv_bottom_tag) {
                    iv_bottom_tag.setAlpha(luckyBag.canClickRob() ? 1.0F : 0.7F);
                }
            }
        }

        // Click listeners are attached for every known id regardless of view type. The avatar
        // click opens the user detail page.
        holder.setClickListenerWithTag(R.id.iv_avatar, itemClickListener, holder);

        View contentView;
        contentView = holder.getView(R.id.tv_content);
        // bindLongClickMenu ignores null views, so each row gets the message menu only on the body
        // views its layout actually has.
        bindLongClickMenu(contentView, chat);

        contentView = holder.getView(R.id.fl_image);
        bindLongClickMenu(contentView, chat);

        contentView = holder.getView(R.id.layout_audio_msg);
        bindLongClickMenu(contentView, chat);

        holder.setClickListenerWithTag(R.id.rl_lucky_bag, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.layout_audio_msg, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.fl_image, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.iv_resend, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.rl_red_packet, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.tv_family_tag, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.tv_give_gift, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.iv_gift_image, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.ll_receiver_avatar, itemClickListener, holder);

        // Long-pressing the avatar mentions the sender, handled by ItemLongClickListener.
        holder.setLongClickListenerWithTag(R.id.iv_avatar, itemLongClickListener, holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
        LinearLayout llTags = holder.getView(R.id.ll_tags);
        if (llTags == null) return;
        for (int i = 0; i < llTags.getChildCount(); i++) {
            AutoSvgaImageView autoSvgaImageView = (AutoSvgaImageView) llTags.getChildAt(i);
            if (autoSvgaImageView != null) {
                autoSvgaImageView.stopAnimation(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the host's chat list, the same list getChat and indexOf
        // read.
        return host.getChats().size();
    }

    /**
     * Reuses and clears one list. Recall is skipped for failed messages (status -1); managers may
     * recall any message, others only their own when canRecall allows. Copy is added for text.
     * Report is added for other people's text or images. For example, a manager pressing someone
     * else's text gets recall, copy and report; pressing your own unrecallable text gives copy
     * only.
     */
    public void buildMenuItems(Chat chat) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.clear();

        if (chat.getStatus() != -1) {
            if (host.getGroup().isManager()) {
                menuItems.add(new PopupMenuItem("recall", context.getResources().getString(R.string.recall)));
            } else {
                if (chat.getSender().getId() == host.getCurrentUser().getId() && chat.canRecall()) {
                    menuItems.add(new PopupMenuItem("recall", context.getResources().getString(R.string.recall)));
                }
            }
        }

        if (chat.isText()) {
            menuItems.add(new PopupMenuItem("copy", context.getResources().getString(R.string.copy)));
        }

        // Nothing after this point applies to the user's own messages, so report is never offered
        // for them.
        if (chat.isSelfSend()) return;

        if (chat.isText() || chat.isImage()) {
            menuItems.add(new PopupMenuItem("report", context.getResources().getString(R.string.report)));
        }
    }

    /**
     * Avatar long-press handler. It finds the message by indexOf in the host list and mentions the
     * sender unless the sender is the current user. Returning true consumes the press.
     */
    public class ItemLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            ItemHolder item = (ItemHolder) v.getTag(v.getId());
            if (item.itemView.getTag(R.id.iv_avatar) instanceof Chat) {
                final Chat chat = (Chat) item.itemView.getTag(R.id.iv_avatar);
                int pos = host.getChats().indexOf(chat);
                if (host.getChat(pos) != null && host.getChat(pos).getSender() != null) {
                    if (!host.isSelf(host.getChat(pos).getSender().getId())) {
                        host.mentionUser(host.getChat(pos).getSender());
                    }
                }
            }
            return true;
        }
    }

    /**
     * onNormalClick handles single taps. It finds the message from the row tag and its index in
     * the host list, then dispatches on the tapped view's id.
     */
    public class ItemClickListener extends DoubleClickListener {
        @Override
        public void onNormalClick(View v) {
            ItemHolder item = (ItemHolder) v.getTag(v.getId());
            if (item.itemView.getTag(R.id.iv_avatar) instanceof Chat) {
                final Chat chat = (Chat) item.itemView.getTag(R.id.iv_avatar);
                int pos = host.getChats().indexOf(chat);
                if (v.getId() == R.id.layout_audio_msg) {
                    // Audio playback is blocked entirely while the session reports a restriction.
                    if (AppSession.getInstance().isRestricted(true, 0)) {
                        return;
                    }
                    Object AudioObj = item.itemView.getTag(R.id.layout_audio_msg);
                    int audioHodlerNoble = (int) AudioObj;
                    Chat singleChat = host.getChat(pos);
                    // The noble level read from the row tag is passed as downloadAudio's position
                    // argument, which is then used to pick audio icons.
                    if (singleChat != null && singleChat.getAudio() != null)
                        downloadAudio(singleChat.getAudio().getAudio_url(), audioPlayer, item, singleChat.isSelfSend(), audioHodlerNoble);

                } else if (v.getId() == R.id.iv_resend) {
                    host.resendChat(pos);
                } else if (v.getId() == R.id.iv_avatar) {
                    Chat chat2 = host.getChat(pos);
                    if (chat2 != null && chat2.getSender() != null) {
                        host.showUserDetail(chat2.getSender());
                    }
                } else if (v.getId() == R.id.rl_lucky_bag) {
                    host.onItemClick(item.itemView, pos);
                } else if (v.getId() == R.id.ll_receiver_avatar) {
                    Chat chat2 = host.getChat(pos);
                    Gift gift = chat2.getGift();
                    // Builds a minimal User from the gift's receiver fields, and only when the
                    // receiver id is positive.
                    if (chat2.isGift() && gift != null) {
                        if (receiverUser == null) receiverUser = new User();
                        if (gift.getReceiver_id() <= 0) return;
                        receiverUser.setId(gift.getReceiver_id());
                        receiverUser.setAvatar_url(gift.getReceiver_avatar_url());
                        receiverUser.setNickname(gift.getReceiver_nickname());
                        receiverUser.setNoble_level(gift.getNoble_level());
                        receiverUser.setNoble_frame_url(gift.getNoble_frame_url());
                        host.showUserDetail(receiverUser);
                    }
                } else if (v.getId() == R.id.fl_image) {
                    host.onItemClick(item.itemView, pos);
                } else if (v.getId() == R.id.tv_content) {
                    host.onItemClick(item.itemView, pos);
                } else if (v.getId() == R.id.rl_red_packet) {
                    host.onItemClick(item.itemView, pos);
                } else if (v.getId() == R.id.tv_family_tag) {
                    // Opens the family page of the sender, passing the family id as a string.
                    Family family = host.getChat(pos).getSender().getFamily();
                    if (family == null) return;
                    host.getRouter().openFamily(String.valueOf(family.getId()));
                } else if (v.getId() == R.id.tv_give_gift || v.getId() == R.id.iv_gift_image) {
                    // The dialog target mirrors the button label: your own gift goes back to its
                    // receiver, a gift received by you goes to its sender, and any other gift goes
                    // to its receiver.
                    Gift gift = host.getChat(pos).getGift();
                    if (gift == null) return;
                    if (gift.isMySend()) {
                        host.showGiftDialog(gift.getReceiver_id(), gift.getReceiver_nickname(), gift.getReceiver_avatar_url());
                    } else {
                        if (gift.getReceiver_id() == host.getCurrentUser().getId()) {
                            User user = gift.getSender();
                            if (user == null) return;
                            host.showGiftDialog(user.getId(), user.getNickname(), user.getAvatar_url());
                        } else {
                            host.showGiftDialog(gift.getReceiver_id(), gift.getReceiver_nickname(), gift.getReceiver_avatar_url());
                        }
                    }
                }
            }
        }
    }

    /**
     * The chat is captured at bind time. Returning false for a sender-less chat leaves the press
     * unconsumed and shows no menu.
     */
    public void bindLongClickMenu(View view, final Chat chat) {
        if (view == null) return;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chat.getSender() == null) {
                    return false;
                }
                showMessageMenu(v, chat);
                return true;
            }
        });
    }

    /**
     * Must be the final call. The player is released and the context and menu list are dropped, so
     * later binding or menu calls would work on null references. resetAudioPlayView still runs
     * with currentHolder set, which restores that row's idle icon with mode 0 before the holder is
     * cleared.
     */
    public void onDestroy() {
        context = null;
        if (null != audioPlayer) audioPlayer.release();
        audioPlayer = null;
        popupList = null;
        if (null != menuItems) menuItems.clear();
        menuItems = null;
        resetAudioPlayView(true, 0);
        currentHolder = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        // If the row coming back is the one whose clip is still playing, its SVGA restarts from
        // the asset name stored as a String in the view's tag.
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            if (svgaImageView != null&&svgaImageView.getTag() instanceof String ) {
                svgaImageView.playAsset((String) svgaImageView.getTag());
            }
        }
        Chat mMsg = (Chat) holder.itemView.getTag(R.id.iv_avatar);
        if (mMsg == null) return;
        LinearLayout llTags = holder.getView(R.id.ll_tags);
        User sender = mMsg.getSender();
        if (sender == null || llTags == null) return;

        // Nameplates are rebuilt on every attach. Old children are removed first, so views never
        // pile up across recycling.
        llTags.removeAllViews();
        if (sender.getNameplate_urls() == null) return;
        for (String url : sender.getNameplate_urls()) {
            AutoSvgaImageView imageView = new AutoSvgaImageView(adapterContext);
            LinearLayout.LayoutParams params;
            // Each tag's size comes from its url in dp, for example 40×18 becomes
            // dp2px(40)×dp2px(18). Without a size, the tag is wrap-content wide and 18dp high,
            // centred vertically.
            Size size = BaseUtil.getImageSizeByUrl(url);
            if (size != null) {
                params = new LinearLayout.LayoutParams(DisplayHelper.dp2px(size.getWidth()), DisplayHelper.dp2px(size.getHeight()));
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        DisplayHelper.dp2px(18));
            }
            params.gravity = Gravity.CENTER_VERTICAL;
            llTags.addView(imageView, params);
            // Urls containing ".svga" are animated; all others load as static images.
            if (url.contains(".svga")) { // 显示SVGA
                imageView.playUrl(url);
            } else {
                holder.loadImageInto(imageView, url, -1);
            }
        }
    }

    /**
     * Runs when a game animation ends. It marks the game finished (status 1) and writes the game
     * back into the chat content as JSON, so later binds show the static result instead of
     * replaying.
     */
    private class GameSvgaCallback implements SVGACallback {
        private Chat chat;
        private Game game;
        private ItemHolder holder;
        private SVGAImageView svgaImageView;

        private GameSvgaCallback(Chat chat, Game game, ItemHolder holder, SVGAImageView svgaImageView) {
            this.chat = chat;
            this.game = game;
            this.holder = holder;
            this.svgaImageView = svgaImageView;
        }

        @Override
        public void onFinished() {
            game.setStatus(1);
            chat.setContent(JsonUtil.toJSONString(game));
            svgaImageView.stopAnimation(true);
            svgaImageView.setImageDrawable(null);
            svgaImageView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStep(int frame, double percentage) {

        }

        @Override
        public void onRepeat() {

        }
    }

    /**
     * A failed message (status -1) shows the first dice or finger image with no animation.
     * Otherwise the result maps to a face image. Dice have six faces; finger results four to six
     * reuse the third finger image, and results matching no check keep the first images.
     */
    public final void bindGameMessage(Chat chat, ItemHolder holder) {
        Game game = chat.getGame();
        MLog.i("chat_log", "game:" + game);
        SVGAImageView svgaImageView = holder.getView(R.id.svg_game);
        int dice = R.mipmap.icon_game_msg_dice_1;
        int finger = R.mipmap.icon_game_msg_finger_1;
        if (chat.getStatus() == -1) {
            MLog.i("chat_log", "失败");
            svgaImageView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImageResource(R.id.iv_game_result, chat.isGameDice() ? dice : finger);
            return;
        }

        if (game == null) return;

        if (game.isOenResult()) {
            dice = R.mipmap.icon_game_msg_dice_1;
            finger = R.mipmap.icon_game_msg_finger_1;
        } else if (game.isTwoResult()) {
            dice = R.mipmap.icon_game_msg_dice_2;
            finger = R.mipmap.icon_game_msg_finger_2;
        } else if (game.isThreeResult()) {
            dice = R.mipmap.icon_game_msg_dice_3;
            finger = R.mipmap.icon_game_msg_finger_3;
        } else if (game.isFourResult()) {
            dice = R.mipmap.icon_game_msg_dice_4;
            finger = R.mipmap.icon_game_msg_finger_3;
        } else if (game.isFiveResult()) {
            dice = R.mipmap.icon_game_msg_dice_5;
            finger = R.mipmap.icon_game_msg_finger_3;
        } else if (game.isSixResult()) {
            dice = R.mipmap.icon_game_msg_dice_6;
            finger = R.mipmap.icon_game_msg_finger_3;
        }

        // The result image is loaded even while the animation plays, so it is ready when
        // GameSvgaCallback reveals it.
        holder.loadImageResourceById(R.id.iv_game_result, chat.isGameDice() ? dice : finger);
        // Status 1 means the animation already finished once, so only the result is shown. Any
        // other status hides the result and plays the matching asset with the completion callback.
        if (game.getStatus() == 1) {
            svgaImageView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_game_result, View.GONE);
            svgaImageView.setVisibility(View.VISIBLE);
            svgaImageView.setCallback(new GameSvgaCallback(chat, game, holder, svgaImageView));
            svgaImageView.playAsset(chat.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
        }
    }

    /**
     * Downloads the clip and, for a non-empty path, plays it on the audio row's view thread. The
     * previous row is reset using the stored playMode and playSelfSend before those fields,
     * currentHolder and playingPosition are replaced. An empty path does nothing.
     */
    public final void downloadAudio(@NonNull String url, @NonNull final AudioPlayer audioPlayer, @NonNull final ItemHolder holder,
                               final boolean isSelfSend, final int position) {
        DownloadUtil.load(url, new DownloadCallback() {
            @Override
            public void weexCallback(String path, DownloadResponse downloadResponse) {
                if (!TextUtils.isEmpty(path)) {
                    final SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            resetAudioPlayView(playSelfSend, playMode);
                            playMode = position;
                            playSelfSend = isSelfSend;
                            currentHolder = holder;
                            playingPosition = holder.getAdapterPosition();
                            audioPlayer.setStopImageResource(AudioHelper.getAudioIcon(position, isSelfSend));
                            audioPlayer.play(context, "file://" + path, svgaImageView,
                                    null, AudioHelper.getPlayAnimation(position, isSelfSend));
                        }
                    });
                }
            }
        });
    }
}
