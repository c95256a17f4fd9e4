/*
 * Binds voice-room chat messages into single TextViews, building each line as a
 * SpannableStringBuilder of badges, an optional role tag, a clickable nickname and the HTML
 * message body. Badge images are appended as placeholder characters and swapped for image spans
 * when the shared ImageLoader answers. The builder is stored as the TextView's tag under
 * R.id.tv_content, so a late callback from a recycled row sees a different tag and drops its
 * result. The chats list is mutated only through the add and delete methods, each followed by the
 * matching RecyclerView notify call. Clicks on a row, a nickname or a link go to the
 * OnChatActionListener.
 */
package com.module.lantaren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.braletia.shape.AnsenLinearLayout;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.module.lantaren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.api.ApiProvider;
import audio.AudioHelper;
import chat.DrawableSpan;
import emoticonspan.EmoticonParser;
import app.ui.ImageLoader;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import span.RoundBackgroundSpan;

public class LantaRenChatAdapter extends BaseRecyclerAdapter<ItemHolder> {
    /**
     * One loader serves every row; each request gets its own callback, which checks the tag before
     * touching the view.
     */
    public ImageLoader imageLoader = new ImageLoader(Color.WHITE);
    /**
     * The row tag is the chat only for ordinary messages and null for tips and similar types, so
     * those rows ignore the click.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RoomChat chat = (RoomChat) view.getTag();
            if (actionListener != null && chat != null) {
                actionListener.onChatClick(chat);
            }
        }
    };

    /**
     * Backing list for every position; the add and delete methods below keep it in step with the
     * notify calls they issue.
     */
    public List<RoomChat> chats = new ArrayList<>();
    public OnChatActionListener actionListener;
    /**
     * Loaded once in the constructor and reused to turn emoticon codes into images, at size 15, in
     * every bound message.
     */
    public Map<String, Emoticon> emoticonMap;

