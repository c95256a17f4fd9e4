/*
 * Binds each message the presenter holds to a recycled chat row, choosing the binding branch by
 * the row's layout id, and sends taps, long presses and link clicks back to the presenter or its
 * router. Each bound row stores its adapter position as a tag, and the shared click listener reads
 * it back to fetch the message fresh at tap time. Audio taps download the file through playAudio;
 * AudioDownloadCallback and AudioPlayTask then record the playing row in playingPosition,
 * playingSelfSend, playingNoble and currentHolder, which updateAudioIcon and
 * onViewAttachedToWindow read later. onDestroy releases the player and resets the last playing
 * row's icon.
 */
package chat.ui;

import chat.ChatPresenter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.ActivityNotify;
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
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.PopupTipList;
import com.app.views.HtmlTextView;
import com.chat.dialog.R;
import com.dorderix.view.SpanTextView;
import com.bravatro.kiwi.view.ChatContentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.album.PhotoListForm;
import app.api.ApiProvider;
import audio.AudioHelper;
import audio.AudioPlayer;
import app.download.DownloadTask;
import com.app.json.JsonUtil;
import app.ui2.DoubleClickListener;
import app.popup.PopupMenuItem;
import com.opensource.svgaplayer.SVGACallback;
import app.chat.holder.ItemHolder;

public class ChatAdapter extends BaseRecyclerAdapter {
    public AudioPlayer audioPlayer;//音频播放
    /**
     * Adapter position of the row whose audio was last started, -1 before any playback;
     * AudioPlayTask sets it and onViewAttachedToWindow compares against it.
     */
    public int playingPosition = -1;
    /**
     * Noble level and side of the playing row, kept so updateAudioIcon can restore that row's idle
     * icon when another audio starts; 0 and false until the first playback.
     */
    public int playingNoble = 0;
    public boolean playingSelfSend;
    /**
     * Loaded once from the application context in the constructor and shared by every HtmlTextView
     * and ChatContentView this adapter binds.
     */
    public Map<String, Emoticon> emoticonMap;
    /**
     * Replaced with a new instance on each long press by showPopupMenu.
     */
    public PopupTipList popupTipList;
    /**
     * One list reused across long presses: buildMenuItems clears and refills it, and the popup
     * listener returns this same list, so it always reflects the last message pressed.
     */
    public List<PopupMenuItem> menuItems;
    /**
     * One instance serves every row; onNormalClick finds the row by reading the ItemHolder stored
     * in the clicked view's tag under that view's own id.
     */
    public ChatClickListener clickListener = new ChatClickListener();
    /**
     * Row whose audio AudioPlayTask last started; updateAudioIcon only changes the icon of this
     * holder.
     */
    public ItemHolder currentHolder;
    public Context context;

    public ChatAdapter(Context context, ChatPresenter presenter) {
        super();
        this.presenter = presenter;
        this.context = context;
        emoticonMap = EmoticonUtil.getEmoticonMap(context.getApplicationContext());
        // audioPlayer has no initializer, so this check is always true here and each adapter gets
        // its own player.
        if (audioPlayer == null) audioPlayer = new AudioPlayer();
    }

    /**
     * Only stops the player; playingPosition, currentHolder and the other playing fields keep
     * their values.
     */
    public void stopAudio() {
        if (audioPlayer != null) audioPlayer.stop();
    }

