/*
 * Binds the message rows of a chat list and keeps the shared voice-playback state. bindItem
 * fetches the message at a position from the presenter held in msgSource, picks a branch by the
 * layout id that getItemViewType returns, fills that layout, and then wires the shared click and
 * long-click handlers. A single ItemClickListener serves every row and finds the message again
 * from the position tagged on the row. A voice tap calls playAudio, which downloads the clip.
 * AudioPlayTask then records audioHolder, audioPosition, audioSelfSend and playingPosition, and
 * updateAudioIcon reads these to reset the previous row. onDestroy releases the player and drops
 * these references.
 */
package app.chat.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import c.m.chat.R;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.opensource.svgaplayer.SVGACallback;
import app.api.AppConfigRegistry;
import audio.AudioPlayer;
import app.download.DownloadTask;
import com.app.json.JsonUtil;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.ActivityNotify;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.CallContentTips;
import com.app.model.protocol.bean.CardLoveTree;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.ContentTips;
import com.app.model.protocol.bean.DataCard;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InteractNormalBean;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import app.popup.PopupMenuItem;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import audio.AudioHelper;
import com.dorderix.view.SpanTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bravatro.kiwi.view.ChatContentView;

import app.album.PhotoListForm;
import app.session.AppSession;
import app.ui2.DoubleClickListener;
import app.chat.holder.ItemHolder;
import chat.ChatPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMsgAdapter extends ChatMsgAdapter2 {
    /**
     * Used for resources, popups, image views built here and audio playback. onDestroy sets it to
     * null, so methods that read it get null after that.
     */
    public Context context4;
    /**
     * Replaced by a new instance on every long press in showMessagePopup.
     */
    public PopupTipList popupList;
    /**
     * One list reused across popups. buildMenuItems clears and refills it, and the popup listener
     * returns this same list, so it always holds the items for the latest long-pressed message.
     */
    public List<PopupMenuItem> menuItems;
    public AudioPlayer audioPlayer;
    public Map<String, Emoticon> emoticonMap;
    /**
     * Row whose play view shows the running animation. AudioPlayTask sets it, and updateAudioIcon
     * stops that row's animation when another clip starts or the adapter is destroyed.
     */
    public ItemHolder audioHolder;
    /**
     * Holds the noble level passed through playAudio, not a list position. Together with
     * audioSelfSend it selects the idle icon that updateAudioIcon restores.
     */
    public int audioPosition;
    public boolean audioSelfSend;
    /**
     * Adapter position of the row whose clip was started last, or -1 before any has started.
     * onViewAttachedToWindow compares against it.
     */
    public int playingPosition = -1;

    public ChatMsgAdapter(Context context4, ChatPresenter msgSource) {
        super();
        // msgSource is inherited. Every lookup of messages, users, router and actions below goes
        // through it.
        this.msgSource = msgSource;
        this.context4 = context4;
        // Loaded once and handed to every text and tip view, so emoticons are not rebuilt on each
        // bind.
        this.emoticonMap = EmoticonUtil.getEmoticonMap(context4);
        audioPlayer = new AudioPlayer();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A recycled row loses its running SVGA animation when it scrolls away. When the playing
        // row is attached again while the player is still playing, the animation restarts from the
        // asset name found as a String tag on its play view.
        int position = holder.getAdapterPosition();
        if (position != playingPosition) {
            return;
        }
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            SVGAImageView view = (SVGAImageView) holder.getView(R.id.svga_audio_play);
            if (view != null && view.getTag() instanceof String) {
                view.playAsset((String) view.getTag());
            }
        }
    }

    /**
     * Shared by all rows. Handlers are told apart by view id and by the tags set during binding.
     */
    public ItemClickListener clickListener = new ItemClickListener();

    @Override
    public void bindItem(final ItemHolder holder, int position) {
        // A null message leaves the row exactly as it was last bound.
        final ChatMsgDM chatMsgDM = msgSource.getMessage(position);
        if (chatMsgDM == null) return;

        // The position is stored on the row under the iv_avatar key, and ItemClickListener reads
        // it back to find the message. It is rewritten on every bind because holders are recycled
        // to other positions.
        holder.itemView.setTag(R.id.iv_avatar, position);
        if (msgSource.isShowTime(position)) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_time, BaseUtil.getP2PChatTime(chatMsgDM.getCreated_at(), context4));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        // Fallbacks for when neither peer nor sender is known: an empty URL with the default
        // avatar for sex 1.
        String avatarUrl = "";
        int sex = 1;
        if (chatMsgDM.isSelfSend()) {
            avatarUrl = msgSource.getSelfUser().getAvatar_url();
            sex = msgSource.getSelfUser().getSex();
        } else {
            // The presenter's peer user takes priority over the message's own sender, which is
            // only used when there is no peer.
            if (msgSource.getPeerUser() != null) {
                avatarUrl = msgSource.getPeerUser().getAvatar_url();
                sex = msgSource.getPeerUser().getSex();
            } else if (chatMsgDM.getSender() != null) {
                avatarUrl = chatMsgDM.getSender().getAvatar_url();
                sex = chatMsgDM.getSender().getSex();
            }
        }
        // sex is reused further down as the fallback avatar for the card and notice layouts.
        holder.loadImageDefault(R.id.iv_avatar, avatarUrl, BaseUtil.getDefaultAvatar(sex));

        // Status -1 marks a failed message. It shows the resend button here and also keeps the
        // recall and quick-reply items out of buildMenuItems.
        if (chatMsgDM.getStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }

        // Only an own message at the presenter's last-read position shows the read mark, so at
        // most one row carries it.
        if (chatMsgDM.isSelfSend() && position == msgSource.getLastReadPosition()) {
            holder.setVisibility(R.id.tv_already_read, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_already_read, View.GONE);
        }

        // The gold line needs both the self user's flag and a non-empty description on the
        // message.
        if (msgSource.getSelfUser().isShowGoldProfit() && !TextUtils.isEmpty(chatMsgDM.getDescription())) {
            holder.setVisibility(R.id.tv_gold_text, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_gold_text, chatMsgDM.getDescription());
        } else {
            holder.setVisibility(R.id.tv_gold_text, View.GONE);
        }

        // The layout id serves as the view type, so each branch below is chosen by layout resource
        // and only binds views that exist in that layout.
        int resId = getItemViewType(position);
        if (resId == R.layout.item_msg_tip) {
            final HtmlTextView tipView = (HtmlTextView) holder.getView(R.id.tv_tip);
          
			// Returning here skips the shared listener wiring at the end of bindItem for this row.
			if ( tipView == null )  {
				  return;
			}
            tipView.setCallback(linkCallback);
            tipView.setEmoticonMap(emoticonMap);
            if (chatMsgDM.isRecall()) {
                tipView.setText(chatMsgDM.getRecall().getContent());
            } else {
				String desc = chatMsgDM.getTextContent();
				
				// A size parsed from the content URL sets the image size in the view before the
				// HTML is rendered. A null size keeps the view's own setting.
				Size sizeByUrl = BaseUtil.getImageSizeByUrl(chatMsgDM.getTextContent());
				
				if (sizeByUrl!=null) {
				
					tipView.setImageSize(sizeByUrl.getWidth(),sizeByUrl.getHeight());
				}
				
				
				tipView.setHtmlText(desc);
				
				// The invalidate is posted so the redraw runs after the layout pass that the new
				// HTML triggers.
				tipView.post(new Runnable() {
					@Override
					public void run() {
						tipView.invalidate();
					}
				});
            }

        } else if (resId == R.layout.item_msg_img_right || resId == R.layout.item_msg_img_left) {
            Image image = chatMsgDM.getImage();
            // The stored image size is scaled by getPicFixWidtAndHeight and applied to fl_image,
            // so the bubble has its final size before the bitmap arrives.
            int[] size = BaseUtil.getSize(image);
            View flImage = holder.getView(R.id.fl_image);
            ViewGroup.LayoutParams params = flImage.getLayoutParams();
            int[] fixSize = ImageUtil.getPicFixWidtAndHeight(size[0], size[1]);
            params.width = fixSize[0];
            params.height = fixSize[1];
            flImage.setLayoutParams(params);
            // With a local file, ImageLoadCallback handles failure by retrying the preview URL.
            // Without one, the preview URL is loaded directly and the progress bar is hidden only
            // on success.
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImageLoader().load(image.getLocal_url(), holder.getImageView(R.id.imageview), new ImageLoadCallback(this, holder, image));
            } else {
                holder.getImageLoader().load(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean result) {
                        if (result != null && result) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }
        } else if (resId == R.layout.item_msg_text_right || resId == R.layout.item_msg_text_left) {
            if (chatMsgDM.isTextGift() || chatMsgDM.isTextGiftcupid()) {
                // Status 10 selects the ring icon. The audio branch uses the same value to mean
                // played.
                holder.setSelected(R.id.iv_ring_gift, (chatMsgDM.getStatus() == 10));
                holder.setVisibility(R.id.iv_ring_gift, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_ring_gift, View.GONE);
            }

            ChatContentView chatContentView = (ChatContentView) holder.getView(R.id.ccv_content);
            ImageView ivBubbleNoble = holder.getImageView(R.id.iv_bubble_noble);
            // A missing view or empty text leaves the content view untouched.
            if (chatContentView != null && !TextUtils.isEmpty(chatMsgDM.getTextContent())) {
                // Bubble styling follows the side: the self user's noble level and chat icon for
                // own messages, the peer's ExtInfo otherwise. Only messages from the other side
                // pass their input state.
                if (chatMsgDM.isSelfSend()) {
                    User selfUser = msgSource.getSelfUser();
                    chatContentView.setContent(chatMsgDM.getTextContent().trim(), emoticonMap, selfUser.getNoble_level(), ivBubbleNoble, selfUser.getChat_noble_icon_url(), chatMsgDM.isSelfSend());
                } else if (msgSource.getPeerUser() != null) {
                    ExtInfo ext = msgSource.getPeerUser().getExtInfo();
                    chatContentView.setContentWithInput(chatMsgDM.getTextContent().trim(), emoticonMap, ext.getNobleLevel(), ivBubbleNoble, ext.getChatNobleIconUrl(), chatMsgDM.isSelfSend(),chatMsgDM.getInputState());
                } else {
                    // fall back to the sender, then to the default user
                    User user = chatMsgDM.getSender();
                    if (null == user) {
                        user = msgSource.getDefaultUser();
                    }
                    if (user != null) {
                        chatContentView.setContentWithInput(chatMsgDM.getTextContent().trim(), emoticonMap, user.getNoble_level(), ivBubbleNoble, user.getChat_noble_icon_url(), chatMsgDM.isSelfSend(),chatMsgDM.getInputState());
                    }
                }
            }

        } else if (resId == R.layout.item_msg_audio_right || resId == R.layout.item_msg_audio_left) {
            final Audio audio = chatMsgDM.getAudio();
            ImageView nobleIv = holder.getImageView(R.id.iv_noble);
            View audioMsgLayout = holder.getView(R.id.layout_audio_msg);
            // level starts as the self user's noble level and is replaced by the peer's only when
            // a peer exists. It ends up tagged on the row for playAudio.
            User user = msgSource.getSelfUser();
            int level = user.getNoble_level();
            if (chatMsgDM.isSelfSend()) {
				
                // The bubble layout is set up from the clip duration together with the noble level
                // and icon of the side that sent it.
                AudioHelper.setupNobleView(audioMsgLayout, audio.getDuration(),  nobleIv, user.getNoble_level(), user.getNoble_icon_url(), chatMsgDM.isSelfSend());
            } else {
                if (msgSource.getPeerUser() != null) {
                    ExtInfo extInfo = msgSource.getPeerUser().getExtInfo();
                    level = extInfo.getNobleLevel();
					
                    AudioHelper.setupNobleView(audioMsgLayout, audio.getDuration(),  nobleIv, extInfo.getNobleLevel(), extInfo.getChatNobleIconUrl(), chatMsgDM.isSelfSend());
                }
            }
            // Status 10 means the clip has been played, which hides the unread dot.
            // ItemClickListener sets it on first play.
            holder.setVisibility(R.id.tv_read, chatMsgDM.getStatus() == 10 ? View.INVISIBLE : View.VISIBLE);
            // The duration is followed by a double-quote mark, e.g. 12 is shown as 12".
            holder.setTextIfNotNull(R.id.tv_audio_time, audio.getDuration() + "\"");
			
		
		MLog.d("snn" , "position:   " + position + "  mChat getId " + chatMsgDM.getId() +"  mChat " + chatMsgDM.getLocalId());
           
		   
            // The level is tagged on the row under the layout_audio_msg key so the click handler
            // can pass it to playAudio.
            holder.itemView.setTag(R.id.layout_audio_msg, level);
            holder.setClickListenerWithTag(R.id.layout_audio_msg, clickListener, holder);
        }else if (resId == R.layout.item_msg_game_right || resId == R.layout.item_msg_game_left) {
			
			bindGameMessage(chatMsgDM,holder);
		}
		
		else if (resId == R.layout.item_msg_share_dynamic_video_right_kiwi||resId == R.layout.item_msg_share_dynamic_video_left_kiwi) {
				
				
				// Only the preview image and text are bound here. Tapping the share area opens the
				// feed through ItemClickListener.
				Dynamic chatMsgDMFeedShare = chatMsgDM.getFeedShare();
			
				if (!TextUtils.isEmpty(chatMsgDMFeedShare.getContent())) {
				
					// CRLF, CR and LF are all removed, so multi-line content shows as one run of
					// text.
					String replace = chatMsgDMFeedShare.getContent().replaceAll("\r\n|\r|\n", "");
				
					holder.setTextIfNotNull(R.id.tv_video_content,replace);
				}
				
				// The video preview falls back to the default avatar image while loading or on
				// failure.
				holder.loadImageDefault(R.id.iv_video,chatMsgDMFeedShare.getVideoPreviewUrl(), R.mipmap.icon_default_avatar);
				
				holder.setClickListenerWithTag(R.id.fl_share_dynamic, clickListener, holder);
			}
			
	
		
		else if (resId == R.layout.item_msg_dialog_right || resId == R.layout.item_msg_dialog_left) {
            ChatSimpleDialog dialog = chatMsgDM.getSimpleDialog();
            // tv_content is marked selected for audio dialogs so its drawable state can differ
            // from other dialogs.
            holder.setSelected(R.id.tv_content, chatMsgDM.isDialogAudio());
            holder.setTextIfNotNull(R.id.tv_content, dialog.getContent());
            // Ball dialogs add a source label, and any other dialog hides it, so recycled rows do
            // not keep the label.
            if (dialog.isBall()) {
                holder.setTextIfNotNull(R.id.tv_dialog_from, "来自抛绣球");
                holder.setVisibility(R.id.tv_dialog_from, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_dialog_from, View.GONE);
            }
        } else if (resId == R.layout.item_msg_dialog_banner_left) {
            holder.setTextIfNotNull(R.id.tv_content, chatMsgDM.getTextContent());

            holder.setSelected(R.id.tv_content, chatMsgDM.isDialogAudio());
            holder.setSelected(R.id.tv_call_now, chatMsgDM.isDialogAudio());
            // The banner background switches between the video and the audio artwork by
            // isDialogVideo.
            holder.setBackgroundResource2(R.id.rl_banner_dialog, chatMsgDM.isDialogVideo() ? R.mipmap.bg_chat_video_left_banner : R.mipmap.bg_chat_audio_left_banner);
        } else if (resId == R.layout.item_msg_dynamic) {
            UserDynamic dynamic = chatMsgDM.getDynamic();
            holder.setTextIfNotNull(R.id.tv_dynamic_content, dynamic.getContent());
            holder.loadImageDefault(R.id.iv_image, dynamic.getImage_url(), R.mipmap.icon_default_avatar);
            holder.setTextIfNotNull(R.id.tv_create_time, dynamic.getCreated_at_text());
            // The image view is hidden when there is no image URL, and the video marker follows
            // isVideo.
            holder.setVisibility(R.id.iv_image, TextUtils.isEmpty(dynamic.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setVisibility(R.id.iv_video, dynamic.isVideo() ? View.VISIBLE : View.GONE);
        } else if (resId == R.layout.item_msg_gift_right || resId == R.layout.item_msg_gift_left) {
			
            Gift gift = chatMsgDM.getGift();
            // The gift image falls back to the default gift icon.
            holder.loadImageDefault(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.setTextIfNotNull(R.id.tv_title, gift.getTitle());
            holder.setTextIfNotNull(R.id.tv_content, gift.getContent());
        } else if (resId == R.layout.item_msg_intimacy_change_tip) {
            bindCallTips(chatMsgDM, holder);
        } else if (resId == R.layout.item_msg_card_pair_cmm) {
            ContentTips contentTips = chatMsgDM.getContentTips();
            HtmlTextView title = (HtmlTextView) holder.getView(R.id.tv_title);
            HtmlTextView content = (HtmlTextView) holder.getView(R.id.tv_content);
            // Both avatars fall back to the default chosen from sex, computed earlier from the
            // self user, peer or sender.
            holder.loadImageDefault(R.id.iv_avatar_sender, contentTips.getOther_avatar_url(), BaseUtil.getDefaultAvatar(sex));
            holder.loadImageDefault(R.id.iv_avatar_receiver, contentTips.getAvatar_url(), BaseUtil.getDefaultAvatar(sex));
            title.setHtmlText(contentTips.getTitle());
            content.setHtmlText(contentTips.getContent());
        } else if (resId == R.layout.item_msg_activity_notify) {
            // Every optional part of the notice is shown only when its text or URL is non-empty
            // and hidden otherwise, so a recycled row never shows leftovers from another notice.
            ActivityNotify activityNotify = chatMsgDM.getActivityNotify();
            TextView title = (TextView) holder.getView(R.id.tv_title);
            if (!TextUtils.isEmpty(activityNotify.getTitle())) {
                title.setVisibility(View.VISIBLE);
                // Title and button text are rendered as HTML, so markup sent in them shows as
                // formatted text.
                title.setText(Html.fromHtml(activityNotify.getTitle()));
            } else {
                title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(activityNotify.getSub_title())) {
                holder.setVisibility(R.id.tv_sub_title, View.VISIBLE);
                holder.setTextIfNotNull(R.id.tv_sub_title, activityNotify.getSub_title());
            } else {
                holder.setVisibility(R.id.tv_sub_title, View.GONE);
            }
            if (!TextUtils.isEmpty(activityNotify.getNotify_title())) {
                holder.setVisibility(R.id.tv_activity_title, View.VISIBLE);
                holder.setTextIfNotNull(R.id.tv_activity_title, activityNotify.getNotify_title());
            } else {
                holder.setVisibility(R.id.tv_activity_title, View.GONE);
            }
            AnsenTextView button = (AnsenTextView) holder.getView(R.id.tv_button);
            if (!TextUtils.isEmpty(activityNotify.getButton_content())) {
                button.setVisibility(View.VISIBLE);
                button.setText(Html.fromHtml(activityNotify.getButton_content()));
            } else {
                button.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(activityNotify.getButton_color())) {
                // The color string goes to Color.parseColor, e.g. #FF5A5A. When it is empty, the
                // button keeps its current solid color.
                button.setSolidColor((Color.parseColor(activityNotify.getButton_color())));
            }
            SpanTextView content = (SpanTextView) holder.getView(R.id.tv_notity_content);
            if (!TextUtils.isEmpty(activityNotify.getContent())) {
                content.setVisibility(View.VISIBLE);
                content.setHtmlText(activityNotify.getContent());
            } else {
                content.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(activityNotify.getBottom_text())) {
                holder.setTextIfNotNull(R.id.tv_detail, activityNotify.getBottom_text());
                holder.setVisibility(R.id.tv_detail, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_detail, View.GONE);
            }
            if (!TextUtils.isEmpty(activityNotify.getAvatar_url())) {
                holder.setVisibility(R.id.iv_avatar, View.VISIBLE);
                holder.loadImageDefault(R.id.iv_avatar, activityNotify.getAvatar_url(), BaseUtil.getDefaultAvatar(sex));
            } else {
                holder.setVisibility(R.id.iv_avatar, View.GONE);
            }
            // Showing the sender avatar also reduces the content's left margin to 10dp, compared
            // with 15dp without it.
            if (activityNotify.isIs_show_avatar()) {
                holder.setVisibility(R.id.iv_avatar_user, View.VISIBLE);
                holder.loadImageDefault(R.id.iv_avatar_user, chatMsgDM.getSender().getAvatar_url(), R.mipmap.icon_activitynotify_avatar);
            } else {
                holder.setVisibility(R.id.iv_avatar_user, View.GONE);
            }

            if (!TextUtils.isEmpty(activityNotify.getBg_url())) {
                holder.setVisibility(R.id.iv_bg, View.VISIBLE);
                holder.loadImage(R.id.iv_bg, activityNotify.getBg_url());
            } else {
                holder.setVisibility(R.id.iv_bg, View.GONE);
            }

            if (!TextUtils.isEmpty(activityNotify.getTag_url())) {
                // Width and height parsed from the tag URL are treated as dp, e.g. 40 by 16
                // becomes dp2px(40) by dp2px(16) pixels. Without a parsed size the layout's own
                // dimensions stay.
                Size size = BaseUtil.getImageSizeByUrl(activityNotify.getTag_url());
                ImageView ivTag = (ImageView) holder.getView(R.id.iv_tag);
                if (size != null) {
                    ViewGroup.LayoutParams lp = ivTag.getLayoutParams();
                    lp.width = DisplayHelper.dp2px(size.getWidth());
                    lp.height = DisplayHelper.dp2px(size.getHeight());
                    ivTag.setLayoutParams(lp);
                }
                holder.setVisibility(R.id.iv_tag, View.VISIBLE);
                holder.loadImageInto(ivTag, activityNotify.getTag_url(), -1);
            } else {
                holder.setVisibility(R.id.iv_tag, View.GONE);
            }

            // The margin is assigned on every bind, since recycled rows may come from either
            // avatar state.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.getView(R.id.ll_content).getLayoutParams();
            if (activityNotify.isIs_show_avatar()) {
                lp.leftMargin = DisplayHelper.dp2px(10);
            } else {
                lp.leftMargin = DisplayHelper.dp2px(15);
            }
            holder.getView(R.id.ll_content).setLayoutParams(lp);

            // Both halves of the notice open its click_url through ItemClickListener.
            holder.setClickListenerWithTag(R.id.rl_top, clickListener, holder);
            holder.setClickListenerWithTag(R.id.rl_bottom, clickListener, holder);
        } else if (resId == R.layout.item_msg_love_tree_left || resId == R.layout.item_msg_love_tree_right) {
            CardLoveTree cardLoveTree = chatMsgDM.getCardLoveTree();
            holder.setTextIfNotNull(R.id.tv_title, cardLoveTree.getTitle());
            // The icon loads with placeholder -1, and an empty button color keeps the current text
            // color.
            holder.loadImageWithPlaceholder(R.id.iv_icon, cardLoveTree.getIcon_url(), -1);
            holder.setTextIfNotNull(R.id.iv_content, cardLoveTree.getContent());
            holder.setTextIfNotNull(R.id.tv_action, cardLoveTree.getButton_content());
            if (!TextUtils.isEmpty(cardLoveTree.getButton_color())) {
                holder.setTextColor(R.id.tv_action, Color.parseColor(cardLoveTree.getButton_color()));
            }
        } else if (resId == R.layout.item_msg_data_card) {
			
            DataCard dataCard = chatMsgDM.getDataCard();

            // A missing card returns before the shared listener wiring at the end of bindItem.
            if (null == dataCard) {
                return;
            }

            DataCard.Infos authInfo = dataCard.getAuth_info();
            DataCard.Infos distanceInfo = dataCard.getDistance_info();
            DataCard.Infos basicInfo = dataCard.getBasic_info();
            dataCard.getChat_topic_info();
            DataCard.Infos albumInfo = dataCard.getAlbums_info();

            //注册实名等
            if (null != authInfo) {
                holder.setVisibility(R.id.ll_data_card_auth, View.VISIBLE);
                // A status of 1 means verified. Any other value shows the matching prompt icon,
                // which opens the client URL when tapped.
                holder.setVisibility(R.id.iv_no_id_card_auth,authInfo.getId_card_status() != 1 ? View.VISIBLE:View.GONE);
                holder.setVisibility(R.id.iv_real_person_auth, authInfo.getReal_person_status() == 1 ? View.VISIBLE:View.GONE);
                holder.setVisibility(R.id.iv_real_person_no_auth,authInfo.getReal_person_status() != 1 ? View.VISIBLE:View.GONE);
                // With both statuses verified, only the id-card badge is shown and the real-person
                // badge is hidden. With only the real-person check passed, that badge is shown
                // instead.
                if (authInfo.getId_card_status() == 1 && authInfo.getReal_person_status() == 1) {
                    holder.setVisibility(R.id.iv_id_card_auth, View.VISIBLE);
                    holder.setVisibility(R.id.iv_real_person_auth, View.GONE);
                } else if (authInfo.getReal_person_status() == 1) {
                    holder.setVisibility(R.id.iv_id_card_auth, View.GONE);
                    holder.setVisibility(R.id.iv_real_person_auth, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.iv_id_card_auth, View.GONE);
                    holder.setVisibility(R.id.iv_real_person_auth, View.GONE);
                }
                holder.loadImageDefault(R.id.iv_auth_icon, authInfo.getIcon(), R.mipmap.icon_data_card_info_status);
                // The client URLs are attached as tags, and ItemClickListener reads them with
                // getTag keyed by these same view ids.
                holder.setClickListenerWithTag(R.id.iv_real_person_no_auth, clickListener, authInfo.getReal_person_client_url());
                holder.setClickListenerWithTag(R.id.iv_no_id_card_auth, clickListener, authInfo.getId_card_client_url());
            } else {
                holder.setVisibility(R.id.ll_data_card_auth, View.GONE);
            }

            //距离
            if (null != distanceInfo) {
                holder.setVisibility(R.id.ll_data_card_distance, View.VISIBLE);
                ((HtmlTextView) holder.getView(R.id.tv_describe)).setHtmlText(distanceInfo.getContent());
                holder.loadImageDefault(R.id.iv_icon_distance, distanceInfo.getIcon(), R.mipmap.icon_data_card_location);
            } else {
                holder.setVisibility(R.id.ll_data_card_distance, View.GONE);
            }

            //基本信息
            if (null != basicInfo) {
                holder.setVisibility(R.id.ll_data_card_basic, View.VISIBLE);
                // Each present field is written, with a dot separator before occupation and
                // height, e.g. 25∙Designer∙170cm. Empty fields keep the view's existing text.
                if (!TextUtils.isEmpty(basicInfo.getAge_text())) {
                    holder.setTextIfNotNull(R.id.tv_age, basicInfo.getAge_text());
                }
                if (!TextUtils.isEmpty(basicInfo.getOccupation())) {
                    holder.setTextIfNotNull(R.id.tv_occupation, "∙"+basicInfo.getOccupation());
                }
                if (!TextUtils.isEmpty(basicInfo.getHeight_text())) {
                    holder.setTextIfNotNull(R.id.tv_height, "∙"+basicInfo.getHeight_text());
                }
                holder.loadImageDefault(R.id.iv_icon_basic, basicInfo.getIcon(), R.mipmap.icon_data_card_info);
            } else {
                holder.setVisibility(R.id.ll_data_card_basic, View.GONE);
            }

            //聊天兴趣
                holder.setVisibility(R.id.ll_data_card_topic, View.GONE);

            //照片
            if (null != albumInfo && albumInfo.getAlbums() != null) {
                holder.setVisibility(R.id.ll_data_card_album, View.VISIBLE);
                holder.loadImageDefault(R.id.iv_icon_data_card_album, albumInfo.getIcon(), R.mipmap.icon_data_card_album);
                LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_albuns);
                int imageWidth = DisplayHelper.dp2px(45);
                int imageHeight = DisplayHelper.dp2px(45);
                // Thumbnails are rebuilt on every bind. Clearing first removes those of the row's
                // previous message.
                layout.removeAllViews();
                if (albumInfo.getAlbums() != null) {
                    RoundedImageView imageView;
                    LinearLayout.LayoutParams lp;
                    // Each photo becomes a 45dp square with a 5dp gap on its right. The first four
                    // get fixed ids, which ItemClickListener maps back to indices 0 to 3, and
                    // every photo carries the album info as its tag.
                    for (int i = 0; i < albumInfo.getAlbums().size(); i++) {
                        imageView = new RoundedImageView(context4);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setCornerRadius(10.0f);
                        lp = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                        lp.setMargins(0, 0, DisplayHelper.dp2px(5), 0);
                        layout.addView(imageView, lp);
                        holder.loadImageInto(imageView, albumInfo.getAlbums().get(i).getFile_url(), R.mipmap.icon_default_avatar);
						
						if (i==0) {
						
							imageView.setId(R.id.iv_data_card_album_one);
						}
						
						if (i==1) {
							imageView.setId(R.id.iv_data_card_album_two);	
						}
						if (i==2) {
							imageView.setId(R.id.iv_data_card_album_three);	
						}
						if (i==3) {
							imageView.setId(R.id.iv_data_card_album_four);	
						}
						
						imageView.setTag(albumInfo);
						imageView.setOnClickListener(clickListener);
						
						
						
						
                    }

                    // upload button when fewer than 4 photos
                    if (albumInfo.getAlbums().size() < 4) {
                        imageView = new RoundedImageView(context4);
                        lp = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                        imageView.setImageResource(R.mipmap.icon_data_card_upload_album);
						
						
                        layout.addView(imageView, lp);
						
						imageView.setId(R.id.iv_upload_album);	
						// The upload URL is stored as the tag, and ItemClickListener opens it
						// through the router.
						imageView.setTag(albumInfo.getUpload_album_client_url());
						imageView.setOnClickListener(clickListener);
						
                    } 
                }
            } else {
                holder.setVisibility(R.id.ll_data_card_album, View.GONE);
            }

            // A tap on the card outside its inner views is handled like an avatar tap.
            holder.setClickListenerWithTag(R.id.ll_data_card, clickListener, holder);
        }
		
		else if (resId == R.layout.item_msg_red_packet_right || resId == R.layout.item_msg_red_packet_left) {
            RedPacket redPacket = chatMsgDM.getRedPacket();
            // An empty title is replaced by a default greeting line.
            holder.setTextIfNotNull(R.id.tv_description, TextUtils.isEmpty(redPacket.getTitle()) ? "恭喜发财，大吉大利" : redPacket.getTitle());
            holder.setTextIfNotNull(R.id.tv_red_packet_status, redPacket.getStatus_text());
            holder.setTextIfNotNull(R.id.tv_red_packet_from, redPacket.getName());
            // The status text is shown only once the packet is no longer available. Availability
            // also drives the selected state of the icon and the background.
            holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
            ((AnsenImageView) holder.getImageView(R.id.iv_red_packet)).setSelected(redPacket.isAvailable());
            ((AnsenRelativeLayout) holder.getView(R.id.rl_red_packet)).setSelected(redPacket.isAvailable());
        } else if (resId == R.layout.item_msg_like_dynamic_remind_right || resId == R.layout.item_msg_like_dynamic_remind_left) {
            InteractNormalBean normalBean = chatMsgDM.getInteractNormalBean();
            holder.setTextIfNotNull(R.id.tv_content, normalBean.getContent());
            holder.loadImageDefault(R.id.iv_dynamic_image, normalBean.getImage_url(), R.mipmap.icon_default_avatar);
            // The image is hidden when it has no URL. Both the image and the text open click_url
            // on tap.
            holder.setVisibility(R.id.iv_dynamic_image, TextUtils.isEmpty(normalBean.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setClickListenerWithTag(R.id.iv_dynamic_image, clickListener, holder);
            holder.setClickListenerWithTag(R.id.tv_content, clickListener, holder);
        }

        //相关监听
        setLongClickHandler(holder.getView(R.id.tv_content), chatMsgDM);
        setLongClickHandler(holder.getView(R.id.layout_audio_msg), chatMsgDM);
        holder.setClickListenerWithTag(R.id.fl_image, clickListener, holder);
        setLongClickHandler(holder.getView(R.id.fl_image), chatMsgDM);
        holder.setClickListenerWithTag(R.id.iv_avatar, clickListener, holder);
        holder.setClickListenerWithTag(R.id.rl_dynamic, clickListener, holder);
        holder.setClickListenerWithTag(R.id.tv_dynamic_content, clickListener, holder);
        holder.setClickListenerWithTag(R.id.iv_resend, clickListener, holder);
        holder.setClickListenerWithTag(R.id.rl_banner_dialog, clickListener, holder);
        holder.setClickListenerWithTag(R.id.rl_red_packet, clickListener, holder);
        holder.setClickListenerWithTag(R.id.tv_give_gift, clickListener, holder);
        holder.setClickListenerWithTag(R.id.iv_gift_image, clickListener, holder);
        holder.setClickListenerWithTag(R.id.rl_love_tree_card, clickListener, holder);
    }

    public final void bindGameMessage(final ChatMsgDM chatMsgDM, ItemHolder holder) {
		
		// game may be null. While status is 0 or -1 it is not read at all.
		Game game = chatMsgDM.getGame();
		
		if (MLog.debug) {
			MLog.d("game",chatMsgDM.getLocalId()+"" + " game() " + chatMsgDM);
		}
		final SVGAImageView svgaIcon = (SVGAImageView) holder.getView(R.id.svg_game);
		// The first dice and finger icons are the defaults, shown statically while the message
		// status is 0 or -1.
		int iconImage = R.mipmap.icon_game_msg_dice_1;
		int iconFinger = R.mipmap.icon_game_msg_finger_1;
		if (chatMsgDM.getStatus() == 0 || chatMsgDM.getStatus() == -1) {
				svgaIcon.setVisibility(View.GONE);
				holder.setVisibility(R.id.iv_game_result,View.VISIBLE);
				holder.setImageResource(R.id.iv_game_result, chatMsgDM.isGameDice() ? iconImage : iconFinger);
		}else if (game!=null){
		
			// Results one to three pick both the dice and finger icons, while four to six change
			// only the dice icon. A finger message with result five therefore keeps finger_1.
			if (game.isOenResult()) {
				iconImage = R.mipmap.icon_game_msg_dice_1;
				iconFinger = R.mipmap.icon_game_msg_finger_1;
			}else if (game.isTwoResult()) {
				iconImage = R.mipmap.icon_game_msg_dice_2;
				iconFinger = R.mipmap.icon_game_msg_finger_2;
			}else if (game.isThreeResult()) {
				iconImage = R.mipmap.icon_game_msg_dice_3;
				iconFinger = R.mipmap.icon_game_msg_finger_3;
			}else if (game.isFourResult()) {
				iconImage = R.mipmap.icon_game_msg_dice_4;
			}else if (game.isFiveResult()) {
				iconImage = R.mipmap.icon_game_msg_dice_5;
			}else if (game.isSixResult()) {
				iconImage = R.mipmap.icon_game_msg_dice_6;
			}
			int iv_game_result = R.id.iv_game_result;
			holder.loadImageResourceById(iv_game_result, chatMsgDM.isGameDice() ? iconImage : iconFinger);
	
			// Game status 1 shows the static result at once. Any other status hides it and plays
			// the SVGA with two loops, after which the callback stores status 1.
			if (game.getStatus()==1) {
				svgaIcon.setVisibility(View.GONE);
				svgaIcon.stopAnimation(true);
				holder.setVisibility(iv_game_result,View.VISIBLE);
			}else {
				holder.setVisibility(iv_game_result,View.GONE);
				svgaIcon.setVisibility(View.VISIBLE);
				svgaIcon.setLoops(2);

				svgaIcon.setCallback(new SVGACallback() {

					@Override
					public void onFinished() {
						// The updated game is written back into the message content as JSON and
						// saved through update, so a later bind of this message finds status 1 and
						// skips the animation.
						game.setStatus(1);
						chatMsgDM.setContent(JsonUtil.toJSONString(game));
						chatMsgDM.update(false);
						svgaIcon.stopAnimation(true);
						svgaIcon.setVisibility(View.GONE);
						holder.setVisibility(iv_game_result, View.VISIBLE);

						//刷新布局
						View view = holder.getView(iv_game_result);
						if (view != null) {
							// The invalidate is posted so the result view redraws after it becomes
							// visible.
							view.post(new Runnable() {
								@Override
								public void run() {
									view.invalidate();
								}
							});
						}

					}
				});

				// The asset is chosen by game type, dice or finger.
				svgaIcon.playAsset(chatMsgDM.isGameDice() ? "svga_game_msg_dice.svga" : "svga_game_msg_finger.svga");

			}
		}
		
	  
	}

	/**
     * 文本长点内容与选项框设置
     */
    public void setLongClickHandler(View view, final ChatMsgDM msg) {
        // Null when the current layout has no such view.
        if (view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A message with no receiver gets no popup, and returning false leaves the long
                // press unconsumed.
                if (null == msg.getReceiver()) {
                    return false;
                }
                showMessagePopup(v, msg);
                return true;
            }
        });
    }

    public HtmlTextView.HtmlTextViewCallback linkCallback = new HtmlTextView.HtmlTextViewCallback() {
        @Override
        public void onLinkClick(View view, String link) {
            if (!TextUtils.isEmpty(link) && link.startsWith("app://gifts")) {
                msgSource.openGifts();
            } else {
			   AppConfigRegistry.getInstance().openUrl(link);
            }
        }
    };

    public void showMessagePopup(View selectView, final ChatMsgDM msgDM) {
        int[] location = new int[2];
        // The popup anchors at the horizontal centre and top edge of the pressed view, e.g. a
        // 200px-wide view at x=100 anchors at x=200.
        selectView.getLocationOnScreen(location);
        popupList = new PopupTipList(context4);
        // The menu must be built before the window opens. An empty result means nothing is
        // offered, e.g. for an incoming image in a blocked chat.
        buildMenuItems(msgDM);
		
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        popupList.showPopupListWindow(selectView, location[0] + selectView.getWidth() / 2, location[1], new PopupTipList.PopupListListener() {

            @Override
            public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                return true;
            }

            @Override
            public List<PopupMenuItem> getTipMenuList() {
                return menuItems;
            }

            @Override
            public void onPopupListClick(View contextView, int contextPosition, int position, String item) {
                // The chosen item string and the same message go to the presenter's onMenuClick.
                msgSource.onMenuClick(item, msgDM);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is read from the presenter on every call, since the adapter keeps no copy of
        // the messages.
        return msgSource.getMessages().size();
    }

    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void buildMenuItems(ChatMsgDM msgDM) {
        if ( menuItems == null ) {
			menuItems = new ArrayList<>();
		}
        menuItems.clear();
        // Only own messages that have not failed can get quick reply or recall. Quick reply also
        // needs an audio message and a self user who supports it and is not a man.
        if (msgDM.getStatus() != -1 && msgDM.getSender_id() == msgSource.getSelfUser().getId()) {
            	User selfUser = msgSource.getSelfUser();
                if (msgDM.isAudio() && selfUser.isIs_support_quick_reply() && !selfUser.isMan()) {
                    menuItems.add(new PopupMenuItem("set_quick_reply_audio", "设为快捷回复"));
                }

                if(msgDM.canRecall()) {
	                menuItems.add(new PopupMenuItem("recall", context4.getResources().getString(R.string.recall)));
                }

        }
        // Copy is offered for any text message, whichever side sent it.
        if (msgDM.isText()) {
            menuItems.add(new PopupMenuItem("copy", context4.getResources().getString(R.string.copy)));
        }
        // Report is offered only for the other side's text or image, and only when the chat is
        // neither blocked nor muted.
        if (!msgDM.isSelfSend() && !msgSource.isBlocked() && !msgSource.isMuted() && (msgDM.isText() || msgDM.isImage())) {
            menuItems.add(new PopupMenuItem("report", context4.getResources().getString(R.string.report)));
        }
    }

    /**
     * The clip is downloaded for the chat scene with up to three retries. Playback starts only
     * from the downloaded local file, through AudioDownloadCallback.
     */
    public final void playAudio(@NonNull String url, @NonNull AudioPlayer audioPlayer, @NonNull ItemHolder holder, boolean selfSend, int level) {
        DownloadTask.create()
                .setUrl(url)
                .setScene("chat")
                .setMaxRetries(3)
                .setCallback(new AudioDownloadCallback(this, holder, selfSend, level, audioPlayer))
                .download(true);
    }

    public final void bindCallTips(ChatMsgDM msgDM, ItemHolder holder) {
        holder.setClickListenerWithTag(R.id.ll_left_button_container, clickListener, holder);
        holder.setClickListenerWithTag(R.id.ll_right_button_container, clickListener, holder);

        CallContentTips tips = msgDM.getCallContentTips();
        // buttons may be null, in which case both containers stay hidden.
        List<Button> buttons = tips.getButtons();

        if (!TextUtils.isEmpty(tips.getIcon_url())) {
            holder.loadImage(R.id.iv_title, tips.getIcon_url());
            holder.setVisibility(R.id.iv_title, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_title, View.GONE);
        }

        // Both containers are hidden first so a recycled row never keeps buttons from an earlier
        // tip.
        holder.setVisibility(R.id.ll_left_button_container, View.GONE);
        holder.setVisibility(R.id.ll_right_button_container, View.GONE);
        holder.setTextIfNotNull(R.id.tv_content_tip, tips.getContent());

        if (buttons != null) {
            // A single button takes the right slot. With two or more, the first two fill left then
            // right and any extra are ignored. ItemClickListener uses the same mapping.
            if (buttons.size() == 1) {
                holder.setVisibility(R.id.ll_left_button_container, View.GONE);
                holder.setVisibility(R.id.ll_right_button_container, View.VISIBLE);
                bindButton(holder, buttons.get(0), R.id.tv_right_button_img, R.id.tv_right_button_text, R.id.ll_right_button_container);
            } else if (buttons.size() >= 2) {
                bindButton(holder, buttons.get(0), R.id.tv_left_button_img, R.id.tv_left_button_text, R.id.ll_left_button_container);
                bindButton(holder, buttons.get(1), R.id.tv_right_button_img, R.id.tv_right_button_text, R.id.ll_right_button_container);
                holder.setVisibility(R.id.ll_left_button_container, View.VISIBLE);
                holder.setVisibility(R.id.ll_right_button_container, View.VISIBLE);
            }
        }
    }

    public final void bindButton(ItemHolder holder, Button button, int iconId, int contentId, int containerId) {
        // An empty icon URL leaves the icon view as it was.
        if (!TextUtils.isEmpty(button.getIcon_url())) {
            holder.loadImage(iconId, button.getIcon_url());
        }
        if (TextUtils.isEmpty(button.getContent())) {
            holder.setVisibility(contentId, View.GONE);
        } else {
            holder.setVisibility(contentId, View.VISIBLE);
            holder.setTextIfNotNull(contentId, button.getContent());
        }
        // Only flagged buttons pulse, by scaling their whole container.
        if (button.isIs_show_animation()) {
            playScaleAnimation(holder.getView(containerId));
        }
    }

    public final void playScaleAnimation(View view) {
        final int BUBBLE_ANIM_REPEAT_CONT = 3;
        // Scales 1.0 to 1.1 and back on both axes. AnimatorSet.setDuration gives each child
        // 3000ms, and repeat count 3 means four passes, about 12 seconds in total.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "ScaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "ScaleY", 1.0f, 1.1f, 1.0f);
        scaleX.setRepeatCount(BUBBLE_ANIM_REPEAT_CONT);
        scaleY.setRepeatCount(BUBBLE_ANIM_REPEAT_CONT);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(3000);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.playTogether(scaleX, scaleY);
        animSet.start();
    }

    public void onDestroy() {
        // Clearing the context and player means the adapter must not bind or play again after this
        // call.
        context4 = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        popupList = null;
        if (menuItems != null) {
            menuItems.clear();
        }
        menuItems = null;
        // The icon of the row still holding the playing animation is reset, using the self side
        // and level 0, before audioHolder is dropped.
        updateAudioIcon(true, 0);
        audioHolder = null;
    }

    public class ItemClickListener extends DoubleClickListener {

        @Override
        public void onNormalClick(View v) {

			 // Album thumbnails carry the album info as their tag rather than a holder, so they
			 // are handled before the holder lookup. The fixed ids map to indices 0 to 3, and the
			 // photo list opens at that index.
			 if (v.getId() == R.id.iv_data_card_album_one || v.getId() == R.id.iv_data_card_album_two
             || v.getId() == R.id.iv_data_card_album_three || v.getId() == R.id.iv_data_card_album_four) {
				 if (v.getTag() instanceof DataCard.Infos) {
					 MLog.d("聊天资料信息卡position:", "position" + v.getId());
					 int defaultIndex = 0;
					 if (v.getId() == R.id.iv_data_card_album_one) {
						 defaultIndex = 0;
					 }
					 if (v.getId() == R.id.iv_data_card_album_two) {
						 defaultIndex = 1;
					 }
					 if (v.getId() == R.id.iv_data_card_album_three) {
						 defaultIndex = 2;
					 }
					 if (v.getId() == R.id.iv_data_card_album_four) {
						 defaultIndex = 3;
					 }

					  msgSource.getRouter().openPhotoList(new PhotoListForm(msgSource.getCurrentUserId(),"from_album",defaultIndex ,((DataCard.Infos) v.getTag()).getAlbums()));
					 return;
				 }
			 }
			
			
			// The upload button's tag is the URL string set in bindItem.
			if (v.getId() == R.id.iv_upload_album && v.getTag() instanceof String) {
				
				 msgSource.getRouter().openUrl((String) v.getTag());
				
				return;
			}
			
		  			
			// The auth prompts read their URL from the tag stored under their own id.
			if (v.getId() == R.id.iv_no_id_card_auth && v.getTag(R.id.iv_no_id_card_auth) instanceof String) {
				
				 msgSource.getRouter().openUrl((String) v.getTag(R.id.iv_no_id_card_auth));
				
				return;
			}
		  
		  
		 if (v.getId() == R.id.iv_real_person_no_auth && v.getTag(R.id.iv_real_person_no_auth) instanceof String) {
			
			 msgSource.getRouter().openUrl((String) v.getTag(R.id.iv_real_person_no_auth));
			
			 return;
		 }
		  
		  
            // Every other clickable view carries its ItemHolder as a tag keyed by its own id.
            // Views without one are ignored.
            if (!(v.getTag(v.getId()) instanceof ItemHolder)) {
                return;
            }
            ItemHolder holder = (ItemHolder) v.getTag(v.getId());
            // The row's position tag comes from bindItem. The message is read again here, so the
            // click acts on what the row currently shows.
            if (!(holder.itemView.getTag(R.id.iv_avatar) instanceof Integer)) {
                return;
            }
            int pos = (int) holder.itemView.getTag(R.id.iv_avatar);
            ChatMsgDM chatMsgDM = msgSource.getMessage(pos);
            if (null == chatMsgDM) {
                return;
            }
            if (v.getId() == R.id.layout_audio_msg) {
                // Repeated taps are filtered through the session before anything plays.
                if (AppSession.getInstance().checkRepeatClick(true, 0)) return;
                // Plays only if the message's other party is null or has the id getCurrentUserId
                // returns. That party is the receiver for own messages and the sender for incoming
                // ones.
                if (chatMsgDM.isSelfSend()) {
                    if (chatMsgDM.getReceiver() != null && chatMsgDM.getReceiver().getId() != msgSource.getCurrentUserId()) {
                        return;
                    }
                } else {
                    if (chatMsgDM.getSender() != null && chatMsgDM.getSender().getId() != msgSource.getCurrentUserId()) {
                        return;
                    }
                }
                // Falls back to level 0 if the row has no level tag.
                int level = 0;
                if (holder.itemView.getTag(R.id.layout_audio_msg) instanceof Integer) {
                    level = (int) holder.itemView.getTag(R.id.layout_audio_msg);
                }
				
				
           
			   
                playAudio(chatMsgDM.getAudio().getAudio_url(), audioPlayer, holder, chatMsgDM.isSelfSend(), level);
				MLog.d("snn","position : " + pos + "chatadapter mChat " +  chatMsgDM.getLocalId() + "  mChat.getId()) : " + chatMsgDM.getId());
				
                // A first play sets status 10, saves it through the presenter and hides the unread
                // mark at once without waiting for a rebind.
                if (chatMsgDM.getStatus() != 10) {
                    chatMsgDM.setStatus(10);
                    msgSource.updateMessage(pos);
                    holder.setVisibility(R.id.tv_read, View.GONE);
                }
            } else if (v.getId() == R.id.iv_resend) {
                // Resend and avatar actions are passed to the presenter by position only.
                msgSource.resend(pos);
            } else if (v.getId() == R.id.iv_avatar || v.getId() == R.id.ll_data_card) {
                msgSource.onAvatarClick(pos);
            } else if (v.getId() == R.id.fl_image) {
                // The image and the text content both go to onContentClick with the whole row
                // view.
                msgSource.onContentClick(holder.itemView, pos);
            } else if (v.getId() == R.id.tv_content) {
                msgSource.onContentClick(holder.itemView, pos);
            } else if (v.getId() == R.id.rl_dynamic || v.getId() == R.id.tv_dynamic_content) {
                UserDynamic dynamic = msgSource.getMessage(pos).getDynamic();
                if (null != dynamic && !TextUtils.isEmpty(dynamic.getClick_url())) {
                    msgSource.openDynamic(dynamic.getClick_url());
                }
			}else if (v.getId() == R.id.fl_share_dynamic) {
					
					
					Dynamic dynamic = chatMsgDM.getFeedShare();
					
					 // A shared feed opens only when it has at least one file URL.
					 if (null != dynamic && null != dynamic.getFile_urls() && dynamic.getFile_urls().length > 0) {
						dynamic.setBanSliding(false);
						msgSource.getRouter().shareFeed(dynamic);
					 }
					
					 
					
				} 
			
			else if (v.getId() == R.id.rl_banner_dialog) {
                //拨打电话
                msgSource.onContentClick(v, pos);
            } else if (v.getId() == R.id.rl_red_packet) {
				
                msgSource.onContentClick(v, pos);
            } else if (v.getId() == R.id.tv_give_gift || v.getId() == R.id.iv_gift_image) {
                msgSource.openGifts();
            } else if (v.getId() == R.id.rl_top || v.getId() == R.id.rl_bottom) {
                // Notice clicks do nothing when click_url is empty.
                ActivityNotify activityNotify = chatMsgDM.getActivityNotify();
                if (!TextUtils.isEmpty(activityNotify.getClick_url())) {
                    msgSource.openLink(activityNotify.getClick_url());
                }
            } else if (v.getId() == R.id.iv_dynamic_image) {
                InteractNormalBean normalBean = chatMsgDM.getInteractNormalBean();
                if (null != normalBean && !TextUtils.isEmpty(normalBean.getClick_url())) {
                    msgSource.openLink(normalBean.getClick_url());
                }
            } else if (v.getId() == R.id.rl_love_tree_card) {
                CardLoveTree cardLoveTree = chatMsgDM.getCardLoveTree();
                if (null != cardLoveTree && !TextUtils.isEmpty(cardLoveTree.getClick_url())) {
                    msgSource.openLink(cardLoveTree.getClick_url());
                }
            } else if (v.getId() == R.id.ll_left_button_container) {
                // The left button exists only when there are two or more buttons, as in
                // bindCallTips. The right one opens the single button or the second.
                List<Button> buttons = chatMsgDM.getCallContentTips().getButtons();
                if (buttons != null && buttons.size() >= 2) {
                    msgSource.getRouter().openUrl(buttons.get(0).getClick_url());
                }
            } else if (v.getId() == R.id.ll_right_button_container) {
                List<Button> buttons = chatMsgDM.getCallContentTips().getButtons();
                if (buttons != null) {
                    if (buttons.size() == 1) {
                        msgSource.getRouter().openUrl(buttons.get(0).getClick_url());
                    } else if (buttons.size() >= 2) {
                        msgSource.getRouter().openUrl(buttons.get(1).getClick_url());
                    }
                }
            }
			
        }
    }

	
	/**
	* 更新语音icon
	*/
    public void updateAudioIcon(boolean selfSend, int level) {
        // Does nothing before any clip has started. Otherwise it stops the previous row's
        // animation and shows the idle icon for the given side and level.
        if (audioHolder != null) {
            SVGAImageView svgaAudioPlay = (SVGAImageView) audioHolder.getView(R.id.svga_audio_play);
            if (svgaAudioPlay != null) {
                svgaAudioPlay.stopAnimation(true);
                int iconIdTemp = AudioHelper.getAudioIcon(level, selfSend);
				
                svgaAudioPlay.setImageResource(iconIdTemp);
            }
        }
		
    }

}