    public LantaRenChatAdapter(Context context) {
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public List<RoomChat> getChats() {
        return chats;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        RoomChat chat = chats.get(position);
        if (chat == null) {
            return;
        }
        User sender = chat.getSender();
        TextView contentView = (TextView) holder.getView(R.id.tv_content);
        AnsenLinearLayout rootView = (AnsenLinearLayout) holder.getView(R.id.all_root);
        holder.setVisibility(R.id.atv_manger, View.GONE);
        rootView.resetBackground();
        int rl_noble_id = R.id.rl_noble_id;
        holder.setVisibility(rl_noble_id, View.GONE);
        // Tip, leave, back and notify messages skip badges and the nickname and show only the HTML
        // content in a fixed color. Setting the chat as the tag, rather than a builder, makes any
        // pending image callback from this view's earlier binding discard itself.
        if (chat.isSystemTip() || chat.isLeave() || chat.isBack() || chat.isNotify()) {
            holder.itemView.setTag(null);
            contentView.setTag(R.id.tv_content, chat);
            contentView.setTextColor(Color.parseColor("#FFCB51"));
            contentView.setText(Html.fromHtml(chat.getContent()));
            return;
        }

        if (!TextUtils.isEmpty(sender.getSuper_number())) {
            holder.setTextIfNotNull(R.id.tv_noble_id, String.valueOf(sender.getSuper_number()));
            holder.setVisibility(rl_noble_id, View.VISIBLE);
        }
        // These types get a null row tag, so clickListener does nothing for them.
        if (chat.isTips() || chat.isForbidden() || chat.isRecovery() || chat.isBack() || chat.isLeave() || chat.isSetOperator() || chat.isKickOut()) {
            holder.itemView.setTag(null);
        } else {
            holder.itemView.setTag(chat);
        }
        holder.itemView.setOnClickListener(clickListener);

        SpannableStringBuilder text = new SpannableStringBuilder();
        // The tag must be set before any image load starts, because each load callback compares it
        // with its own builder to detect that the row was rebound.
        contentView.setTag(R.id.tv_content, text);

        if (chat.isOppositeSide()) {
            // The tag string is two characters padded with spaces; the spans cover indices 1 to 3,
            // so only the two middle characters get the rounded background and the 9sp size.
            SpannableString spanString = new SpannableString(" 对方 ");
            RoundBackgroundSpan backgroundSpan = new RoundBackgroundSpan(0xff29abff, DisplayHelper.dp2px(6.5f), Color.WHITE, DisplayHelper.dp2px(4), DisplayHelper.dp2px(1));
            spanString.setSpan(backgroundSpan, 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(9f), false), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(spanString);
        }
        // Red-tip messages are drawn only once their image request answers, and this branch
        // returns before the badge and nickname steps below.
        if (chat.isRedTip()) {
            imageLoader.loadBitmap(chat.getImage_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap bitmap) {
                    super.dataCallback(bitmap);
                    // Unlike loadSpanImage, this check requires an exact match, so a null tag also
                    // drops the result.
                    if (contentView.getTag(R.id.tv_content) != text) {
                        return;
                    }
                    text.append(" ");
                    ImageSpan span;
                    if (bitmap != null) {
                        // The icon is scaled to a square of the text size plus 5dp; with a 42px
                        // text size and 5dp at density 3 (15px), it becomes 57 by 57 pixels.
                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) contentView.getTextSize() + DisplayHelper.dp2px(5), (int) contentView.getTextSize() + DisplayHelper.dp2px(5), true);
                        Drawable drawable = new BitmapDrawable(resizedBitmap);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        span = new ImageSpan(drawable, ImageSpan.ALIGN_CENTER);
                    } else {

                        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.icon_room_chats_red_packet_icon);
                        // When no bitmap arrives, a bundled red-packet drawable with fixed pixel
                        // bounds of 35 by 44 is used instead.
                        drawable.setBounds(0, 0, 35, 44);
                        span = new DrawableSpan(drawable);
                    }
                    // The span covers the single space appended just before, which becomes the
                    // icon's slot.
                    text.setSpan(span, (text.length() - 1), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    text.append(" ");
                    Spannable message = EmoticonParser.buildEmoticonSpannable(holder.itemView.getContext(), chat.getContent(), emoticonMap, 15);
                    int offset = text.length();
                    text.append(message);
                    // The nickname is located in the raw content and shifted by the length already
                    // in the builder. If text holds 2 characters and the nickname sits at index 0,
                    // the color covers 2 up to 2 plus the nickname length.
                    int start = chat.getContent().lastIndexOf(sender.getNickname());
                    if (start >= 0) {
                        start += offset;
                        text.setSpan(new ForegroundColorSpan(0xffa7e1ed), start, start + sender.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    contentView.setText(text);
                    contentView.setTextColor(Color.WHITE);
                }
            });
            return;
        }

        // Each nameplate appends its placeholder right away, so badges keep this order whichever
        // image loads first.
        if (sender.getNameplate_urls() != null && sender.getNameplate_urls().size() > 0) {
            for (String url : sender.getNameplate_urls()) {
                loadSpanImage(text, url, contentView, 54, 13);
            }
        }
        loadSpanImage(text, sender.getNoble_icon_url(), contentView, 42, 15);

        if (sender.getFortune_level_info() != null) {
            loadSpanImage(text, sender.getFortune_level_info().level_icon_url, contentView, 26, 13);
        }

        if (sender.isFamilyManager()) {
            // Family managers get a rounded two-character tag, with one background color for
            // patriarchs and another for other managers, styled over indices 1 to 3 like the tag
            // above.
            Spannable fmailyContent = new SpannableString(sender.isPatriarch() ? " 族长 " : " 长老 ");
            RoundBackgroundSpan backgroundSpan;
            backgroundSpan = new RoundBackgroundSpan(sender.isPatriarch() ? 0xffff3f70 : 0xff6472b6, DisplayHelper.dp2px(6.5f), Color.WHITE, DisplayHelper.dp2px(4), DisplayHelper.dp2px(1));
            fmailyContent.setSpan(backgroundSpan, 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fmailyContent.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(9f), false), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(fmailyContent);
        }