    /**
     * Pulses the view to 110% and back on both axes together. Each animator plays once plus three
     * reverse repeats, and the 3000 ms set on the AnimatorSet applies to each child, so the pulse
     * runs four passes of 3 s, 12 s in all, decelerating on each pass.
     */
    public final void animateScale(View view) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "ScaleX", 1F, 1.1F, 1F);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "ScaleY", 1F, 1.1F, 1F);
        animatorX.setRepeatCount(3);
        animatorY.setRepeatCount(3);
        animatorX.setRepeatMode(ValueAnimator.REVERSE);
        animatorY.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(3000);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    /**
     * Starts a download of the audio url in the chat scene with up to three retries; the result
     * goes to AudioDownloadCallback, which plays the file through the given player on success, so
     * nothing plays until the download finishes.
     */
    public final void playAudio(@NonNull final String path, @NonNull final AudioPlayer player, @NonNull final ItemHolder holder, final boolean isSelfSend, final int noble) {
        DownloadTask task = DownloadTask.create()
                .setUrl(path)
                .setScene("chat")
                .setMaxRetries(3)
                .setCallback(new AudioDownloadCallback(this, holder, isSelfSend, noble, player));
        task.download(true);
    }

    /**
     * The handler captures the message bound now rather than re-fetching it by position as clicks
     * do. A null view is skipped. With no receiver the press returns false, so it is not consumed
     * and no menu opens.
     */
    public void setLongClickListener(View view, final ChatMsgDM dm) {
        if (view == null) return;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (dm.getReceiver() == null) return false;
                showPopupMenu(view, dm);
                return true;
            }
        });
    }

    /**
     * Routes every normal tap on a chat row by view id; album thumbnails and the upload-album view
     * are handled first because they carry data tags instead of an ItemHolder.
     */
    public class ChatClickListener extends DoubleClickListener {
        @Override
        public void onNormalClick(View view) {
            // Album thumbnails carry the card's infos as their plain tag and their photo index
            // under their own id; only the check matching the tapped id can set position, so a
            // thumbnail without an Integer index opens at 0. Example: album_three tagged 2 opens
            // the photo list at index 2.
            if ((view.getId() == R.id.iv_data_card_album_one ||
                    view.getId() == R.id.iv_data_card_album_two ||
                    view.getId() == R.id.iv_data_card_album_three ||
                    view.getId() == R.id.iv_data_card_album_four
            ) && view.getTag() instanceof DataCard.Infos) {
                int position = 0;
                if (view.getId() == R.id.iv_data_card_album_one && view.getTag(R.id.iv_data_card_album_one) instanceof Integer) {
                    position = (Integer) view.getTag(R.id.iv_data_card_album_one);
                }
                if (view.getId() == R.id.iv_data_card_album_two && view.getTag(R.id.iv_data_card_album_two) instanceof Integer) {
                    position = (Integer) view.getTag(R.id.iv_data_card_album_two);
                }
                if (view.getId() == R.id.iv_data_card_album_three && view.getTag(R.id.iv_data_card_album_three) instanceof Integer) {
                    position = (Integer) view.getTag(R.id.iv_data_card_album_three);
                }
                if (view.getId() == R.id.iv_data_card_album_four && view.getTag(R.id.iv_data_card_album_four) instanceof Integer) {
                    position = (Integer) view.getTag(R.id.iv_data_card_album_four);
                }
                PhotoListForm photoListForm = new PhotoListForm(presenter.getOtherUserId(), "from_album", position, ((DataCard.Infos) view.getTag()).getAlbums());
                photoListForm.setNickname(presenter.getOtherUser().getNickname());
                // The photo list's visible flag follows the other user's isIs_ringed value.
                photoListForm.setVisible(presenter.getOtherUser().isIs_ringed() ? true : false);
                presenter.getRouter().openPhotoList(photoListForm);
                return;
            }
            // A String tag on the upload view is opened as a url by the router.
            if (view.getId() == R.id.iv_upload_album && view.getTag() instanceof String) {
                presenter.getRouter().openUrl((String) view.getTag());
                return;
            }
            // Every other tapped view carries its ItemHolder under its own id; the row's position
            // comes from the iv_avatar tag written in onBindViewHolder, and a missing position tag
            // is only logged.
            ItemHolder itemHolder = (ItemHolder) view.getTag(view.getId());
            if (!(itemHolder.itemView.getTag(R.id.iv_avatar) instanceof Integer)) {
                MLog.i("chat", "play audio position 不对");
                return;
            }

            int position = (Integer) itemHolder.itemView.getTag(R.id.iv_avatar);
            // The message is fetched again by position at tap time, so the handlers act on the
            // presenter's current data rather than a copy captured at bind.
            final ChatMsgDM dm = presenter.getChatMsg(position);
            if (dm == null) {
                MLog.i("chat", "play audio mchat is null");
                return;
            }
            // Plays only messages of the open conversation: a sent message's receiver, or a
            // received message's sender, must match the other user's id. A null receiver or sender
            // skips that check.
            if (view.getId() == R.id.layout_audio_msg) {
                if (dm.isSelfSend()) {
                    if (dm.getReceiver() != null && dm.getReceiver().getId() != presenter.getOtherUserId()) {
                        MLog.i("chat", "audio play 自己发送的， 接收人id匹配不上");
                        return;
                    }
                } else {
                    if (dm.getSender() != null && dm.getSender().getId() != presenter.getOtherUserId()) {
                        MLog.i("chat", "audio play 别人发送的， 发送人id匹配不上");
                        return;
                    }
                }
                // The noble level comes from the tag onBindViewHolder stored on the row; without
                // it playback uses the level 0 icon and animation.
                int noble = 0;
                if (itemHolder.itemView.getTag(R.id.layout_audio_msg) instanceof Integer) {
                    noble = (Integer) itemHolder.itemView.getTag(R.id.layout_audio_msg);
                }
                MLog.i("chat", "play audio " + dm.getAudio().getAudio_url());
                playAudio(dm.getAudio().getAudio_url(), audioPlayer, itemHolder, dm.isSelfSend(), noble);
                // Marks the audio as played the first time only: status 10 is saved through the
                // presenter and tv_read is hidden at once, without waiting for a rebind. Messages
                // with an empty id are never updated.
                if (!TextUtils.isEmpty(dm.getId()) && dm.getStatus() != 10) {
                    // 已读消息缓存
                    dm.setStatus(10);
                    presenter.updateChatMsg(position);
                    itemHolder.setVisibility(R.id.tv_read, View.GONE);
                }
            } else if (view.getId() == R.id.iv_resend) {
                presenter.resendChatMsg(position);
            } else if (view.getId() == R.id.iv_avatar) {
                presenter.onAvatarClick(position);
            } else if (view.getId() == R.id.fl_image) {
                presenter.onItemClick(itemHolder.itemView, position);
            } else if (view.getId() == R.id.tv_content) {
                presenter.onItemClick(itemHolder.itemView, position);
            } else if (view.getId() == R.id.rl_banner_dialog) {
                presenter.onItemClick(view, position);
            } else if (view.getId() == R.id.rl_red_packet) {
                presenter.onItemClick(view, position);
            } else if (view.getId() == R.id.tv_tip) {
                presenter.onTipClick();
            } else if (view.getId() == R.id.tv_give_gift) {
                presenter.showGiftDialog();
            } else if (view.getId() == R.id.iv_gift_image) {
                presenter.showGiftDialog();
            } else if (view.getId() == R.id.rl_top || view.getId() == R.id.rl_bottom) {
                // Activity notify rows open their click url through the presenter; an empty url
                // makes the tap do nothing.
                ActivityNotify notify = dm.getActivityNotify();
                if (!TextUtils.isEmpty(notify.getClick_url())) {
                    presenter.handleClickUrl(notify.getClick_url());
                }
            } else if (view.getId() == R.id.iv_dynamic_image) {
                InteractNormalBean interactNormalBean = dm.getInteractNormalBean();
                if (interactNormalBean != null && !TextUtils.isEmpty(interactNormalBean.getClick_url())) {
                    presenter.handleClickUrl(interactNormalBean.getClick_url());
                }
            } else if (view.getId() == R.id.rl_love_tree_card) {
                CardLoveTree treeCard = dm.getCardLoveTree();
                if (treeCard != null && !TextUtils.isEmpty(treeCard.getClick_url())) {
                    presenter.handleClickUrl(treeCard.getClick_url());
                }
            } else if (view.getId() == R.id.ll_left_button_container) {
                CallContentTips tips = dm.getCallContentTips();
                List<Button> buttons = tips.getButtons();
                if (buttons != null) {
                    if (buttons.size() >= 2) {
                        presenter.getRouter().openUrl(buttons.get(0).getClick_url());
                    }
                }
            } else if (view.getId() == R.id.ll_right_button_container) {
                CallContentTips tips = dm.getCallContentTips();
                List<Button> buttons = tips.getButtons();
                if (buttons != null) {
                    // A sole button sits on the right; with two or more the right container opens
                    // the second, matching bindCallTips. Buttons past the second are never
                    // reached.
                    if (buttons.size() == 1) {
                        presenter.getRouter().openUrl(buttons.get(0).getClick_url());
                    } else if (buttons.size() >= 2) {
                        presenter.getRouter().openUrl(buttons.get(1).getClick_url());
                    }
                }
            } else if (view.getId() == R.id.fl_share_dynamic) {
                // A shared dynamic opens only when it has at least one file url; banSliding is
                // cleared on the object before it is handed to the router.
                Dynamic dynamic = dm.getFeedShare();
                if (dynamic != null && dynamic.getFile_urls() != null && dynamic.getFile_urls().length > 0) {
                    dynamic.setBanSliding(false);
                    presenter.getRouter().openDynamic(dynamic);
                }
            }
        }
    }

    public HtmlTextView.HtmlTextViewCallback linkCallback = new HtmlTextView.HtmlTextViewCallback() {
        @Override
        public void onLinkClick(View textView, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("app://gifts")) {
                presenter.showGiftDialog();
            } else {
                ApiProvider.getSessionApi().openUrl(url);
            }
        }
    };

    /**
     * Binds in three stages: the parts any row may have (time, avatar, resend, read label, gold
     * text), then one branch picked by layout id, then the click and long-press listeners. A null
     * message leaves the recycled row as it was. Branches that return early also skip the
     * listeners at the end.
     */
    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        final ChatMsgDM dm = presenter.getChatMsg(position);
        if (dm == null) {
            MLog.i("chat", "chat is null");
            return;
        }
        // Hidden on every bind so a recycled row does not keep a bubble from its previous message;
        // the text branch passes this view on to ChatContentView.
        holder.setVisibility(R.id.iv_bubble_noble, View.GONE);
        // The position tag is rewritten on each bind, so after recycling ChatClickListener reads
        // the row's current position.
        holder.itemView.setTag(R.id.iv_avatar, position);//用这个来标记消息位置
        if (presenter.isShowTime(position)) {//根据需要显示时间
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_time, BaseUtil.getP2PChatTime(dm.getCreated_at(), context));
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }

        // Avatar and sex come from the self user for sent messages, else the other user's info,
        // else the sender; with none of these the url stays empty and sex 1 picks the default
        // avatar. Later branches reuse sex for their default avatars.
        String avatarUrl = "";
        int sex = 1;
        if (dm.isSelfSend()) {
            //为自己发送消息时，使用自己的头像
            avatarUrl = presenter.getSelfUser().getAvatar_url();
            sex = presenter.getSelfUser().getSex();
        } else if (presenter.getOtherUserInfo() != null) {//有收信人信息，使用收信人头像
            avatarUrl = presenter.getOtherUserInfo().getAvatar_url();
            sex = presenter.getOtherUserInfo().getSex();
        } else if (dm.getSender() != null) {//使用发信人头像
            avatarUrl = dm.getSender().getAvatar_url();
            sex = dm.getSender().getSex();
        }
        holder.loadImageDefault(R.id.iv_avatar, avatarUrl, BaseUtil.getDefaultAvatar(sex));
        if (dm.isSendFailed()) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        //单聊中，会显示已读
        if (dm.isSelfSend()) {
            // Only a sent message at the presenter's last read position shows the already-read
            // label, so at most one row carries it.
            if (position == presenter.getLastReadPosition()) {
                holder.setVisibility(R.id.tv_already_read, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_already_read, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.tv_already_read, View.GONE);
        }

        // 显示金币消耗历史
        if (presenter.getSelfUser().isShowGoldProfit() && !TextUtils.isEmpty(dm.getDescription())) {
            // Gold text appears only when the self user has the flag on and the message has a
            // description.
            holder.setVisibility(R.id.tv_gold_text, View.VISIBLE);
            holder.setTextIfNotNull(R.id.tv_gold_text, dm.getDescription());
        } else {
            holder.setVisibility(R.id.tv_gold_text, View.GONE);
        }

        int viewType = getItemViewType(position);
        // Alias kept for the long-press listeners at the end; it always refers to the same message
        // as dm.
        final ChatMsgDM mchat = dm;
        if (viewType == R.layout.item_msg_unsupport_tip_kiwi) {
            holder.setTextIfNotNull(R.id.tv_tip, dm.getTextContent());
            holder.setClickListenerWithTag(R.id.tv_tip, clickListener, holder);
        } else if (viewType == R.layout.item_msg_tip_kiwi) {
            // A missing tv_tip view returns before the shared listeners are attached. Recalled
            // messages show the recall notice instead of their html.
            final HtmlTextView tvContent = (HtmlTextView) holder.getView(R.id.tv_tip);
            if (tvContent == null) return;
            tvContent.setCallback(linkCallback);
            tvContent.setEmoticonMap(emoticonMap);
            if (dm.isRecall()) {
                tvContent.setText(dm.getRecall().getContent());
            } else {
                String htmlText = dm.getTextContent();
                // The image size, when it can be read from the text, is set before the html is;
                // the invalidate is posted so it runs after the current bind returns.
                Size imageSize = BaseUtil.getImageSizeByUrl(dm.getTextContent());
                if (imageSize != null) {
                    tvContent.setImageSize(imageSize.getWidth(), imageSize.getHeight());
                }
                tvContent.setHtmlText(htmlText);
                tvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        tvContent.invalidate();
                    }
                });
            }
        } else if (viewType == R.layout.item_msg_img_right_kiwi || viewType == R.layout.item_msg_img_left_kiwi) {
            // The frame is sized from the image's width and height, fitted by ImageUtil, before
            // loading. A local url is tried first and falls back to the preview through
            // ImageLoadCallback; otherwise the preview loads directly. The progress bar is hidden
            // only on a successful load.
            Image image = dm.getImage();
            int[] size = BaseUtil.getSize(image);
            View view = holder.getView(R.id.fl_image);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int width = size[0];
            int height = size[1];
            int[] fixSize = ImageUtil.getPicFixWidtAndHeight(width, height);
            params.width = fixSize[0];
            params.height = fixSize[1];
            view.setLayoutParams(params);
            if (!TextUtils.isEmpty(image.getLocal_url())) {
                holder.getImageLoader().displayImage(image.getLocal_url(), holder.getImageView(R.id.imageview), new ImageLoadCallback(this, holder, image));
            } else {
                holder.getImageLoader().displayImage(image.getPreview_url(), holder.getImageView(R.id.imageview), new RequestDataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean result) {
                        if (result != null && result) {
                            holder.setVisibility(R.id.pb_image_load_state, View.INVISIBLE);
                        }
                    }
                });
            }
        } else if (viewType == R.layout.item_msg_text_right_kiwi || viewType == R.layout.item_msg_text_left_kiwi) {//气泡布局
            // Text gifts show the ring icon, selected once the message status is 10.
            if (dm.isTextGift() || dm.isTextGiftcupid()) {//是小礼物
                holder.setSelected(R.id.iv_ring_gift, dm.getStatus() == 10);
                holder.setVisibility(R.id.iv_ring_gift, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_ring_gift, View.GONE);
            }
            ChatContentView ccv = (ChatContentView) holder.getView(R.id.ccv_content);
            ImageView ivBubble = holder.getImageView(R.id.iv_bubble_noble);
            if (ccv != null) {
                // Noble level and bubble icon come from the self user; else the other user info's
                // ext info; else the sender; else the other user. If none exists the content view
                // is left unbound. Text is trimmed before display.
                if (dm.isSelfSend()) {
                    User user = presenter.getSelfUser();
                    ccv.showSelfContent(dm.getTextContent().trim(), emoticonMap, user.getNoble_level(), ivBubble, user.getChat_noble_icon_url(), dm.isSelfSend());
                } else {
                    if (presenter.getOtherUserInfo() != null) {//单聊
                        ExtInfo extInfo = presenter.getOtherUserInfo().getExtInfo();
                        ccv.showOtherContent(dm.getTextContent().trim(), emoticonMap, extInfo.getNobleLevel(), ivBubble, extInfo.getChatNobleIconUrl(), dm.isSelfSend(), dm.getInputState());
                    } else {
                        if (dm.getSender() != null) {
                            ccv.showOtherContent(dm.getTextContent().trim(), emoticonMap, dm.getSender().getNoble_level(), ivBubble, dm.getSender().getChat_noble_icon_url(), dm.isSelfSend(), dm.getInputState());
                        } else if (presenter.getOtherUser() != null) {
                            ccv.showOtherContent(dm.getTextContent().trim(), emoticonMap, presenter.getOtherUser().getNoble_level(), ivBubble, presenter.getOtherUser().getChat_noble_icon_url(), dm.isSelfSend(), dm.getInputState());
                        }
                    }
                }
            }
        } else if (viewType == R.layout.item_msg_audio_right_kiwi || viewType == R.layout.item_msg_audio_left_kiwk) {
            Audio audio = dm.getAudio();
            if (audio == null) return;
            // noble starts at the self level. A received message with no other user info, sender
            // or other user keeps it, and its layout is not set up in this branch.
            int noble;
            ImageView ivNoble = holder.getImageView(R.id.iv_noble);
            View layout = holder.getView(R.id.layout_audio_msg);
            User user = presenter.getSelfUser();
            noble = user.getNoble_level();
            if (dm.isSelfSend()) {
                AudioHelper.setupAudioLayout(layout, audio.getDuration(), ivNoble, user.getNoble_level(), user.getChat_noble_icon_url(), dm.isSelfSend());
            } else {
                if (presenter.getOtherUserInfo() != null) {//单聊
                    ExtInfo extInfo = presenter.getOtherUserInfo().getExtInfo();
                    noble = extInfo.getNobleLevel();
                    AudioHelper.setupAudioLayout(layout, audio.getDuration(), ivNoble, extInfo.getNobleLevel(), extInfo.getChatNobleIconUrl(), dm.isSelfSend());
                } else if (dm.getSender() != null) {
                    noble = dm.getSender().getNoble_level();
                    AudioHelper.setupAudioLayout(layout, audio.getDuration(), ivNoble, noble, dm.getSender().getChat_noble_icon_url(), dm.isSelfSend());
                } else if (presenter.getOtherUser() != null) {
                    noble = presenter.getOtherUser().getNoble_level();
                    AudioHelper.setupAudioLayout(layout, audio.getDuration(), ivNoble, noble, presenter.getOtherUser().getChat_noble_icon_url(), dm.isSelfSend());
                }
            }

            // tv_read uses INVISIBLE rather than GONE once status is 10, so the label's space
            // stays in the layout.
            holder.setVisibility(R.id.tv_read, dm.getStatus() == 10 ? View.INVISIBLE : View.VISIBLE);
            // Duration is shown with a trailing double quote, e.g. 12 becomes 12".
            holder.setTextIfNotNull(R.id.tv_audio_time, audio.getDuration() + "\"");
            // The noble level chosen above is stored on the row for ChatClickListener, which
            // passes it to playAudio.
            holder.itemView.setTag(R.id.layout_audio_msg, noble);
            holder.setClickListenerWithTag(R.id.layout_audio_msg, clickListener, holder);
        } else if (viewType == R.layout.item_msg_gift_right_dialog_kiwi || viewType == R.layout.item_msg_gift_left_dialog_kiwi) {
            // Both the give button and the gift image open the gift dialog.
            Gift gift = dm.getGift();
            holder.loadImageDefault(R.id.iv_gift_image, gift.getImage_url(), R.mipmap.icon_gift_default);
            holder.setTextIfNotNull(R.id.tv_title, gift.getTitle());
            holder.setTextIfNotNull(R.id.tv_gift_content, gift.getContent());
            holder.setClickListenerWithTag(R.id.tv_give_gift, clickListener, holder);
            holder.setClickListenerWithTag(R.id.iv_gift_image, clickListener, holder);
        } else if (viewType == R.layout.item_msg_red_packet_right_kiwi || viewType == R.layout.item_msg_red_packet_left_kiwi) {
            RedPacket redPacket = dm.getRedPacket();
            // Fallback title used when the packet has none.
            String title = "恭喜发财，大吉大利";
            if (!TextUtils.isEmpty(redPacket.getTitle())) {
                title = redPacket.getTitle();
            }
            holder.setTextIfNotNull(R.id.tv_description, title);
            holder.setTextIfNotNull(R.id.tv_red_packet_status, redPacket.getStatus_text());
            holder.setTextIfNotNull(R.id.tv_red_packet_from, redPacket.getName());
            // Status text shows only when the packet is not available, and both the icon and
            // container take the selected state while it is available.
            holder.setVisibility(R.id.tv_red_packet_status, redPacket.isAvailable() ? View.GONE : View.VISIBLE);
            AnsenImageView iv = (AnsenImageView) holder.getImageView(R.id.iv_red_packet);
            iv.setSelected(redPacket.isAvailable());
            AnsenRelativeLayout rl = (AnsenRelativeLayout) holder.getView(R.id.rl_red_packet);
            rl.setSelected(redPacket.isAvailable());
        } else if (viewType == R.layout.item_msg_game_right_kiwi || viewType == R.layout.item_msg_game_left_kiwi) {
            bindGame(dm, holder);
        } else if (viewType == R.layout.item_msg_dialog_banner_left_kiwi) {
            holder.setTextIfNotNull(R.id.tv_content, dm.getTextContent());
            holder.setSelected(R.id.tv_content, dm.isDialogAudio());
            holder.setSelected(R.id.tv_call_now, dm.isDialogAudio());
            // Video dialogs get the video banner background; any other type gets the audio one.
            // The selected state marks audio dialogs.
            holder.setBackgroundResource2(R.id.rl_banner_dialog, dm.isDialogVideo() ? R.mipmap.bg_chat_video_left_banner_kiwi : R.mipmap.bg_chat_audio_left_banner_kiwi);
        } else if (viewType == R.layout.item_msg_dialog_left_kiwi || viewType == R.layout.item_msg_dialog_right_kiwi) {
            ChatSimpleDialog simpleDialog = dm.getSimpleDialog();
            holder.setSelected(R.id.tv_content, dm.isDialogAudio());
            holder.setTextIfNotNull(R.id.tv_content, simpleDialog.getContent());
            holder.setClickListenerWithTag(R.id.tv_content, clickListener, holder);
            // Dialogs marked as ball show the fixed origin label; others hide it.
            if (simpleDialog.isBall()) {
                holder.setTextIfNotNull(R.id.tv_dialog_from, "来自抛绣球");
                holder.setVisibility(R.id.tv_dialog_from, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_dialog_from, View.GONE);
            }
        } else if (viewType == R.layout.item_msg_dynamic_kiwi) {
            // Runs after the shared time step, so tv_time stays hidden for this type even when
            // isShowTime was true.
            holder.getView(R.id.rl_dynamic).setVisibility(View.GONE);
            holder.getView(R.id.tv_time).setVisibility(View.GONE);
        } else if (viewType == R.layout.item_chat_dialog_msg_data_card) {
            // 资料卡不需要额外绑定
        } else if (viewType == R.layout.item_msg_card_pair_kiwi) {
            ContentTips tips = dm.getContentTips();
            HtmlTextView tvTitle = (HtmlTextView) holder.getView(R.id.tv_title);
            HtmlTextView tvContent = (HtmlTextView) holder.getView(R.id.tv_content);
            // Both avatars fall back to the default for the sex chosen for the row's own avatar
            // above, not a sex from the tips.
            holder.loadImageDefault(R.id.iv_avatar_sender, tips.getOther_avatar_url(), BaseUtil.getDefaultAvatar(sex));
            holder.loadImageDefault(R.id.iv_avatar_receiver, tips.getAvatar_url(), BaseUtil.getDefaultAvatar(sex));
            tvTitle.setHtmlText(tips.getTitle());
            tvContent.setHtmlText(tips.getContent());
        } else if (viewType == R.layout.item_msg_tip_content_kiwi) {
            // Same html setup as the tip branch, but the text comes from the content tips; a
            // missing tv_tip view returns before the shared listeners.
            final ContentTips tips = dm.getContentTips();
            final HtmlTextView tvContent = (HtmlTextView) holder.getView(R.id.tv_tip);
            if (tvContent == null) return;
            tvContent.setCallback(linkCallback);
            tvContent.setEmoticonMap(emoticonMap);
            String htmlText = tips.getContent();
            Size imageSize = BaseUtil.getImageSizeByUrl(htmlText);
            if (imageSize != null) {
                tvContent.setImageSize(imageSize.getWidth(), imageSize.getHeight());
            }
            tvContent.setHtmlText(htmlText);
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    tvContent.invalidate();
                }
            });
        } else if (viewType == R.layout.item_msg_activity_notify) {
            // Each optional field of the notify is shown only when non-empty and hidden otherwise,
            // so a recycled row drops fields of its previous message.
            ActivityNotify notify = dm.getActivityNotify();
            TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
            if (!TextUtils.isEmpty(notify.getTitle())) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(Html.fromHtml(notify.getTitle()));
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(notify.getSub_title())) {
                holder.setVisibility(R.id.tv_sub_title, View.VISIBLE);
                holder.setTextIfNotNull(R.id.tv_sub_title, notify.getSub_title());
            } else {
                holder.setVisibility(R.id.tv_sub_title, View.GONE);
            }
            if (!TextUtils.isEmpty(notify.getNotify_title())) {
                holder.setVisibility(R.id.tv_activity_title, View.VISIBLE);
                holder.setTextIfNotNull(R.id.tv_activity_title, notify.getNotify_title());
            } else {
                holder.setVisibility(R.id.tv_activity_title, View.GONE);
            }
            AnsenTextView tvButton = (AnsenTextView) holder.getView(R.id.tv_button);
            if (!TextUtils.isEmpty(notify.getButton_content())) {
                tvButton.setVisibility(View.VISIBLE);
                tvButton.setText(Html.fromHtml(notify.getButton_content()));
            } else {
                tvButton.setVisibility(View.GONE);
            }
            // The button color is applied only when given; Color.parseColor takes forms such as
            // #RRGGBB.
            if (!TextUtils.isEmpty(notify.getButton_color())) {
                tvButton.setSolidColor(Color.parseColor(notify.getButton_color()));
            }
            SpanTextView tvContent = (SpanTextView) holder.getView(R.id.tv_notity_content);
            if (!TextUtils.isEmpty(notify.getContent())) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setHtmlText(notify.getContent());
            } else {
                tvContent.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(notify.getBottom_text())) {
                holder.setTextIfNotNull(R.id.tv_detail, notify.getBottom_text());
                holder.setVisibility(R.id.tv_detail, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_detail, View.GONE);
            }
            // This reuses iv_avatar, so it replaces the avatar loaded in the shared step, or hides
            // it when the notify has no avatar url.
            if (!TextUtils.isEmpty(notify.getAvatar_url())) {
                holder.setVisibility(R.id.iv_avatar, View.VISIBLE);
                holder.loadImageDefault(R.id.iv_avatar, notify.getAvatar_url(), BaseUtil.getDefaultAvatar(sex));
            } else {
                holder.setVisibility(R.id.iv_avatar, View.GONE);
            }
            if (notify.isIs_show_avatar()) {
                holder.setVisibility(R.id.iv_avatar_user, View.VISIBLE);
                // Without a sender the default avatar image is shown.
                holder.loadImageDefault(R.id.iv_avatar_user, dm.getSender() != null ? dm.getSender().getAvatar_url() : "", R.mipmap.icon_activitynotify_avatar);
            } else {
                holder.setVisibility(R.id.iv_avatar_user, View.GONE);
            }
            if (!TextUtils.isEmpty(notify.getBg_url())) {
                holder.setVisibility(R.id.iv_bg, View.VISIBLE);
                holder.loadImage(R.id.iv_bg, notify.getBg_url());
            } else {
                holder.setVisibility(R.id.iv_bg, View.GONE);
            }
            if (!TextUtils.isEmpty(notify.getTag_url())) {
                // When the tag url carries a size, the view takes it in dp converted to pixels,
                // e.g. 40x16 becomes dp2px(40) by dp2px(16); otherwise the view keeps its layout
                // size.
                Size size = BaseUtil.getImageSizeByUrl(notify.getTag_url());
                ImageView iv = (ImageView) holder.getView(R.id.iv_tag);
                if (size != null) {
                    ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                    layoutParams.width = DisplayHelper.dp2px(size.getWidth());
                    layoutParams.height = DisplayHelper.dp2px(size.getHeight());
                    iv.setLayoutParams(layoutParams);
                }
                holder.setVisibility(R.id.iv_tag, View.VISIBLE);
                holder.loadImageInto(iv, notify.getTag_url(), -1);
            } else {
                holder.setVisibility(R.id.iv_tag, View.GONE);
            }
            View ll_content = holder.getView(R.id.ll_content);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ll_content.getLayoutParams();
            // The content starts 10 dp from the left when the user avatar shows and 15 dp when it
            // is hidden.
            if (notify.isIs_show_avatar()) {
                layoutParams.leftMargin = DisplayHelper.dp2px(10);
            } else {
                layoutParams.leftMargin = DisplayHelper.dp2px(15);
            }
            ll_content.setLayoutParams(layoutParams);
            holder.setClickListenerWithTag(R.id.rl_top, clickListener, holder);
            holder.setClickListenerWithTag(R.id.rl_bottom, clickListener, holder);
        } else if (viewType == R.layout.item_msg_love_tree_left || viewType == R.layout.item_msg_love_tree_right) {
            CardLoveTree treeCard = dm.getCardLoveTree();
            holder.setTextIfNotNull(R.id.tv_title, treeCard.getTitle());
            holder.loadImageWithPlaceholder(R.id.iv_icon, treeCard.getIcon_url(), -1);
            holder.setTextIfNotNull(R.id.iv_content, treeCard.getContent());
            holder.setTextIfNotNull(R.id.tv_action, treeCard.getButton_content());
            // The action text color is set only when the card gives one.
            if (!TextUtils.isEmpty(treeCard.getButton_color())) {
                holder.setTextColor(R.id.tv_action, Color.parseColor(treeCard.getButton_color()));
            }
        } else if (viewType == R.layout.item_msg_like_dynamic_remind_right ||
                viewType == R.layout.item_msg_like_dynamic_remind_left
        ) {
            InteractNormalBean bean = dm.getInteractNormalBean();
            holder.setTextIfNotNull(R.id.tv_content, bean.getContent());
            holder.loadImageDefault(R.id.iv_dynamic_image, bean.getImage_url(), R.mipmap.icon_default_avatar);
            // The dynamic image is hidden when its url is empty; it still gets the click listener,
            // which opens the bean's click url.
            holder.setVisibility(R.id.iv_dynamic_image, TextUtils.isEmpty(bean.getImage_url()) ? View.GONE : View.VISIBLE);
            holder.setClickListenerWithTag(R.id.iv_dynamic_image, clickListener, holder);
            holder.setClickListenerWithTag(R.id.tv_content, clickListener, holder);
        } else if (viewType == R.layout.item_msg_intimacy_change_tip) {
            bindCallTips(dm, holder);
        } else if (viewType == R.layout.item_msg_share_dynamic_video_right_kiwi ||
                viewType == R.layout.item_msg_share_dynamic_video_left_kiwi
        ) {
            // Tapping fl_share_dynamic opens the dynamic only when it has file urls, as checked in
            // ChatClickListener.
            Dynamic dynamic = dm.getFeedShare();
            holder.setTextIfNotNull(R.id.tv_video_content, dynamic.getContent());
            holder.loadImageDefault(R.id.iv_video, dynamic.getVideoPreviewUrl(), R.mipmap.icon_default_avatar);
            holder.setClickListenerWithTag(R.id.fl_share_dynamic, clickListener, holder);
        }
        // 这里无论哪种类型的消息，都要加click监听
        setLongClickListener(holder.getView(R.id.tv_content), mchat);
        // These long-press listeners capture the message bound now, while the click listeners
        // below resolve the message at tap time from the position tag.
        setLongClickListener(holder.getView(R.id.layout_audio_msg), mchat);
        setLongClickListener(holder.getView(R.id.fl_image), mchat);
        holder.setClickListenerWithTag(R.id.fl_image, clickListener, holder);
        holder.setClickListenerWithTag(R.id.iv_avatar, clickListener, holder);
        holder.setClickListenerWithTag(R.id.iv_resend, clickListener, holder);
        holder.setClickListenerWithTag(R.id.rl_banner_dialog, clickListener, holder);
        holder.setClickListenerWithTag(R.id.rl_red_packet, clickListener, holder);
        holder.setClickListenerWithTag(R.id.rl_love_tree_card, clickListener, holder);
    }

    /**
     * Binds one call-tip button into the given icon, text and container ids, used for both sides.
     * The icon loads only when its url is non-empty, the text hides when empty, and the container
     * pulses via animateScale when the button asks for animation.
     */
    public final void bindButton(ItemHolder holder, Button button, int left, int leftTip, int leftContainer) {
        if (!TextUtils.isEmpty(button.getIcon_url())) {
            holder.loadImage(left, button.getIcon_url());
        }
        if (TextUtils.isEmpty(button.getContent())) {
            holder.setVisibility(leftTip, View.GONE);
        } else {
            holder.setVisibility(leftTip, View.VISIBLE);
            holder.setTextIfNotNull(leftTip, button.getContent());
        }
        if (button.isIs_show_animation()) {
            View container = holder.getView(leftContainer);
            animateScale(container);
        }
    }

    /**
     * The count is read from the presenter's list on each call; the adapter keeps no copy.
     */
    @Override
    public int getItemCount() {
        return presenter.getChatMsgList().size();
    }

    /**
     * 显示popwindow
     */
    public void showPopupMenu(View view, final ChatMsgDM dm) {
        // get the window location
        final int[] position = new int[2];
        // The popup anchors at the view's horizontal center and top edge in screen coordinates; it
        // opens only when buildMenuItems produced at least one item.
        view.getLocationOnScreen(position);
        popupTipList = new PopupTipList(context);

        buildMenuItems(dm);
        if (menuItems != null && !menuItems.isEmpty()) {
            popupTipList.showPopupListWindow(view, position[0] + view.getWidth() / 2, position[1], new PopupTipList.PopupListListener() {
                @Override
                public List<PopupMenuItem> getTipMenuList() {
                    return menuItems;
                }

                @Override
                public boolean showPopupList(View adapterView, View contextView, int position) {
                    return true;
                }

                @Override
                public void onPopupListClick(View v, int index, int position, String clickContent) {
                    // The clicked item's content string and the long-pressed message are handed to
                    // the presenter.
                    presenter.onPopupMenuClick(clickContent, dm);
                }
            });
        }
    }

    /**
     * Both containers are hidden first and shown by button count: a null or empty list keeps both
     * hidden, one button goes to the right, two or more put the first left and the second right.
     * ChatClickListener routes taps by the same rule.
     */
    public final void bindCallTips(ChatMsgDM dm, ItemHolder holder) {
        holder.setClickListenerWithTag(R.id.ll_left_button_container, clickListener, holder);
        holder.setClickListenerWithTag(R.id.ll_right_button_container, clickListener, holder);
        CallContentTips tips = dm.getCallContentTips();
        List<Button> buttons = tips.getButtons();
        if (!TextUtils.isEmpty(tips.getIcon_url())) {
            holder.loadImage(R.id.iv_title, tips.getIcon_url());
            holder.setVisibility(R.id.iv_title, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_title, View.GONE);
        }
        holder.setVisibility(R.id.ll_left_button_container, View.GONE);
        holder.setVisibility(R.id.ll_right_button_container, View.GONE);
        holder.setTextIfNotNull(R.id.tv_content_tip, tips.getContent());
        if (buttons != null) {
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

    /**
     * Shows a dice or finger-guess result. Status 0 or -1 shows the first image without animation.
     * Otherwise the result flags pick the image, and while the game's status is not 1 the asset
     * animation plays twice; when it finishes, status 1 is written back into the message content
     * and saved, so later binds show the static image.
     */
    public final void bindGame(final ChatMsgDM dm, final ItemHolder holder) {
        final Game game = dm.getGame();
        if (MLog.debug) MLog.d("game", "" + game);
        final SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svg_game);

        int gameImgDice = R.mipmap.icon_game_msg_dice_1;//骰子
        int gameImgFinger = R.mipmap.icon_game_msg_finger_1;

        if ((dm.getStatus() == 0 || ((dm.getStatus() == -1)))) {
            svgaImageView.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
            int resId = dm.isGameDice() ? gameImgDice : gameImgFinger;
            holder.setImageResource(R.id.iv_game_result, resId);
            return;
        }
        // A null game returns only after the status check, so rows with status 0 or -1 still get
        // their image.
        if (game == null) return;

        // Finger images exist only up to 3, so a finger game with result 4 to 6 keeps finger_1.
        // Example: a dice game with isFiveResult shows dice_5.
        if (!game.isOenResult()) {
            if (game.isTwoResult()) { //2
                gameImgDice = R.mipmap.icon_game_msg_dice_2;
                gameImgFinger = R.mipmap.icon_game_msg_finger_2;
            } else if (game.isThreeResult()) { //3
                gameImgDice = R.mipmap.icon_game_msg_dice_3;
                gameImgFinger = R.mipmap.icon_game_msg_finger_3;
            } else if (game.isFourResult()) { //4
                gameImgDice = R.mipmap.icon_game_msg_dice_4;
            } else if (game.isFiveResult()) { //5
                gameImgDice = R.mipmap.icon_game_msg_dice_5;
            } else if (game.isSixResult()) { //6
                gameImgDice = R.mipmap.icon_game_msg_dice_6;
            }
        }
        int icon = dm.isGameDice() ? gameImgDice : gameImgFinger;
        holder.loadImageResourceById(R.id.iv_game_result, icon);
        // The SVGA view is stopped as well as hidden so a recycled row does not keep animating.
        if (game.getStatus() == 1) {//动画已完成显示静态图片，未完成播放动画
            svgaImageView.setVisibility(View.GONE);
            svgaImageView.stopAnimation(true);
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_game_result, View.GONE);
            svgaImageView.setVisibility(View.VISIBLE);
            svgaImageView.setLoops(2);
            svgaImageView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    // Saving the finished status into the message content is what stops the
                    // animation from replaying on the next bind; the invalidate is posted so the
                    // result image redraws after the callback.
                    game.setStatus(1);
                    dm.setContent(JsonUtil.toJSONString(game));
                    dm.update(false);
                    svgaImageView.stopAnimation(true);
                    svgaImageView.setVisibility(View.GONE);
                    holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
                    final View anim = holder.getView(R.id.iv_game_result);
                    if (anim != null) {
                        anim.post(new Runnable() {
                            @Override
                            public void run() {
                                anim.invalidate();
                            }
                        });
                    }
                }
            });
            String url = null;
            if (dm.isGameDice()) {
                url = "svga_game_msg_dice.svga";
            } else {
                url = "svga_game_msg_finger.svga";
            }
            svgaImageView.playAsset(url);
        }
    }

    /**
     * 构建上下菜单 动态
     */
    public void buildMenuItems(ChatMsgDM dm) {
        // The shared list is cleared on every call, so a message that qualifies for nothing leaves
        // it empty and showPopupMenu opens no popup.
        if (menuItems == null) menuItems = new ArrayList<>();
        menuItems.clear();

        // Except for status -1, the self user's own messages may offer quick reply for audio, when
        // quick reply is supported and the user is not a man, and recall when the message allows
        // it.
        if (dm.getStatus() != -1) {
            User user = presenter.getSelfUser();

            if (dm.getSender_id() == user.getId()) {
                if (dm.isAudio() && user.isIs_support_quick_reply() && !user.isMan()) {
                    menuItems.add(new PopupMenuItem("set_quick_reply_audio", "设为快捷回复"));
                }
                //撤回
                if (dm.canRecall()) {
                    menuItems.add(new PopupMenuItem("recall", context.getResources().getString(R.string.recall)));
                }
            }
        }
        //复制文案
        if (dm.isText()) {
            menuItems.add(new PopupMenuItem("copy", context.getResources().getString(R.string.copy)));
        }
        //举报
        if (!dm.isSelfSend() && !presenter.isOfficialAccount() && !presenter.isCustomerService() && (dm.isText() || dm.isImage() || dm.isAudio())) {
            // Report is offered for received text, image or audio unless the chat is an official
            // account or customer service. Example: a received text in a normal chat gets copy and
            // report.
            menuItems.add(new PopupMenuItem("report", context.getResources().getString(R.string.report)));
        }
    }

    /**
     * Releases the player and drops context and menu state. updateAudioIcon must run before
     * currentHolder is cleared, or it would return at once; it resets that row with fixed values,
     * self-sent and level 0, not the playing ones.
     */
    public void onDestroy() {
        context = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        popupTipList = null;
        if (menuItems != null) menuItems.clear();
        menuItems = null;

        updateAudioIcon(true, 0);
        currentHolder = null;
    }

    /**
     * Stops any SVGA animation on the current holder's play view and shows the idle icon for the
     * given level and side; does nothing without a current holder or play view.
     */
    public void updateAudioIcon(boolean isSelfSend, int noble) {
        if (currentHolder == null) return;
        SVGAImageView imageView = (SVGAImageView) currentHolder.getView(R.id.svga_audio_play);
        if (imageView == null) return;
        imageView.stopAnimation(true);
        int showResourceId = AudioHelper.getAudioIconRes(noble, isSelfSend);
        imageView.setImageResource(showResourceId);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        // When the row that was playing scrolls back into view while the player is still playing,
        // its animation restarts from the asset name kept as the view's String tag; without such a
        // tag nothing restarts.
        if (holder.getAdapterPosition() == playingPosition) {// 重置播放状态
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                SVGAImageView inner = (SVGAImageView) holder.getView(R.id.svga_audio_play);
                if (inner != null && inner.getTag() instanceof String) {
                    String url = (String) inner.getTag();
                    inner.playAsset(url);
                }
            }
        }
    }
}
