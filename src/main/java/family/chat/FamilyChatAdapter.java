/*
 * Binds family group chat messages from the runtime config's chat list into recycled ItemHolder
 * rows, filling each row according to its layout-based view type: tips, images, text, voice,
 * gifts, red packets, dice and finger games, and lucky bags. Click and long-click listeners are
 * attached during binding; they find the Chat through a tag on itemView and hand actions back to
 * config. A long press on a message first loads the sender's info, then builds and shows a
 * recall/copy/report popup. Voice messages are downloaded and then played through one shared
 * AudioPlayer, with the playing row's state kept in adapter fields so the previous bubble can be
 * reset. Attach and detach hooks rebuild and stop the nameplate views, and onDestroy releases the
 * player.
 */
package family.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.family.app.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.PopupTipList;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import html.HtmlImageHelper;

import org.greenrobot.eventbus.EventBus;

import app.api.ApiProvider;
import audio.AudioHelper;
import app.ui2.DoubleClickListener;
import config.FamilyRuntimeConfig;
import app.download.DownloadTask;
import app.executor.ExecutorFacade;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import com.app.json.JsonUtil;
import app.popup.PopupMenuItem;
import audio.AudioPlayer;
import com.opensource.svgaplayer.SVGACallback;

/**
 * config, parentContext and popupListener are used here without being declared in this class, so
 * they come from ChatView.
 */
public class FamilyChatAdapter extends ChatView {

    /**
     * Holder of the row whose voice message started playing most recently; startAudioAnimation
     * resets its animation view, and it is replaced on each new play and cleared in onDestroy.
     */
    public ItemHolder currentHolder;
    /**
     * A new PopupTipList is created every time a long-press menu loads; hidePopup closes whichever
     * one was created last.
     */
    public PopupTipList popupList;
    /**
     * One list reused by buildMenu, cleared and refilled on each long press;
     * MenuPopupListener.getTipMenuList hands out this same instance rather than a snapshot.
     */
    public List<PopupMenuItem> menuItems;
    /**
     * A single User reused for every gift-content click; its id, avatar, nickname and noble fields
     * are overwritten each time before it goes to config.showUserInfo.
     */
    public User giftReceiver;// 礼物接收的人
    /**
     * Noble level of the voice message that is playing, kept together with playingSelfSend so the
     * idle icon of the previous bubble can be restored; only AudioPlayTask.run writes it during
     * playback.
     */
    public int nobleLevel;// 贵族等级
    /**
     * Whether the playing voice message was sent by the current user, which selects the left or
     * right idle icon when that bubble is reset.
     */
    private boolean playingSelfSend;
    /**
     * Adapter position captured when playback starts, compared in onViewAttachedToWindow so that a
     * row scrolled back into view can resume its playing animation.
     */
    public int playingPosition = -1;// 正在播放的语音的消息的位置
    /**
     * One link callback shared by every tip row; it routes taps on in-text links by URL prefix.
     */
    public HtmlTextView.LinkCallback linkCallback = new HtmlTextView.LinkCallback() {
        @Override
        public void onLinkClick(View view, String url) {
            if (url.startsWith("api://api/families/join_welcome")) {
                config.sendJoinWelcome();
            } else if (url.startsWith("api://api/families/join")) {
                // Other join links post the Integer 41 on the default EventBus.
                EventBus.getDefault().post(41);
            }
            // Every tapped URL reaches openUrl, including the two special cases handled above.
            ApiProvider.getSessionApi().openUrl(url);
        }

        @Override
        public void onExtraAction() {
            HtmlImageHelper.handle(this);
        }
    };
    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;
    public Context context;
    public Map<String, Emoticon> emoticonMap;
    public AudioPlayer audioPlayer;

    /**
     * Runs the setup work once per adapter: the emoticon map is loaded and the two listener
     * instances and the AudioPlayer are created here, and all rows share them.
     */
    public FamilyChatAdapter(Context context, FamilyRuntimeConfig config) {
        this.config = config;
        this.context = context;
        // The map is loaded once and handed to tip and text rows so emoticon codes render without
        // reloading it on every bind.
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
        itemClickListener = new ItemClickListener();
        itemLongClickListener = new ItemLongClickListener();
        audioPlayer = new AudioPlayer();
        new ImageLoader();
    }

    @Override
    public int getItemCount() {
        // The count comes straight from config's chat list, so it must index the same list as
        // config.getChat(position) in bindView.
        return config.getChatList().size();
    }