        text.append(" ");
        Spannable nickname = new SpannableString(sender.getNickname() + " ");
        // The size, color and click spans cover only the nickname, not its trailing space;
        // AbsoluteSizeSpan with dip true reads 13 as dp.
        nickname.setSpan(new AbsoluteSizeSpan(13, true), 0, sender.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (chat.isForbidden() || chat.isRecovery() || chat.isSetOperator() || chat.isKickOut() || chat.isTips() || sender.isAnchor()) {
            nickname.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCB51")), 0, sender.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            nickname.setSpan(new ForegroundColorSpan(Color.parseColor("#A7E1ED")), 0, sender.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // This span, like the link spans, reacts to taps only when LinkMovementMethod is installed
        // on the view further down.
        nickname.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (actionListener != null && chat.isNeedClick()) {
                    actionListener.onChatClick(chat);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, sender.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(nickname);
        // HTML anchors in the content become URLSpans here; emoticon codes in the same spannable
        // are then replaced in place.
        Spannable message = (Spannable) Html.fromHtml(chat.getContent());
        EmoticonParser.replaceEmoticons(holder.itemView.getContext(), message, emoticonMap, 15);
        if (message != null) {
            text.append(message);

            // Appending to a SpannableStringBuilder attaches the message's spans to the builder,
            // so addLinkSpan can read their positions from the builder itself.
            URLSpan[] urlSpans = message.getSpans(0, message.length(), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                addLinkSpan(text, urlSpan, chat);
            }
            //去掉链接的下划线
            text.setSpan(new NoUnderlineSpan(false), 0, message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The gift branch also appends the gift image after the message, using the 22 by 22 dp
        // default size.
        if (chat.isGift()) {
            loadSpanImage(text, chat.getImage_url(), contentView, 22, 22);
            contentView.setTextColor(0xffffb3e4);
        } else if (chat.isFollow()) {
            holder.setTextColor(R.id.tv_content, Color.parseColor("#A7E1ED"));
        } else if (chat.isForbidden() || chat.isRecovery() || chat.isSystemTip() || chat.isSetOperator() || chat.isKickOut() || chat.isTips()) {
            holder.setTextColor(R.id.tv_content, Color.parseColor("#FFCB51"));
            contentView.setText(text);
            // This branch returns before the movement method and the noble background are applied.
            return;
        } else if (chat.isEnter()) {
            contentView.setTextColor(0xffc6c6c6);
        } else if (chat.isLike()) {
            holder.setTextColor(R.id.tv_content, Color.parseColor("#FFCB51"));
        } else {
            contentView.setTextColor(0xffEDEDED);
        }

        contentView.setText(text);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        //   设置贵族级别背景
        AudioHelper.showNobleLevel(sender.getNoble_level(), rootView);
    }

    /**
     * UnderlineSpan whose draw state sets underlining to the stored flag; built with false, it
     * turns underlining off over its range.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        public boolean underlineEnabled = false;

        public NoUnderlineSpan(boolean underline) {
            this.underlineEnabled = underline;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(underlineEnabled);
        }
    }

    /**
     * Out-of-range positions are ignored, so a stale index cannot throw here.
     */
    public void delete(int position) {
        if (getChats() != null && position >= 0 && getChats().size() > position) {
            chats.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearChats() {
        chats.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null, rather than throwing, for a negative or too-large position.
     */
    public RoomChat getChat(int position) {
        if (chats == null) {
            return null;
        } else if (position >= 0 && position < chats.size()) {
            return chats.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return chats == null ? 0 : chats.size();
    }

    /**
     * Empty URLs and .svga URLs add nothing. Otherwise one placeholder character is appended at
     * once and later becomes the image or a space.
     */
    public final void loadSpanImage(SpannableStringBuilder builder, String url, TextView textView, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains(".svga")) {
            return;
        }
        // placeholder character replaced by the image once it is loaded
        builder.append(".");
        // Index of the placeholder just appended: if the builder now has length 5, the image will
        // occupy 4 to 5.
        int start = builder.length() - 1;
        imageLoader.loadBitmap(url, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                super.dataCallback(bitmap);
                Object owner = textView.getTag(R.id.tv_content);
                // A null tag is let through, and only a different owner drops the result; a loaded
                // image never lands in a builder that is no longer shown.
                if (owner != null && owner != builder) {
                    return;
                }
                if (bitmap != null) {
                    // A size encoded in the URL wins over the caller's width and height, and both
                    // are converted from dp to pixels.
                    Size size = BaseUtil.getImageSizeByUrl(url);
                    int dWidth = DisplayHelper.dp2px(width);
                    int dHeight = DisplayHelper.dp2px(height);
                    if (size != null) {
                        dWidth = DisplayHelper.dp2px(size.getWidth());
                        dHeight = DisplayHelper.dp2px(size.getHeight());
                    }

                    Drawable drawable = new BitmapDrawable(bitmap);
                    drawable.setBounds(0, 0, dWidth, dHeight);
                    DrawableSpan wrapsSpan = new DrawableSpan(drawable);
                    builder.setSpan(wrapsSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(builder);
                } else {
                    // On failure the placeholder turns into a space so that no stray dot remains
                    // in the line.
                    builder.replace(start, start + 1, " ");
                    textView.setText(builder);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_voice_room_chat;
    }

    /**
     * Replaces a URLSpan in the builder with a ClickableSpan over the same range and flags. The
     * new span routes taps: an empty URL goes to onChatClick, a URL with no listener is opened
     * through the session API, and otherwise it goes to onLinkClick.
     */
    public void addLinkSpan(SpannableStringBuilder builder, URLSpan urlSpan, RoomChat chat) {
        int start = builder.getSpanStart(urlSpan);
        int end = builder.getSpanEnd(urlSpan);
        int flag = builder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (TextUtils.isEmpty(urlSpan.getURL())) {
                    if (actionListener != null) {
                        actionListener.onChatClick(chat);
                    }
                } else {
                    if (actionListener == null) {
                        ApiProvider.getSessionApi().openUrl(urlSpan.getURL());
                    } else {
                        actionListener.onLinkClick(widget, urlSpan.getURL());
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        builder.removeSpan(urlSpan);
        builder.setSpan(clickableSpan, start, end, flag);
    }

    public void addChats(List<RoomChat> newMsg) {
        if (newMsg == null || newMsg.size() < 1) {
            return;
        }
        if (getChats() != null) {
            int startPos = getItemCount();
            // An enter notice at the tail is kept last. With 10 chats ending in an enter notice
            // and 3 new ones, they are inserted at index 9, positions 9 to 11 are notified and the
            // notice moves to 12.
            if (chats.size() > 0 && chats.get(chats.size() - 1).isEnter()) {
                chats.addAll(chats.size() - 1, newMsg);
                notifyItemRangeInserted(startPos - 1, newMsg.size());
            } else {
                chats.addAll(newMsg);
                notifyItemRangeInserted(startPos, newMsg.size());
            }
        }
    }

    public void addOrReplaceChat(RoomChat chat) {
        // A trailing enter notice is overwritten rather than kept, so such notices do not stack up
        // at the bottom.
        if (chats.size() > 0 && chats.get(chats.size() - 1).isEnter()) {
            chats.set(chats.size() - 1, chat);
        } else {
            chats.add(chat);
        }
        notifyDataSetChanged();
    }

    public void setActionListener(OnChatActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void delete(List<RoomChat> newMsg) {
        if (newMsg == null || newMsg.size() < 1) {
            return;
        }
        if (getChats() != null) {
            int startPos = getItemCount();
            // removeAll removes every element equal to one in the list, and a full refresh avoids
            // working out where the removed rows were.
            chats.removeAll(newMsg);
            notifyDataSetChanged();
        }
    }

    public void delete(int fromPostion, List<RoomChat> newMsg) {
        if (newMsg == null || newMsg.size() < 1) {
            return;
        }
        if (getChats() != null) {
            chats.removeAll(newMsg);
            // The range notification assumes the removed chats formed one contiguous run starting
            // at fromPostion.
            notifyItemRangeRemoved(fromPostion, newMsg.size());
        }
    }

    public interface OnChatActionListener {
        void onLinkClick(View widget, String url);

        void onChatClick(RoomChat chat);
    }
}
