/*
 * Binds the messages of one conversation, read by index from the presenter, into RecyclerView
 * rows, and picks what to bind by the layout id that getItemViewType returns. Clicks on tagged
 * child views go through one shared ItemClickListener, which reads the row index back from the
 * item view's tag and forwards the action to the presenter; long clicks build and show a context
 * menu. Voice messages are downloaded first and then played by the one shared AudioPlayer. The
 * adapter records which row is playing so that row's icon can be reset and its animation resumed
 * when the row reattaches. onDestroy releases the player and the menu state.
 */
package app.chat2;

import chat.ChatPresenter;
import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.api.ApiProvider;
import audio.AudioHelper;
import app.ui2.DoubleClickListener;
import app.download.DownloadTask;
import app.chat.holder.ItemHolder;
import html.HtmlImageHelper;
import com.app.json.JsonUtil;
import app.popup.PopupMenuItem;
import audio.AudioPlayer;
import com.opensource.svgaplayer.SVGACallback;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.ActivityNotify;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.ContentTips;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupListHelper;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import com.peltelor.main.at.R;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends ChatMsgAdapterBase {
    /**
     * Used for resources, time formatting and playback; onDestroy sets it to null.
     */
    public Context context;

    public ChatAdapter(Context context, ChatPresenter presenter) {
        super();
        this.presenter = presenter;
        this.context = context;
        // Loaded once from the application context and shared by the text rows and the HTML rows.
        this.emoticonMap = EmoticonUtil.getEmoticonMap(context.getApplicationContext());
        audioPlayer = new AudioPlayer();
    }

    /**
     * A value of -1 means no row has started playing. AudioPlayTask sets it from the holder's
     * adapter position, and onViewAttachedToWindow compares against it.
     */
    public int playingPosition = -1;

    /**
     * Holds the level value of the playing row, which AudioPlayTask copies from the callback's
     * position field. Together with playSelfSend it selects the idle icon through
     * AudioHelper.getIcon when that row is reset.
     */
    public int playState;
    public boolean playSelfSend;
    /**
     * The holder whose icon updateAudioIcon resets. It is cleared in onDestroy after that final
     * reset.
     */
    public ItemHolder playingHolder;


    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);

        // A row's animation stops when the row is detached. When the playing row's position
        // reattaches while the player is still playing, the animation restarts from the asset name
        // kept in the icon's tag. A tag that is not a String leaves the icon as it is.
        if (holder.getAdapterPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                SVGAImageView img = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                if (img != null) {
                    Object obj = img.getTag();
                    if (obj instanceof String) {
                        String anim = (String) obj;
                        img.playAsset(anim);
                    }
                }
            }
        }
    }

    // 消息条目的点击处理
    public class ItemClickListener extends DoubleClickListener {
        /**
         * The holder comes from the clicked view's tag, keyed by the view's own id, and the row
         * index comes from the item view's tag under R.id.iv_avatar, which bindItem sets. Without
         * an Integer index the click is only logged.
         */
        @Override
        public void onNormalClick(View v) {
            ItemHolder holder = (ItemHolder) v.getTag(v.getId());

            if (holder.itemView.getTag(R.id.iv_avatar) instanceof Integer) {
                int position = (int) holder.itemView.getTag(R.id.iv_avatar);
                // The message is looked up again at click time, so an index that no longer maps to
                // a message is logged and ignored.
                final ChatMsgDM dm = presenter.getMessage(position);
                if (dm == null) {
                    MLog.i("chat", "play audio mchat is null");
                    return;
                }
                if (v.getId() == R.id.layout_audio_msg) {
                    if (dm.isSelfSend()) {
                        if (dm.getReceiver() != null && dm.getReceiver().getId() == presenter.getSelfId()) {
                            MLog.i("chat", "audio play 自己发送的， 接收人id匹配不上");
                            return;
                        }
                    } else {
                        if (dm.getSender() != null && dm.getSender().getId() == presenter.getSelfId()) {
                            MLog.i("chat", "audio play 别人发送的， 发送人id匹配不上");
                            return;
                        }
                    }
                    // The level defaults to 0 when no Integer was stored; bindItem stores one only
                    // for audio layouts.
                    int nobleLevel = 0;
                    if (holder.itemView.getTag(R.id.layout_audio_msg) instanceof Integer) {
                        nobleLevel = (int) holder.itemView.getTag(R.id.layout_audio_msg);
                    }
                    MLog.i("chat", "play audio " + dm.getAudio().getAudio_url());
                    loadAudio(dm.getAudio().getAudio_url(), audioPlayer, holder, dm.isSelfSend(), nobleLevel);
                    // Status 10 marks a voice message as played. It is set and reported to the
                    // presenter once, and the unread mark is hidden; later clicks replay without
                    // reporting again. bindItem reads the same value to show or hide tv_read.
                    if (dm.getStatus() != 10) {
                        dm.setStatus(10);
                        presenter.markPlayed(position);
                        holder.setVisibility(R.id.tv_read, View.GONE);
                    }
                } else if (v.getId() == R.id.iv_resend) {
                    presenter.resend(position);
                } else if (v.getId() == R.id.iv_avatar) {
                    presenter.openUserProfile(position);
                } else if (v.getId() == R.id.fl_image) {
                    presenter.onContentClick(holder.itemView, position);
                } else if (v.getId() == R.id.tv_content) {
                    presenter.onContentClick(holder.itemView, position);
                } else if (v.getId() == R.id.rl_red_packet) {
                    presenter.onContentClick(holder.itemView, position);
                } else if (v.getId() == R.id.rl_dynamic) {
                    UserDynamic userDynamic = presenter.getMessage(position).getDynamic();
                    String url = userDynamic.getClick_url();
                    presenter.openUrl(url);
                } else if (v.getId() == R.id.tv_tip) {
                    presenter.onTipClick();
                } else if (v.getId() == R.id.tv_give_gift || v.getId() == R.id.iv_gift_image) {
                    presenter.openGifts();
                }else if(v.getId() == R.id.rl_bottom){
                    ActivityNotify activityNotify = dm.getActivityNotify();
                    if(!TextUtils.isEmpty(activityNotify.getClick_url())){
                        presenter.openActivityUrl(activityNotify.getClick_url());
                    }
                }
                // Every handled or unhandled id with a valid index returns here, so the log below
                // covers only a missing index.
                return;
            }
            MLog.i("chat", "play audio position 不对");
        }
    }

    public Map<String, Emoticon> emoticonMap;
    /**
     * A new instance is created for every long press in showPopupMenu.
     */
    public PopupTipList popupList;
    /**
     * One list is reused: buildMenuItems clears and refills it for every menu.
     */
    public List<PopupMenuItem> tipMenuList;

    /**
     * A single instance serves every row and tells rows apart only through the view tags.
     */
    public ItemClickListener itemClickListener = new ItemClickListener();
    /**
     * A null view, meaning the layout lacks that id, is skipped. Each bind installs a new listener
     * that captures the current message, replacing the one left by the holder's previous message.
     */
    public void bindLongClick(View view, ChatMsgDM msg) {
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A message without a receiver gets no menu, and the long click is left
                // unconsumed.
                if (msg.getReceiver() == null) {
                    return false;
                }
                showPopupMenu(v, msg);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the presenter's list; the adapter keeps no copy.
        return presenter.getMessageList().size();
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        // A null message returns early and leaves the row showing whatever an earlier bind put
        // there.
        ChatMsgDM msg = presenter.getMessage(position);
        if (msg == null) {
            MLog.i("chat", "chat is null");
            return;
        }
        // Reset on every bind because holders are reused; the text branch passes this view on to
        // ChatContentView.
        holder.setVisibility(R.id.iv_bubble_noble, View.GONE);
        // The row index that ItemClickListener later reads to find the message.
        holder.itemView.setTag(R.id.iv_avatar, position);
        if (presenter.needShowTime(position)) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_time, BaseUtil.getP2PChatTime(msg.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }
        // Avatar and sex come from the self user for own messages, otherwise from the peer user,
        // otherwise from the message's sender. With none of these, the empty URL and sex 1 fall
        // back to BaseUtil.getDefaultAvatar(1).
        int sex = 1;
        String url = "";

        if (msg.isSelfSend()) {
            url = presenter.getSelfUser().getAvatar_url();
            sex = presenter.getSelfUser().getSex();
        } else if (presenter.getPeerUser() != null) {
            url = presenter.getPeerUser().getAvatar_url();
            sex = presenter.getPeerUser().getSex();
        } else if (msg.getSender() != null) {
            url = msg.getSender().getAvatar_url();
            sex = msg.getSender().getSex();
        }
        // Assistant and service conversations show fixed icons for the other side instead of a
        // loaded avatar.
        if (!msg.isSelfSend() && presenter.isAssistant()) {
            holder.setImageResource(R.id.iv_avatar, R.mipmap.icon_chat_avtar_assitant_t);
        } else if (!msg.isSelfSend() && presenter.isService()) {
            holder.setImageResource(R.id.iv_avatar, R.mipmap.icon_chat_avtar_service_t);
        } else {
            holder.loadImageDefault(R.id.iv_avatar, url, BaseUtil.getDefaultAvatar(sex));
        }
        // Status -1 shows the resend button, which the click listener routes to presenter.resend.
        // The same status also hides own-message menu entries and makes game rows show a static
        // result.
        if (msg.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        //自己的消息标为已读，是最后一个已读才显示 已读文字
        if (msg.isSelfSend() && position == presenter.getLastReadPosition()) {
            holder.setVisibility(R.id.tv_already_read, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_already_read, View.GONE);
        }
        // The gold text line appears only when the message has a non-empty description.
        if (TextUtils.isEmpty(msg.getDescription())) {
            holder.setVisibility(R.id.tv_gold_text, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_gold_text, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_gold_text, msg.getDescription());
        }
        // The layout id doubles as the view type. A type matched by none of the branches gets only
        // the common parts above and the listener wiring below.
        int layoutType = getItemViewType(position);
        if (layoutType == R.layout.item_msg_unsupport_tip_kiwi) {
            holder.setTextIfNotNull(R.id.tv_tip, msg.getTextContent());
            holder.setClickListenerWithTag(R.id.tv_tip, itemClickListener, holder);
        } else if (layoutType == R.layout.item_msg_tip_kiwi) {
            HtmlTextView htmlView = (HtmlTextView) holder.getView(R.id.tv_tip);
            // Returning here also skips the long-click and click wiring at the end of the method.
            if (htmlView == null) {
                return;
            }
            htmlView.setCallback(linkCallback);
            htmlView.setEmoticonMap(emoticonMap);
            //撤回
            if (msg.isRecall()) {
                htmlView.setText(msg.getRecall().getContent());
            } else {
                String html = msg.getTextContent();
                // The image size parsed from the content is set before the HTML so embedded images
                // take those dimensions. The posted invalidate asks for a redraw on a later frame,
                // after setHtmlText.
                Size size = BaseUtil.getImageSizeByUrl(msg.getTextContent());
                if (size != null) {
                    htmlView.setImageSize(size.getWidth(), size.getHeight());
                }
                htmlView.setHtmlText(html);
                htmlView.post(new Runnable() {
                    @Override
                    public void run() {
                        htmlView.invalidate();
                    }
                });
            }
        } else if (layoutType == R.layout.item_msg_img_right_kiwi || layoutType == R.layout.item_msg_img_left_kiwi) {
            Image img = msg.getImage();
            // The frame is sized from the image's dimensions before loading starts.
            // ImageUtil.getPicFixWidtAndHeight turns the raw width and height into the displayed
            // pair.
            int[] sizes = BaseUtil.getSize(img);
            View view = holder.getView(R.id.fl_image);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int[] widthHeight = ImageUtil.getPicFixWidtAndHeight(sizes[0], sizes[1]);
            params.width = widthHeight[0];
            params.height = widthHeight[1];
            view.setLayoutParams(params);

            // The local file is tried first, and ImageLoadCallback retries once with the preview
            // URL if that fails. Without a local file the preview URL loads directly, and the
            // progress indicator is hidden only on success.
            if (!TextUtils.isEmpty(img.getLocal_url())) {
                holder.getImageLoader().load(img.getLocal_url(), holder.getImageView(R.id.imageview), new ImageLoadCallback(this, holder, img));
            } else {
                holder.getImageLoader().load(
                        img.getPreview_url(),
                        holder.getImageView(R.id.imageview),
                        new RequestDataCallback<Boolean>() {
                            @Override
                            public void dataCallback(Boolean obj) {
                                if (obj != null && obj) {
                                    holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                                }
                            }
                        });
            }
        } else if (layoutType == R.layout.item_msg_text_right_kiwi || layoutType == R.layout.item_msg_text_left_kiwi) {
            ImageView nobleIcon = holder.getImageView(R.id.iv_bubble_noble);
            // The gift ring shows for both gift text kinds and is selected only when the status is
            // 10.
            if (msg.isTextGift() || msg.isTextGiftcupid()) {
                holder.setSelected(R.id.iv_ring_gift, msg.getStatus() == 10 ? true : false);
                holder.setVisibility(R.id.iv_ring_gift, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_ring_gift, View.GONE);
            }
            ChatContentView contentView = (ChatContentView) holder.getView(R.id.ccv_content);

            // The noble level and icon URL come from the self user, the peer's ExtInfo, or the
            // sender (falling back to presenter.getFallbackUser). If none of these is available
            // the content is not bound and keeps whatever an earlier bind left. The text is
            // trimmed before binding.
            if (contentView != null) {
                if (msg.isSelfSend()) {
                    User user = presenter.getSelfUser();
                    contentView.bind(msg.getTextContent().trim(),
                            emoticonMap,user.getNoble_level(),
                            nobleIcon, user.getChat_noble_icon_url(), msg.isSelfSend());
                } else if (presenter.getPeerUser() != null) {
                    //聊天文本图标
                    ExtInfo info = presenter.getPeerUser().getExtInfo();
                    contentView.bindWithInputState(msg.getTextContent().trim(),
                            emoticonMap, info.getNobleLevel(),
                            nobleIcon, info.getChatNobleIconUrl(), msg.isSelfSend(), msg.getInputState());
                } else {
                    User sender = msg.getSender();
                    if (sender == null) {
                        sender = presenter.getFallbackUser();
                    }
                    if (sender != null) {
                        contentView.bindWithInputState(msg.getTextContent().trim(), emoticonMap, sender.getNoble_level(), nobleIcon, sender.getChat_noble_icon_url(), msg.isSelfSend(), msg.getInputState());
                    }
                }

            }
        } else if (layoutType == R.layout.item_msg_audio_right_kiwi || layoutType == R.layout.item_msg_audio_left_kiwk) {
            Audio audio = msg.getAudio();
            ImageView nobleIcon = holder.getImageView(R.id.iv_noble);
            View layoutAudio = holder.getView(R.id.layout_audio_msg);
            User user = presenter.getSelfUser();
            // The stored level starts as the self user's and is replaced by the peer's level when
            // a peer exists. When there is neither a self-sent message nor a peer, bindAudioView
            // is skipped but the self level is still stored.
            int noblelevel = user.getNoble_level();
            if (msg.isSelfSend()) {
                AudioHelper.bindAudioView(layoutAudio, audio.getDuration(), nobleIcon, user.getNoble_level(), user.getChat_noble_icon_url(), msg.isSelfSend());
            } else if (presenter.getPeerUser() != null) {
                ExtInfo info = presenter.getPeerUser().getExtInfo();
                noblelevel = info.getNobleLevel();
                AudioHelper.bindAudioView(layoutAudio, audio.getDuration(), nobleIcon, info.getNobleLevel(), info.getChatNobleIconUrl(), msg.isSelfSend());
            }

            // INVISIBLE rather than GONE keeps the space the unread mark takes.
            holder.setVisibility(R.id.tv_read, msg.getStatus() == 10 ? View.INVISIBLE : View.VISIBLE);
            // The duration is followed by a double-quote mark; a duration of 5 shows as 5".
            holder.setTextIfNotNull(R.id.tv_audio_time, audio.getDuration() + "\"");
            // Read back by ItemClickListener and passed through loadAudio, this value becomes the
            // adapter's playState while the row plays.
            holder.itemView.setTag(R.id.layout_audio_msg, noblelevel);
            holder.setClickListenerWithTag(R.id.layout_audio_msg, itemClickListener, holder);
        } else if (layoutType == R.layout.item_msg_gift_right_peltelor_au_t || layoutType == R.layout.item_msg_gift_left_peltelor_au_t) {
            Gift gift = msg.getGift();
            holder.loadImageDefault(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.setTextIfNotNull(R.id.tv_title, gift.getTitle());
            holder.setTextIfNotNull(R.id.tv_content, gift.getContent());
            holder.setClickListenerWithTag(R.id.tv_give_gift, itemClickListener, holder);
            holder.setClickListenerWithTag(R.id.iv_gift_image, itemClickListener, holder);
        } else if (layoutType == R.layout.item_msg_red_packet_right_kiwi || layoutType == R.layout.item_msg_red_packet_left_kiwi) {
            RedPacket redPacket = msg.getRedPacket();
            // A fixed default title replaces an empty packet title.
            holder.setTextIfNotNull(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
            holder.setTextIfNotNull(R.id.tv_red_packet_status, redPacket.getStatus_text());
            holder.setTextIfNotNull(R.id.tv_red_packet_from, redPacket.getName());
            // The status text shows only when the packet is not available, and both selected
            // states mirror availability.
            holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
            holder.setSelected(R.id.iv_red_packet, redPacket.isAvailable());
            holder.setSelected(R.id.rl_red_packet, redPacket.isAvailable());
            holder.setClickListenerWithTag(R.id.rl_red_packet, itemClickListener, holder);
        } else if (layoutType == R.layout.item_msg_dynamic) {
            UserDynamic dynamic = msg.getDynamic();
            holder.setTextIfNotNull(R.id.tv_dynamic_content, dynamic.getContent());
            holder.loadImageDefault(R.id.iv_image, dynamic.getImage_url(), R.mipmap.icon_default_avatar);
            // The image frame is hidden when the dynamic has no image URL.
            holder.setVisibility(R.id.fl_image, TextUtils.isEmpty(dynamic.getImage_url()) ? View.GONE : View.VISIBLE);
        } else if(layoutType == R.layout.item_msg_game_right_kiwi || layoutType == R.layout.item_msg_game_left_kiwi){
            bindGameMessage(msg,holder);
        } else if(layoutType == R.layout.item_msg_card_pair_kiwi){
            ContentTips tips = msg.getContentTips();
            HtmlTextView tvTitle = (HtmlTextView) holder.getView(R.id.tv_title);
            HtmlTextView tvContent = (HtmlTextView) holder.getView(R.id.tv_content);
            // Both avatars fall back to the default chosen by the sex worked out above for this
            // row.
            holder.loadImageDefault(R.id.iv_avatar_sender,tips.getOther_avatar_url(),BaseUtil.getDefaultAvatar(sex));
            holder.loadImageDefault(R.id.iv_avatar_receiver,tips.getAvatar_url(),BaseUtil.getDefaultAvatar(sex));
            tvTitle.setHtmlText(tips.getTitle());
            tvContent.setHtmlText(tips.getContent());
        }else if(layoutType == R.layout.item_msg_tip_content_kiwi){
            ContentTips tips = msg.getContentTips();

            HtmlTextView htmlView = (HtmlTextView) holder.getView(R.id.tv_tip);
            if (htmlView == null) {
                return;
            }
            htmlView.setCallback(linkCallback);
            htmlView.setEmoticonMap(emoticonMap);
            String html = tips.getContent();
            Size size = BaseUtil.getImageSizeByUrl(html);
            if (size != null) {
                htmlView.setImageSize(size.getWidth(), size.getHeight());
            }
            htmlView.setHtmlText(html);
            htmlView.post(new Runnable() {
                @Override
                public void run() {
                    htmlView.invalidate();
                }
            });
        }
        // This wiring runs for every layout that reaches here. bindLongClick skips ids that the
        // layout lacks.
        bindLongClick(holder.getView(R.id.tv_content), msg);
        bindLongClick(holder.getView(R.id.layout_audio_msg), msg);
        bindLongClick(holder.getView(R.id.fl_image), msg);
        holder.setClickListenerWithTag(R.id.fl_image, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.iv_avatar, itemClickListener, holder);
        holder.setClickListenerWithTag(R.id.rl_dynamic,itemClickListener,holder);
        holder.setClickListenerWithTag(R.id.iv_resend,itemClickListener,holder);
    }

    /**
     * Shows either a static result image or a two-loop SVGA animation that swaps itself for the
     * result image when it ends and saves that outcome.
     */
    public final void bindGameMessage(ChatMsgDM msg, ItemHolder holder) {
        Game game = msg.getGame();
        if(MLog.debug) {
            MLog.d("game", "" + game);
        }
        SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svg_game);
        final SVGAImageView view = svgaImageView;
        // The defaults are the images for result one. Two and three change both images, while four
        // to six change only the dice image; for example, isFiveResult gives dice_5 and leaves
        // finger_1.
        int diceResId = R.mipmap.icon_game_msg_dice_1;
        int gestureResId = R.mipmap.icon_game_msg_finger_1;
        final Game finalGame = game;
        final ChatMsgDM finalMsg = msg;
        // A failed send hides the animation and shows the result-one image, because this return
        // comes before the result is read.
        if (msg.getStatus() == -1) {
            svgaImageView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            holder.setImageResource(R.id.iv_game_result, msg.isGameDice() ? diceResId : gestureResId);
            return;
        }
        // A null game returns and leaves the views as an earlier bind set them.
        if(game == null){
            return;
        }
        if(!game.isOenResult()){
            if(game.isTwoResult()){
                diceResId = R.mipmap.icon_game_msg_dice_2;
                gestureResId = R.mipmap.icon_game_msg_finger_2;
            }else if(game.isThreeResult()){
                diceResId = R.mipmap.icon_game_msg_dice_3;
                gestureResId = R.mipmap.icon_game_msg_finger_3;
            }else if(game.isFourResult()){
                diceResId = R.mipmap.icon_game_msg_dice_4;
            }else if(game.isFiveResult()){
                diceResId = R.mipmap.icon_game_msg_dice_5;
            }else if(game.isSixResult()){
                diceResId = R.mipmap.icon_game_msg_dice_6;
            }
        }
        holder.loadImageResourceById(R.id.iv_game_result, msg.isGameDice() ? diceResId : gestureResId);
        // Status 1 means the animation has already played, so only the result image is shown.
        if(game.getStatus() == 1){
            view.setVisibility(View.GONE);
            view.setClearsAfterStop(true);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
        }else {
            holder.setVisibility(R.id.iv_game_result, View.GONE);
            view.setVisibility(View.VISIBLE);
            // The animation plays twice, and onFinished then runs once.
            view.setLoops(2);
            SVGACallback playCallback = new SVGACallback() {
                @Override
                public void onFinished() {
                    final Game game1 = finalGame;
                    // Status 1 is written into the game, the game is serialized back into the
                    // message content and saved, so later binds show the static result instead of
                    // replaying. The animation is then hidden, the result shown, and a redraw
                    // posted.
                    game1.setStatus(1);
                    final ChatMsgDM msg1 = finalMsg;
                    msg1.setContent(JsonUtil.toJSONString(game1));
                    msg1.update(false);
                    view.setClearsAfterStop(true);
                    view.setVisibility(View.GONE);
                    holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                    View imageView = holder.getView(R.id.iv_game_result);
                    if (imageView != null) {
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int frame, double percentage) {

                }

                @Override
                public void onPause() {

                }
            };
            view.setCallback(playCallback);
            // The dice asset is the default; other games use the finger asset.
            String assetFile = "svga_game_msg_dice.svga";
            if(!msg.isGameDice()){
                assetFile = "svga_game_msg_finger.svga";
            }
            view.playAsset(assetFile);
        }
    }

    /**
     * Shared by every HTML row.
     */
    public HtmlTextView.HtmlTextViewCallback linkCallback = new HtmlTextView.HtmlTextViewCallback() {
        @Override
        public void onLinkClick(View view, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("app://gifts")) {
                presenter.openGifts();
            } else {
                ApiProvider.getSessionApi().openUrl(url);
            }
        }

        @Override
        public void onRenderFinished() {
            // After rendering, the callback is handed to HtmlImageHelper.attach.
            HtmlImageHelper.attach(this);
        }
    };

    /**
     * The popup is anchored at the horizontal centre of the view's top edge in screen coordinates;
     * for example, a view at x 100 that is 200 wide gives x 200.
     */
    public void showPopupMenu(View v, final ChatMsgDM msg) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        // The menu is built before it is shown, and an empty menu shows nothing.
        popupList = new PopupTipList(context);
        buildMenuItems(msg);
        if (tipMenuList == null || tipMenuList.isEmpty()) {
            return;
        }
        popupList.showPopupListWindow(v, xy[0] + v.getWidth() / 2, xy[1], new PopupTipList.PopupListListener() {
            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public List<PopupMenuItem> getTipMenuList() {
                return tipMenuList;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position, String tag) {
                // The chosen item's tag goes to the presenter together with the message captured
                // at long-press time.
                presenter.onMenuAction(tag, msg);
            }

            @Override
            public void onPopupListDismiss() {
                PopupListHelper.release(this);
            }
        });
    }

    /**
     * One player for every row. It is created in the constructor, and onDestroy releases it and
     * sets it to null.
     */
    public AudioPlayer audioPlayer;

    // 下载音频后播放
    public final void loadAudio(@NonNull String url, @NonNull AudioPlayer aPlayer,
                           @NonNull ItemHolder holder, boolean isMy, int nobleLevel) {
        // AudioInfoCallback carries the holder, side, level value and player to the playback step.
        // Each click starts a new download task, and a failed download plays nothing.
        RequestDataCallback requestDataCallback = new AudioInfoCallback
                (this,holder, isMy, nobleLevel, aPlayer);

        DownloadTask.create()
                .setUrl(url)
                .setScene("chat")
                .setCallback(requestDataCallback)
                .download(true);
    }

    /**
     * The player is released before its reference is dropped, and the menu list is emptied before
     * it is set to null.
     */
    public void onDestroy() {
        context = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        popupList = null;
        if (tipMenuList != null) {
            tipMenuList.clear();
        }
        tipMenuList = null;
        // This resets the last playing row to the self-sent, level-0 icon. It must run while
        // playingHolder is still set, because updateAudioIcon does nothing without it.
        updateAudioIcon(true, 0);
        playingHolder = null;
    }

    /**
     * Rebuilds the shared menu list for one message, so entries from the previous menu never carry
     * over.
     */
    public void buildMenuItems(ChatMsgDM msg) {
        if (tipMenuList == null) {
            tipMenuList = new ArrayList<>();
        }
        tipMenuList.clear();
        // A failed message (status -1) gets none of the own-message entries.
        if (msg.getStatus() != -1) {
            User user = presenter.getSelfUser();
            // Quick reply appears only for own audio when the user supports it and isMan is false;
            // recall depends on msg.canRecall.
            if (msg.getSender_id() == user.getId()) {
                if (msg.isAudio() && user.isIs_support_quick_reply() && !user.isMan()) {
                    tipMenuList.add(new PopupMenuItem("set_quick_reply_audio", "设为快捷回复"));
                }
                if (msg.canRecall()) {
                    tipMenuList.add(new PopupMenuItem("recall",
                            context.getResources().getString(R.string.recall)));
                }
            }
        }
        if (msg.isText()) {
            tipMenuList.add(new PopupMenuItem("copy",
                    context.getResources().getString(R.string.copy)));
        }

        // Report appears only for another person's text, image or audio, and only while the
        // conversation is neither blocked nor restricted.
        if (!msg.isSelfSend() && (!presenter.isBlocked() && !presenter.isRestricted())
                && (msg.isText() || msg.isImage() || msg.isAudio())) {
            tipMenuList.add(new PopupMenuItem("report",
                    context.getResources().getString(R.string.report)));
        }
    }

    /**
     * The second argument receives a level value, as with playState, which AudioHelper.getIcon
     * uses with the side to pick the idle icon.
     */
    public void updateAudioIcon(boolean isMy, int lastPosition) {
        // Without a playing holder nothing changes. setClearsAfterStop makes the stopped animation
        // clear before the static icon is set.
        if (playingHolder != null) {
            SVGAImageView audioIcon = (SVGAImageView) playingHolder.getView(R.id.svga_audio_play);
            if (audioIcon != null) {
                audioIcon.setClearsAfterStop(true);
                audioIcon.setImageResource(AudioHelper.getIcon(lastPosition, isMy));
            }
        }
    }
}