    /**
     * ViewHolder 每次复用都会重新绑定，所以每次都需要清空状态
     */
    @Override
    public void bindView(final ItemHolder holder, int position) {
        // A null chat returns before anything is reset, so the recycled row keeps what it showed
        // before.
        final Chat chat = config.getChat(position);
        if (chat == null) return;
        // Recycled holders may still be running a voice or game SVGA animation from the message
        // they showed earlier, so both are stopped before the new content is bound.
        stopAnimations(holder);
        //设置时间
        boolean flag = config.isShowTime(position);
        if (flag) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_time, BaseUtil.getP2PChatTime(chat.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }
        // The Chat is stored on itemView under the iv_avatar id; both click listeners and
        // onViewAttachedToWindow read it back and find the position again with indexOf, so this
        // tag must be set before any listener fires.
        holder.itemView.setTag(R.id.iv_avatar, chat);
        User user = chat.getSender();
        if (user != null) {
            FrameAvatarView avatarView = (FrameAvatarView) holder.getView(R.id.iv_avatar);
            if (avatarView != null) {
                // The current member's own is_show_avatar_frame setting decides whether every
                // sender's avatar in the list is drawn with its frame.
                if (config.getSelfMember() != null && config.getSelfMember().isIs_show_avatar_frame()) {
                    avatarView.setAvatarWithFrame(user.getAvatar_url(),
                            BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_info());
                } else {
                    avatarView.setAvatar(user.getAvatar_url()
                            , BaseUtil.getDefaultAvatar(user.getSex()), "");
                }
            }
            holder.setTextIfNotNull(R.id.tv_nickname, user.getNickname());
            AnsenTextView ansTextView = (AnsenTextView) holder.getView(R.id.tv_age);
            if (ansTextView != null) {
                ansTextView.setText(user.getAge());
                ansTextView.setSelected(user.isMan(), true);
            }

            // 贵族
            holder.setVisibility(R.id.iv_noble, View.GONE);
            holder.setVisibility(R.id.iv_noble_two, View.GONE);
            if (user.getNameplate_urls() != null && user.getNameplate_urls().size() > 0) {
                holder.loadImage(R.id.iv_noble, TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getFull_noble_icon_url() : user.getNoble_icon_svga_url());
                holder.setVisibility(R.id.iv_noble, user.isNoble() ? View.VISIBLE : View.GONE);
            } else {
                holder.loadImage(R.id.iv_noble_two, TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getFull_noble_icon_url() : user.getNoble_icon_svga_url());
                holder.setVisibility(R.id.iv_noble_two, user.isNoble() ? View.VISIBLE : View.GONE);
            }
            // 气泡
            holder.loadImage(R.id.iv_bubble_noble, user.getChat_noble_icon_url());
            // The noble chat bubble decoration is shown only for noble senders, but its image is
            // loaded either way.
            holder.setVisibility(R.id.iv_bubble_noble, user.isNoble() ? View.VISIBLE : View.GONE);

            // 角色标签
            if (user.isPatriarch()) {   // 族长
                holder.setVisibility(R.id.tv_role_tag, View.VISIBLE);
                setRoleTag(holder, 0xffff3f3f, 0xffff3f9a, "族长");
            } else if (user.isElder()) {    // 家族长老
                holder.setVisibility(R.id.tv_role_tag, View.VISIBLE);
                setRoleTag(holder, 0xffff9f4e, 0xffff722d, "长老");
            } else if (user.isVisitor()) {  // 家族游客
                holder.setVisibility(R.id.tv_role_tag, View.VISIBLE);
                setRoleTag(holder, 0xff7a8eb2, 0xff97a6c3, "游客");
            } else {
                holder.setVisibility(R.id.tv_role_tag, View.GONE);
            }
        }

        // 发送失败显示重发
        if (chat.getStatus() == -1) {
            // A status of -1 marks a failed send; only then is the resend icon shown, and tapping
            // it goes to config.resendMessage.
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }

        if (chat.getStatus() == 0) {
            holder.setVisibility(R.id.pb_sending, View.GONE);
        } else {
            holder.setVisibility(R.id.pb_sending, View.GONE);
        }

        //处理不同数据类型
        int type = getItemViewType(position);
        // Recalled messages show the recall text as plain text; other tips are rendered as HTML,
        // with links routed through linkCallback and emoticons replaced from emoticonMap.
        if (type == R.layout.item_family_msg_tip_nooa) {
            HtmlTextView htmlTextView = (HtmlTextView) holder.getView(R.id.tv_tip);
            htmlTextView.setCallback(linkCallback);
            htmlTextView.setEmoticonMap(emoticonMap);
            if (chat.isRecall()) {
                htmlTextView.setText(chat.getRecall().getContent());
            } else {
                htmlTextView.setHtmlText(chat.getContentObject().getContent());
            }
        } else if (type == R.layout.item_family_msg_img_right_tqnk || type == R.layout.item_family_msg_img_left_rxea) {
            Image image = chat.getImage();
            // The image frame is resized from the image's own dimensions before loading starts, so
            // the row has its final height before the bitmap arrives.
            int[] widthAndHeight = BaseUtil.getSize(image);

            View view = holder.getView(R.id.fl_image);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // getPicFixWidtAndHeight returns width then height in a two-element array, which
            // become the frame's layout params.
            int[] sizes = ImageUtil.getPicFixWidtAndHeight(widthAndHeight[0], widthAndHeight[1]);
            layoutParams.width = sizes[0];
            layoutParams.height = sizes[1];
            view.setLayoutParams(layoutParams);

            // 本地缩略图 > 预览图
            if (!TextUtils.isEmpty(image.getLocal_url())) {// 压缩图是否成功 没成功才看后面
                holder.getImageLoader()
                        .load(image.getLocal_url(), holder.getImageView(R.id.imageview),
                                new ImageLoadCallback(holder, image));
            } else {
                // Without a local copy only the preview URL is tried; the progress indicator is
                // hidden on success and stays visible on failure.
                holder.getImageLoader().load(image.getPreview_url(),
                        holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                            @Override
                            public void dataCallback(Boolean ok) {
                                if (ok != null && ok) {
                                    holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                }
                            }
                        });
            }
        } else if (type == R.layout.item_family_msg_text_right || type == R.layout.item_family_msg_text_left) {
            ChatContentView contentView = (ChatContentView) holder.getView(R.id.ccv_content);
            ImageView iv_bubble_noble = holder.getImageView(R.id.iv_bubble_noble);
            // Content is trimmed before display; noble level, bubble view and icon URL let the
            // content view style the bubble for the sender's side.
            contentView.setContent(chat.getContentObject().getContent().trim(),
                    emoticonMap, user.getNoble_level(), iv_bubble_noble, user.getChat_noble_icon_url(), chat.isSelfSend(), 0);
        } else if (type == R.layout.item_family_msg_audio_right_oggw || type == R.layout.item_family_msg_audio_left_ubor) {//处理语音消息
            Audio audio = chat.getAudio();
            View layout_audio_msg = holder.getView(R.id.layout_audio_msg);
            ImageView iv_bubble_noble = holder.getImageView(R.id.iv_bubble_noble);
            // The audio bubble is built from the duration and the sender's noble level and side,
            // so its look matches the idle and playing icons AudioHelper picks later.
            AudioHelper.bindAudioBubble(layout_audio_msg,
                    audio.getDuration(),
                    iv_bubble_noble,
                    user.getNoble_level(), user.getChat_noble_icon_url(), chat.isSelfSend());
            // The duration is shown with a trailing double quote, so a 12-second clip reads 12".
            holder.setTextIfNotNull(R.id.tv_audio_time, audio.getDuration() + "\"");
            // The noble level is kept on itemView under the layout_audio_msg id because
            // ItemClickListener reads it back and casts it to int when starting playback.
            holder.itemView.setTag(R.id.layout_audio_msg, user.getNoble_level());
        } else if (type == R.layout.item_family_msg_gift_right_yjmq || type == R.layout.item_family_msg_gift_left_bodt) {
            Gift gift = chat.getGift();
            holder.loadImageDefault(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.loadImageDefault(R.id.iv_receiver_avatar, gift.getReceiver_avatar_url(), R.mipmap.icon_default_avatar);
            holder.setTextIfNotNull(R.id.tv_content, gift.getContent());
            // When the receiver nickname is empty and the title contains "所有人", that literal is
            // shown as the receiver name; otherwise the nickname is shown.
            if (TextUtils.isEmpty(gift.getReceiver_nickname()) && gift.getTitle().contains("所有人")) {
                holder.setTextIfNotNull(R.id.tv_receiver_name, "所有人");
            } else {
                holder.setTextIfNotNull(R.id.tv_receiver_name, gift.getReceiver_nickname());
            }

            // The button label follows the same three cases the click handler uses to choose the
            // gift panel target: own gift, gift received by the current user, gift between others.
            if (gift.isMySend()) {
                holder.setTextIfNotNull(R.id.tv_give_gift, "继续赠送");
            } else {
                if (gift.getReceiver_id() == config.getCurrentUser().getId()) {
                    holder.setTextIfNotNull(R.id.tv_give_gift, "回赠礼物");
                } else {
                    holder.setTextIfNotNull(R.id.tv_give_gift, "赠送礼物");
                }
            }
            // All three gift views share itemClickListener: the button and gift image open the
            // gift panel, while ll_content opens the receiver's profile.
            holder.setClickListenerWithTag(R.id.tv_give_gift, itemClickListener, holder);
            holder.setClickListenerWithTag(R.id.iv_gift_image, itemClickListener, holder);
            holder.setClickListenerWithTag(R.id.ll_content, itemClickListener, holder);
        } else if (type == R.layout.item_family_msg_red_packet_right_zonn || type == R.layout.item_family_msg_red_packet_left_ksao) {
            RedPacket redPacket = chat.getRedPacket();
            // With no red packet the recycled views keep the previous row's texts and states.
            if (redPacket != null) {
                holder.setTextIfNotNull(R.id.tv_description,
                        TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
                holder.setTextIfNotNull(R.id.tv_red_packet_status, redPacket.getStatus_text());
                holder.setTextIfNotNull(R.id.tv_red_packet_from, redPacket.getName());
                // The status text appears only when the packet is no longer available, and both
                // views' selected state mirrors availability so their selectors can style it.
                holder.setVisibility(R.id.tv_red_packet_status,
                        redPacket.isAvailable() ? View.GONE : View.VISIBLE);
                AnsenImageView ivRedPacket = (AnsenImageView) holder.getImageView(R.id.iv_red_packet);
                ivRedPacket.setSelected(redPacket.isAvailable());
                AnsenRelativeLayout rlRedPacket = (AnsenRelativeLayout) holder.getView(R.id.rl_red_packet);
                rlRedPacket.setSelected(redPacket.isAvailable());
            }
        } else if (type == R.layout.item_family_msg_game_right_qzsv || type == R.layout.item_family_msg_game_left_vect) {
            // Game rows are handled by bindGameMessage, which also manages the game SVGA view and
            // its finish callback.
            bindGameMessage(chat, holder);
        } else if (type == R.layout.item_family_msg_lucky_bag_right || type == R.layout.item_family_msg_lucky_bag_left
                || type == R.layout.item_family_msg_lucky_bag_king_right || type == R.layout.item_family_msg_lucky_bag_king_left
                || type == R.layout.item_family_msg_lucky_bag_blind_right || type == R.layout.item_family_msg_lucky_bag_blind_left) {
            // All six lucky bag layouts share this binding; views that a layout lacks come back
            // null and are skipped.
            LuckyBag luckyBag = chat.getLuckBag();
            if (luckyBag != null) {
                holder.setTextIfNotNull(R.id.tv_description,
                        TextUtils.isEmpty(luckyBag.getTitle()) ? "我发送了福袋" : luckyBag.getTitle());
                holder.setTextIfNotNull(R.id.tv_lucky_bag_status, luckyBag.getDescription());
                AnsenImageView ivLuckBagBg = (AnsenImageView) holder.getView(R.id.iv_lucky_bag_bg);
                View contentView = holder.getView(R.id.ll_content);
                View ivTag = holder.getView(R.id.iv_tag);
                View ivBottomTag = holder.getView(R.id.iv_bottom_tag);
                if (ivLuckBagBg != null) {
                    // Each present view gets alpha 1 when the bag can still be grabbed and 0.7
                    // otherwise, so the whole card dims together.
                    ivLuckBagBg.setAlpha(luckyBag.canClickRob() ? 1f : 0.7f);
                }
                if (contentView != null) {
                    contentView.setAlpha(luckyBag.canClickRob() ? 1f : 0.7f);
                }
                if (ivTag != null) {
                    ivTag.setAlpha(luckyBag.canClickRob() ? 1f : 0.7f);
                }
                if (ivBottomTag != null) {
                    ivBottomTag.setAlpha(luckyBag.canClickRob() ? 1f : 0.7f);
                }
            }
        }
        // These listeners are attached for every message type; ItemClickListener reads the holder
        // back with v.getTag(v.getId()), so it depends on these calls storing the holder under
        // each view's own id.
        holder.setClickListenerWithTag(R.id.iv_avatar, itemClickListener, holder);
        // The long-press menu is bound to text, image and audio views, with the position captured
        // at bind time.
        bindLongClick(holder.getView(R.id.tv_content), chat, position);
        bindLongClick(holder.getView(R.id.fl_image), chat, position);
        bindLongClick(holder.getView(R.id.layout_audio_msg), chat, position);
        holder.setClickListenerWithTag(R.id.rl_lucky_bag, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.layout_audio_msg, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.fl_image, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.iv_resend, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.rl_red_packet, itemClickListener, holder);
        // Long-pressing the avatar mentions the sender instead of opening the menu.
        holder.setLongClickListenerWithTag(R.id.iv_avatar, itemLongClickListener, holder);
    }

    /**
     * 设置角色标签
     *
     * @param holder       tv_role_tag 需要在当前holder里
     * @param gradientFrom 开始的渐变颜色
     * @param gradientTo   结束的渐变颜色
     * @param content      角色标签提示文字
     */
    public final void setRoleTag(ItemHolder holder, @ColorInt int gradientFrom, @ColorInt int gradientTo, String content) {
        // Returns quietly when the layout has no role tag view; resetBackground is called after
        // both colours are set so the gradient is redrawn with the new pair.
        if (holder.getView(R.id.tv_role_tag) == null) return;
        AnsenTextView view = (AnsenTextView) holder.getView(R.id.tv_role_tag);
        view.setStartColor(gradientFrom);
        view.setEndColor(gradientTo);
        view.setText(content);
        view.resetBackground();
    }

    @Override
    public void
    onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        // If the row coming back into view holds the voice message that is still playing, the
        // animation is restarted from the asset name kept in the view's tag.
        if (holder.getAdapterPosition() == playingPosition &&
                audioPlayer != null && audioPlayer.isPlaying()) {
            com.app.svga.SVGAImageView animImage = (com.app.svga.SVGAImageView) holder.getView(R.id.svga_audio_play);
            if (animImage != null && animImage.getTag() instanceof String) {
                animImage.playAsset((String) animImage.getTag());
            }
        }

        // The Chat is read from the tag set in bindView.
        Chat chat = (Chat) holder.itemView.getTag(R.id.iv_avatar);
        LinearLayout ll_tags = (LinearLayout) holder.getView(R.id.ll_tags);
        User user = chat.getSender();
        if (user != null && ll_tags != null && user.getNameplate_urls() != null) {
            // Old nameplate views are removed first so repeated attaches don't stack duplicates.
            ll_tags.removeAllViews();
            AutoSvgaImageView imageView;
            for (String url : user.getNameplate_urls()) {
                imageView = new AutoSvgaImageView(parentContext);
                // Nameplate size is taken from the URL and converted from dp to pixels; without a
                // size the width is -2 (LayoutParams.WRAP_CONTENT) and the height is 18dp.
                Size size = BaseUtil.getImageSizeByUrl(url);

                int widthPx;
                int heightPx;
                if (size != null) {
                    widthPx = DisplayHelper.dp2px(size.getWidth());
                    heightPx = DisplayHelper.dp2px(size.getHeight());
                } else {
                    widthPx = -2;
                    heightPx = DisplayHelper.dp2px(18);
                }
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(widthPx, heightPx);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                ll_tags.addView(imageView, layoutParams);
                // URLs containing ".svga" are played as animations; anything else is loaded as a
                // static image into the same view type.
                if (url.contains(".svga")) {
                    imageView.playUrl(url);
                } else {
                    holder.loadImageInto(imageView, url, -1);
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Layouts without the tag container have nothing to stop.
        LinearLayout ll_tags = (LinearLayout) holder.getView(R.id.ll_tags);
        if (ll_tags == null) return;
        SVGAImageView svgaImageView = null;
        // Each nameplate view gets stopAnimation(true) when the row leaves the window;
        // onViewAttachedToWindow rebuilds them on return.
        for (int i = 0; i < ll_tags.getChildCount(); i++) {
            svgaImageView = ((AutoSvgaImageView) ll_tags.getChildAt(i));
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
            }
        }
    }

    /**
     * 绑定item的长按事件
     */
    public void bindLongClick(View view, Chat chat, int position) {
        // A null view means the layout has no such element, so nothing is bound.
        if (view != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Messages without a sender return false, leaving the long press unconsumed
                    // and showing no menu.
                    if (chat.getSender() == null) {
                        return false;
                    }
                    showMenu(v, chat, position);
                    return true;
                }
            });
        }
    }

    /**
     * 显示长按item之后的菜单
     */
    public void showMenu(final View view, final Chat chat, final int position) {
        // The menu is not shown right away; it waits for the sender's info to load, since recall
        // rights depend on the sender's role.
        fetchUser(chat, new MenuUserCallback(view, chat, position));
    }

    /**
     * 获取用户信息
     */
    public void fetchUser(Chat chat, UserCallback callback) {
        // The sender id is sent as a string with the family id; the callback receives whatever
        // user comes back, and buildMenu handles a null or unsuccessful result.
        ApiProvider.getFamilyApi().getUserInfo(
                config.getFamilyId(), String.valueOf(chat.getSender().getId()), new RequestDataCallback<User>(false, false, config) {
                    @Override
                    public void dataCallback(User user) {
                        if (callback != null) {
                            callback.onUserLoaded(user);
                        }
                    }
                }
        );
    }

    public interface UserCallback {
        void onUserLoaded(User user);
    }

    /**
     * Keeps the view, chat and position from the moment of the long press so the menu built after
     * the async fetch acts on that message.
     */
    private class MenuUserCallback implements UserCallback {

        private final View view;
        private final Chat chat;
        private final int position;

        MenuUserCallback(View view, Chat chat, int position) {
            this.view = view;
            this.chat = chat;
            this.position = position;
        }

        @Override
        public void onUserLoaded(User user) {
            // The screen location is read when the result arrives, and the popup is anchored at
            // the view's horizontal centre and top edge: a view at x=100 and 200 wide anchors at
            // x=200.
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            popupList = new PopupTipList(context);
            buildMenu(chat, user);

            // With an empty menu nothing is shown and popupListener is not notified.
            if (menuItems != null && !menuItems.isEmpty()) {
                if (popupListener != null) {
                    // popupListener is told true before the popup opens and false after a menu
                    // click or dismiss.
                    popupListener.onPopupStateChanged(true);
                }

                popupList.showPopupListWindow(view, location[0] + view.getWidth() / 2, location[1],
                        new MenuPopupListener());
            }
        }

        private class MenuPopupListener implements PopupTipList.PopupListListener {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public List<PopupMenuItem> getTipMenuList() {
                return menuItems;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position, String tag) {
                // MenuUserCallback.this.position is needed because this method's own position
                // parameter, the index of the tapped entry, shadows the message position.
                config.onMenuItemClick(tag, chat, MenuUserCallback.this.position);
                if (popupListener != null) {
                    popupListener.onPopupStateChanged(false);
                }
            }

            @Override
            public void onPopupListDismiss() {
                if (popupListener != null) {
                    popupListener.onPopupStateChanged(false);
                }
            }
        }
    }

    /**
     * 构建长按菜单
     */
    public void buildMenu(Chat chat, User user) {
        // The list is created lazily, then cleared so entries from an earlier long press never
        // carry over.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.clear();
        // Recall rights depend on the fetched user; when the fetch failed or returned null, only
        // the else branch below applies.
        if (user != null && user.isSuccess()) {// 获取用户信息成功
            // 如果不是未发送成功的消息
            if (chat.getStatus() != -1) {
                // Since && binds tighter than ||, recall is offered when a manager long-presses a
                // non-manager's message, or when the current member is the patriarch, whatever the
                // sender's role.
                if (!user.isManager() && config.getSelfMember() != null && config.getSelfMember().isManager()
                        || config.getSelfMember() != null && config.getSelfMember().isPatriarch()) {
                    menuItems.add(new PopupMenuItem("recall", context.getResources().getString(R.string.recall)));
                }// 消息是自己发的，并且可以撤回
                else if (chat.getSender().getId() == config.getCurrentUser().getId() && chat.canRecall()) {
                    // Otherwise the current user may recall their own message only while
                    // chat.canRecall() allows it.
                    menuItems.add(new PopupMenuItem("recall", context.getResources().getString(R.string.recall)));
                }
            }
        } else {
            // Without valid user info, the own-message-and-recallable rule is applied, regardless
            // of status.
            if (chat.getSender().getId() == config.getCurrentUser().getId() && chat.canRecall()) {
                menuItems.add(new PopupMenuItem("recall", context.getResources().getString(R.string.recall)));
            }
        }
        // 文本消息可以复制
        if (chat.isText()) {
            // Text messages get a copy entry, added after any recall entry.
            menuItems.add(new PopupMenuItem("copy", context.getResources().getString(R.string.copy)));
        }
        // 自己发的消息不能被举报
        if (!chat.isSelfSend() && (chat.isText() || chat.isImage())) {
            // Reporting is offered only for other users' text or image messages.
            menuItems.add(new PopupMenuItem("report", context.getResources().getString(R.string.report)));
        }
    }

    /**
     * 点击item（语音或 图片、或 item 等）
     */
    public class ItemClickListener extends DoubleClickListener {
        @Override
        public void onNormalClick(View v) {
            // The position is found again from the tagged Chat at click time instead of being
            // captured at bind time, so messages inserted before the row since binding don't shift
            // the target.
            ItemHolder holder = (ItemHolder) v.getTag(v.getId());
            if (holder.itemView.getTag(R.id.iv_avatar) instanceof Chat) {
                int position = config.getChatList().indexOf(holder.itemView.getTag(R.id.iv_avatar));
                Chat chat = config.getChat(position);
                if (chat == null) return;

                if (v.getId() == R.id.layout_audio_msg) {//语音消息播放
                    // Voice playback is skipped entirely while a call is in progress.
                    if (ApiProvider.getSessionApi().isCalling()) {
                        return;
                    }
                    // Unboxes the noble level stored on itemView in bindView.
                    final int nobleLevel = (int) holder.itemView.getTag(R.id.layout_audio_msg);
                    Chat c = config.getChat(position);
                    if (c != null && c.getAudio() != null) {
                        // Playback needs a non-null audio object; its URL is downloaded first,
                        // then played in AudioDownloadCallback.
                        playAudio(c.getAudio().getAudio_url(), audioPlayer, holder, c.isSelfSend(), nobleLevel);
                    }
                } else if (v.getId() == R.id.iv_resend) {// 重发
                    config.resendMessage(position);
                } else if (v.getId() == R.id.rl_lucky_bag) {
                    // Lucky bag, image, text and red packet taps all go to config.onItemClick with
                    // the row view and position.
                    config.onItemClick(holder.itemView, position);
                } else if (v.getId() == R.id.iv_avatar) {
                    if (chat.getSender() != null) {
                        config.showUserInfo(chat.getSender());
                    }
                } else if (v.getId() == R.id.ll_content) {//礼物点击
                    Gift gift = chat.getGift();
                    if (chat.isGift() && gift != null) {
                        // The shared User is created lazily; gifts with a receiver id of 0 or less
                        // return before any of its fields are overwritten.
                        if (giftReceiver == null) {
                            giftReceiver = new User();
                        }
                        if (gift.getReceiver_id() <= 0) return;
                        giftReceiver.setId(gift.getReceiver_id());
                        giftReceiver.setAvatar_url(gift.getReceiver_avatar_url());
                        giftReceiver.setNickname(gift.getReceiver_nickname());
                        giftReceiver.setNoble_level(gift.getNoble_level());
                        giftReceiver.setNoble_frame_url(gift.getNoble_frame_url());
                        config.showUserInfo(giftReceiver);
                    }
                } else if (v.getId() == R.id.fl_image) {
                    config.onItemClick(holder.itemView, position);
                } else if (v.getId() == R.id.tv_content) {
                    config.onItemClick(holder.itemView, position);
                } else if (v.getId() == R.id.rl_red_packet) {
                    config.onItemClick(holder.itemView, position);
                } else if (v.getId() == R.id.tv_give_gift || v.getId() == R.id.iv_gift_image) {
                    Gift gift = chat.getGift();
                    if (gift == null) return;
                    // Own gift: send again to the same receiver; gift received by the current
                    // user: send back to its sender; otherwise: send to the same receiver.
                    if (gift.isMySend()) {
                        config.showGiftPanel(gift.getReceiver_id(),
                                gift.getReceiver_nickname(),
                                gift.getReceiver_avatar_url());
                    } else {
                        if (gift.getReceiver_id() == config.getCurrentUser().getId()) {
                            User sender = gift.getSender();
                            // A received gift with no sender data opens nothing.
                            if (sender == null) return;
                            config.showGiftPanel(sender.getId(),
                                    sender.getNickname(),
                                    sender.getAvatar_url());
                        } else {
                            config.showGiftPanel(gift.getReceiver_id(),
                                    gift.getReceiver_nickname(),
                                    gift.getReceiver_avatar_url());
                        }
                    }
                }
            }
        }
    }

    /**
     * 下载并播放语音
     */
    public final void playAudio(@NonNull String audioUrl,
                                @NonNull final AudioPlayer player,
                                @NonNull final ItemHolder holder, final boolean selfSend, final int nobleLevel) {
        // The download uses the "chat" scene and up to 3 retries; only AudioDownloadCallback
        // starts playback, once the file is local.
        RequestDataCallback<DownloadTask> callback = new FamilyChatAdapter.AudioDownloadCallback(holder, selfSend, nobleLevel, player);
        DownloadTask.create()
                .setUrl(audioUrl)
                .setScene("chat")
                .setMaxRetries(3)
                .setCallback(callback)
                .download(true);
    }

    /**
     * 长按头像事件
     */
    public class ItemLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // Same tag lookup as the click listener; the holder stored under the avatar's id leads
            // to the tagged Chat and its position.
            RecyclerView.ViewHolder recyclerHolder = (ItemHolder) v.getTag(v.getId());
            if (recyclerHolder.itemView.getTag(R.id.iv_avatar) instanceof Chat) {
                int position = config.getChatList().indexOf(recyclerHolder.itemView.getTag(R.id.iv_avatar));
                Chat chat = config.getChat(position);
                // The current user never mentions themselves; only other senders are mentioned.
                if (chat != null && chat.getSender() != null && !config.isCurrentUser(chat.getSender().getId())) {
                    // 长按头像，艾特别人
                    config.mentionUser(chat.getSender());
                }
            }
            // The long press is always consumed, even when no mention happens.
            return true;
        }
    }

    /**
     * Tracks the holder and image so a failed local-thumbnail load can retry with the preview URL.
     */
    private class ImageLoadCallback extends RequestDataCallback<Boolean> {

        private final ItemHolder holder;
        private final Image image;

        ImageLoadCallback(ItemHolder holder, Image image) {
            this.holder = holder;
            this.image = image;
        }

        @Override
        public void dataCallback(Boolean ok) {
            if (ok != null && ok) {
                holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
            } else {
                // 本地缩略图加载失败时，改为加载预览图
                ExecutorFacade.getInstance().getMainExecutor().execute(new PreviewLoadTask(this));
            }
        }

        /**
         * Reaches holder and image through the outer callback instance.
         */
        private class PreviewLoadTask implements Runnable {
            private final ImageLoadCallback callback;

            PreviewLoadTask(ImageLoadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // The preview goes into the same image view; the progress indicator is hidden only
                // if this load succeeds.
                callback.holder.getImageLoader().load(
                        callback.image.getPreview_url(),
                        callback.holder.getImageView(R.id.imageview),
                        new PreviewLoadCallback(this));
            }

            private class PreviewLoadCallback extends RequestDataCallback<Boolean> {

                private final PreviewLoadTask task;

                PreviewLoadCallback(PreviewLoadTask task) {
                    this.task = task;
                }

                @Override
                public void dataCallback(Boolean ok) {
                    if (ok != null && ok) {
                        task.callback.holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Keeps the holder, side, noble level and player from the click so playback after the download
     * uses the same message's settings.
     */
    private class AudioDownloadCallback extends RequestDataCallback<DownloadTask> {

        private final ItemHolder holder;
        private final boolean selfSend;
        private final int nobleLevel;
        private final AudioPlayer audioPlayer;

        AudioDownloadCallback(ItemHolder holder, boolean selfSend,
                              int nobleLevel, AudioPlayer audioPlayer) {
            this.holder = holder;
            this.selfSend = selfSend;
            this.nobleLevel = nobleLevel;
            this.audioPlayer = audioPlayer;
        }

        @Override
        public void dataCallback(DownloadTask download) {
            // On success the play step is posted to the animation view so it runs on that view's
            // thread.
            if (download != null && download.isSuccess()) {
                com.app.svga.SVGAImageView animImage = (com.app.svga.SVGAImageView) holder.getView(R.id.svga_audio_play);
                // 切换到view的线程执行播放
                animImage.post(new AudioPlayTask(this, download, animImage));
            } else if (download == null || !download.isDownloading()) {
                try {
                    // Exceptions from showing the toast, such as a missing base view, are caught
                    // and printed so they don't escape the download callback.
                    config.getBaseView().showToast("语音下载失败，稍后再试或检查下网络");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private class AudioPlayTask implements Runnable {
            private final AudioDownloadCallback callback;
            private final DownloadTask download;
            private final com.app.svga.SVGAImageView view;

            AudioPlayTask(AudioDownloadCallback callback, DownloadTask download,
                          com.app.svga.SVGAImageView view) {
                this.callback = callback;
                this.download = download;
                this.view = view;
            }

            @Override
            public void run() {
                // Order matters here: the previously playing bubble is reset with the noble level
                // and side stored from the previous play, and only afterwards are the fields
                // overwritten with this message's values.
                FamilyChatAdapter.this.startAudioAnimation(
                        FamilyChatAdapter.this.playingSelfSend, FamilyChatAdapter.this.nobleLevel);
                // The adapter fields now describe this message, so the next play or onDestroy
                // resets this bubble.
                FamilyChatAdapter.this.nobleLevel = callback.nobleLevel;
                FamilyChatAdapter.this.playingSelfSend = callback.selfSend;
                FamilyChatAdapter.this.currentHolder = callback.holder;
                // The position is read at play time, for comparison when the row is attached
                // again.
                FamilyChatAdapter.this.playingPosition = callback.holder.getAdapterPosition();
                // The stop icon is this message's idle icon, so the bubble returns to its own
                // resting look when playback stops.
                callback.audioPlayer.setStopIcon(AudioHelper.getIdleIcon(
                        callback.nobleLevel, callback.selfSend));
                callback.audioPlayer.play(FamilyChatAdapter.this.context,
                        "file://" + download.getLocalPath(), view, null,
                        AudioHelper.getPlayingAnimation(callback.nobleLevel, callback.selfSend));
            }
        }
    }

    /**
     * 重置当前播放语音的动画图标
     */
    public void startAudioAnimation(boolean self, int nobleLevel) {
        // Does nothing until some voice message has been played.
        if (currentHolder != null) {
            com.app.svga.SVGAImageView animImage = (com.app.svga.SVGAImageView) currentHolder.getView(R.id.svga_audio_play);
            if (animImage != null) {
                animImage.stopAnimation(true);
                // Stops the animation and shows the idle icon for the given noble level and side.
                animImage.setImageResource(AudioHelper.getIdleIcon(nobleLevel, self));
            }
        }
    }

    /**
     * 重置语音和游戏动画
     */
    public final void stopAnimations(ItemHolder holder) {
        // Both animation views are optional in a layout, so each is checked for null before
        // stopping.
        SVGAImageView svgaImageView = (com.app.svga.SVGAImageView) holder.getView(R.id.svga_audio_play);
        if (svgaImageView != null) {
            svgaImageView.stopAnimation(true);
        }

        svgaImageView = (com.app.svga.SVGAImageView) holder.getView(R.id.svg_game);
        if (svgaImageView != null) {
            svgaImageView.stopAnimation(true);
        }
    }

    public void hidePopup() {
        // Only the most recently created popup can be hidden.
        if (popupList != null) {
            popupList.hidePopupListWindow();
        }
    }

    /**
     * 销毁adapter
     */
    public void onDestroy() {
        // Releases the player and drops references to the context, popup and menu list.
        context = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        popupList = null;
        if (menuItems != null) {
            menuItems.clear();
        }
        menuItems = null;
        // The last played bubble is reset with the self side and level 0 rather than the stored
        // values, and this has to run before currentHolder is cleared or it would do nothing.
        startAudioAnimation(true, 0);
        currentHolder = null;
    }

    /**
     * 游戏赋值
     */
    public final void bindGameMessage(Chat chat, ItemHolder holder) {
        // Sets the dice or finger result image and either shows it directly or plays the game
        // animation first.
        final Game game = chat.getGame();
        final com.app.svga.SVGAImageView gameView = (com.app.svga.SVGAImageView) holder.getView(R.id.svg_game);
        // Defaults are the first icons, used for result one and for failed sends.
        int dic_iconResId = R.mipmap.icon_game_msg_dice_1;
        int fingerIconResId = R.mipmap.icon_game_msg_finger_1;
        // 发送失败
        if (chat.getStatus() == -1) {
            gameView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImageResource(R.id.iv_game_result, chat.isGameDice() ? dic_iconResId : fingerIconResId);
            return;
        }
        if (game == null) return;
        // Dice results map to their own icons one to six; finger results use icons 1 and 2 for the
        // first two results and icon 3 for results three to six, so a result of four gives dice_4
        // or finger_3.
        if (game.isOenResult()) {// 显示一点
        } else if (game.isTwoResult()) {// 显示两点的
            dic_iconResId = R.mipmap.icon_game_msg_dice_2;
            fingerIconResId = R.mipmap.icon_game_msg_finger_2;
        } else if (game.isThreeResult()) {// 显示三点的
            dic_iconResId = R.mipmap.icon_game_msg_dice_3;
            fingerIconResId = R.mipmap.icon_game_msg_finger_3;
        } else if (game.isFourResult()) {// 显示四点的
            dic_iconResId = R.mipmap.icon_game_msg_dice_4;
            fingerIconResId = R.mipmap.icon_game_msg_finger_3;
        } else if (game.isFiveResult()) {// 显示五点的
            dic_iconResId = R.mipmap.icon_game_msg_dice_5;
            fingerIconResId = R.mipmap.icon_game_msg_finger_3;
        } else if (game.isSixResult()) {// 显示六点的
            dic_iconResId = R.mipmap.icon_game_msg_dice_6;
            fingerIconResId = R.mipmap.icon_game_msg_finger_3;
        }

        // The result image is set before the status check so it is ready whether it is shown now
        // or after the animation.
        holder.loadImageResourceById(R.id.iv_game_result,
                chat.isGameDice() ? dic_iconResId : fingerIconResId);

        // Status 1 means the animation already ran, so only the static result is shown.
        if (game.getStatus() == 1) {// 游戏已经播放过的情况
            gameView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
        } else {
            // 执行游戏
            holder.setVisibility(R.id.iv_game_result, View.GONE);
            gameView.setVisibility(View.VISIBLE);
            // The finish callback is reset on every bind, so only the latest bound message updates
            // its game.
            gameView.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int pos, double v) {

                }

                @Override
                public void onFinished() {
                    // 将游戏状态修改为已执行
                    game.setStatus(1);
                    // 更新消息内容
                    chat.setContent(JsonUtil.toJSONString(game));
                    gameView.setVisibility(View.GONE);
                    holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                }
            });
            // The dice or finger asset is chosen from the game type.
            gameView.playAsset(chat.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");
        }
    }

}
