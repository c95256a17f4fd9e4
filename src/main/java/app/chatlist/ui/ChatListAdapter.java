/*
 * Binds each conversation row of the chat list from the presenter's items and turns taps and long
 * presses back into presenter calls. The presenter owns the data: getItemCount and bindItem read
 * it by position, and per-user draft text also comes from it. bindItem stores the ChatListDM as a
 * tag on both the row view and the content view, so the shared click, long-click and HTML
 * callbacks recover the item from whichever view fired. A long press rebuilds menuItems, shows a
 * popup near the row, and passes the chosen item's key and the row back to handleMenuAction.
 */
package app.chatlist.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import html.HtmlImageHelper;
import app.popup.PopupMenu;
import app.popup.PopupMenuItem;
import app.ui2.DoubleClickListener;
import com.braletia.shape.AnsenTextView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.MLog;
import com.app.views.HtmlTextView;
import com.peltelor.at.mailbox.chatlist.ChatListPresenter;
import com.peltelor.main.at.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatListAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Rebuilt by buildMenuItems on each long press; the popup's click handler indexes into it, so
     * it must hold the items last shown.
     */
    public List<PopupMenuItem> menuItems;
    /**
     * When true, family and tourist-family rows are squeezed to a height of 1 instead of being
     * shown; set through setHighlighted.
     */
    public boolean highlighted = false;
    public ChatListPresenter presenter;
    public Map<String, Emoticon> emoticonMap;
    /**
     * Reused for every popup to hold the computed anchor in window coordinates.
     */
    public Point anchorPoint;
    public Context context1;

    public ChatListAdapter(Context context, ChatListPresenter presenter) {
        this.context1 = context;
        this.presenter = presenter;
        anchorPoint = new Point();
        menuItems = new ArrayList<>();
        // Loaded once here and handed to every content view so emoticons can render in the
        // preview.
        emoticonMap = EmoticonUtil.getEmoticonMap(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_list_auth;
    }

    @Override
    public int getItemCount() {
        return presenter.getCount();
    }

    @Override
    public void bindItem(final ItemHolder holder, final int position) {
        final ChatListDM dm = presenter.getItem(position);
        // 恢复正常高度
        holder.setVisibility(R.id.v_line, View.VISIBLE);
        // Height is reset to wrap content on every bind because a recycled view may still carry
        // the 1-pixel height of a collapsed family row.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Returning here leaves the rest of the row unbound; only the collapsed height and the
        // hidden separator are applied.
        if (highlighted && (dm.isFamily() || dm.isFamilyTourist())) {
            layoutParams.height = 1;
            holder.itemView.setLayoutParams(layoutParams);
            holder.setVisibility(R.id.v_line, View.GONE);
            return;
        }

        holder.itemView.setLayoutParams(layoutParams);
        holder.setVisibility(R.id.iv_assistant_tag, dm.isAssistant() ? View.VISIBLE : View.GONE);
        if (MLog.debug) {
            MLog.d("chatlist", "groupId:" + dm.getGroupId());
        }
        holder.itemView.setVisibility(View.VISIBLE);
        // Status 1 is the same value isTop treats as pinned, and gives the row the grey
        // background.
        holder.itemView.setBackgroundColor(Color.parseColor(dm.getStatus() == 1 ? "#F3F4F7" : "#ffffff"));
        // Assistant is checked before service, so an item flagged as both gets the assistant
        // avatar; all other rows load the URL with a sex-based default.
        if (dm.isAssistant()) {
            holder.setImageResource(R.id.iv_avatar, R.mipmap.icon_chat_avtar_assitant_t);
        } else if (dm.isService()) {
            holder.setImageResource(R.id.iv_avatar, R.mipmap.icon_chat_avtar_service_t);
        } else {
            holder.loadImageDefault(R.id.iv_avatar, dm.getAvatar_url(), BaseUtil.getDefaultAvatar(dm.getSex()));
        }
        holder.setTextIfNotNull(R.id.tv_nickname, dm.getShowName());
        // Noble level above 1 gets a fixed nickname color; level 1 and below use the title color.
        if (dm.getExtInfo().getNobleLevel() > 1) {
            holder.setTextColor(R.id.tv_nickname, -45747);
        } else {
            holder.setTextColor(R.id.tv_nickname, context1.getResources().getColor(R.color.title_color));
        }
        holder.setTextIfNotNull(R.id.tv_time, BaseUtil.getRecentChatTime(dm.getUpdatedAt(), context1));
        // Both unread indicators and the look-family button are reset first so a recycled row
        // never keeps the previous item's badge.
        holder.setVisibility(R.id.tv_unread_count, View.INVISIBLE);
        holder.setVisibility(R.id.view_red_point, View.INVISIBLE);
        holder.setVisibility(R.id.atv_look_family, View.GONE);
        ExtInfo extInfo = dm.getExtInfo();
        // Do-not-disturb and tourist-family rows only get a red dot for unread messages; other
        // rows show the count text from getShowCount.
        if (extInfo.isDontDisturb() || dm.isFamilyTourist()) {
            if (dm.getUnReadCount() > 0) {
                holder.setVisibility(R.id.view_red_point, View.VISIBLE);
            }
        } else {
            if (dm.getUnReadCount() > 0) {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
                holder.setTextIfNotNull(R.id.tv_unread_count, dm.getShowCount());
            }
        }

        if (extInfo.getNobleLevel() > 0 && !TextUtils.isEmpty(extInfo.getChatListNobleIconUrl())) {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImage(R.id.iv_noble, extInfo.getChatListNobleIconUrl());
        } else {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        }

        // A non-empty draft takes priority over the last message as the preview, shown behind a
        // red marker prefix.
        String draftText = presenter.getLastContent(dm.getUserId());
        HtmlTextView htmlTextView = (HtmlTextView) holder.getView(R.id.tv_content);
        htmlTextView.setEmoticonMap(emoticonMap);
        if (!TextUtils.isEmpty(draftText)) {
            applyHtml(htmlTextView, "<font color='#ff0000'>[草稿]</font>" + draftText);
        } else if (!TextUtils.isEmpty(dm.getContent())) {
            // Family previews are built as the unread hint (only for tourist or muted families),
            // then the sender nickname and a colon when canAddNickName allows, then the message;
            // for example 5 unread in a muted family puts the bracketed 5-unread hint before the
            // nickname and text.
            if (dm.isFamily() || dm.isFamilyTourist()) {
                String targetText = "";
                targetText = appendUnreadHint(dm, targetText);
                if (dm.canAddNickName()) {
                    targetText += dm.getExtInfo().getSendNickname() + ":";
                }
                targetText += dm.getContent();
                // 统一@消息中的文字颜色
                if (targetText.contains("@") && targetText.contains("<font")) {
                    targetText = targetText.replaceAll("color='.+?'", "color='#999999'");
                }
                // A positive at-count puts a red marker in front of everything, including the
                // unread hint.
                applyHtml(htmlTextView, extInfo.getAtCount() > 0 ? "<font color='#ff0000'>[有人@我]</font>" + targetText : targetText);
            } else {
                applyHtml(htmlTextView, dm.getContent());
            }
        } else {
            applyHtml(htmlTextView, "");
        }
        // The content view gets the same listeners and tag as the row, so a tap or long press on
        // the preview text reaches the same handlers.
        htmlTextView.setCallback(htmlCallback);
        htmlTextView.setOnClickListener(clickListener);
        htmlTextView.setOnLongClickListener(longClickListener);
        htmlTextView.setTag(R.id.chatlist_adapter_key, dm);
        // The first matching rule picks the preview color, so order matters: an unread gift in a
        // non-family row takes this branch even when it is also a text gift. Audio rows use the
        // accent color only while their msg status is not 10.
        if ((dm.isMissCall() || dm.isTypePrivate() || dm.isGift() || dm.isRedPacket()) && dm.getUnReadCount() > 0
                && !dm.isFamily()) {
            holder.setTextColor(R.id.tv_content, context1.getResources().getColor(R.color.chat_content_color));
        } else if (!dm.isFamily() && dm.isAudio() && dm.getMsgStatus() != 10) {
            holder.setTextColor(R.id.tv_content, context1.getResources().getColor(R.color.main_button_bg_end));
        } else if (dm.isFamily() && dm.isRedPacket() && dm.getUnReadCount() > 0) {
            holder.setTextColor(R.id.tv_content, context1.getResources().getColor(R.color.chat_content_color));
        } else if (dm.isTextGift() && (!presenter.getUser2().isMan() || dm.getUnReadCount() > 0)) {
            holder.setTextColor(R.id.tv_content, context1.getResources().getColor(R.color.chat_content_color));
        } else if (dm.isTextGiftCupid()) {
            holder.setTextColor(R.id.tv_content, context1.getResources().getColor(R.color.chat_content_color));
        } else {
            holder.setTextColor(R.id.tv_content, context1.getResources().getColor(R.color.other_color));
        }
        if (dm.getMsgStatus() == -1) {
            holder.setVisibility(R.id.iv_resend, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_resend, View.GONE);
        }
        if (dm.isFamily() || dm.isFamilyTourist()) {
            holder.setVisibility(R.id.tv_my_family, View.VISIBLE);
            holder.loadImage(R.id.iv_level, extInfo.getLevelUrl());
            AnsenTextView tvMyFamily = (AnsenTextView) holder.getView(R.id.tv_my_family);
            if (tvMyFamily != null) {
                // Group id -4 gets one gradient, label and the look-family button, and -3 another
                // gradient and label; any other id keeps the badge colors and text from the
                // previous binding before resetBackground runs.
                if (dm.getGroupId() == -4) {
                    tvMyFamily.setStartColor(-7496003);
                    tvMyFamily.setCenterColor(0);
                    tvMyFamily.setEndColor(-9337688);
                    tvMyFamily.setText("游客家族");
                    holder.setVisibility(R.id.atv_look_family, View.VISIBLE);
                } else if (dm.getGroupId() == -3) {
                    tvMyFamily.setStartColor(-37454);
                    tvMyFamily.setCenterColor(-37666);
                    tvMyFamily.setEndColor(-42889);
                    tvMyFamily.setText("我的家族");
                }
                tvMyFamily.resetBackground();
            }
        } else {
            holder.setVisibility(R.id.tv_my_family, View.GONE);
        }
        //是否显示新人标识
        holder.setVisibility(R.id.tv_new_people, extInfo.isNewUser() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.itemView.setTag(R.id.chatlist_adapter_key, dm);
    }

    /**
     * Returns content unchanged when nothing is unread or the row is neither a tourist family nor
     * a muted family; otherwise it appends a bracketed count capped at 99+, so 150 unread shows
     * the 99+ form and 7 shows 7.
     */
    public final String appendUnreadHint(ChatListDM dm, String content) {
        if (dm.getUnReadCount() <= 0) {
            return content;
        }
        ExtInfo extInfo = dm.getExtInfo();
        if (dm.isFamilyTourist() || (dm.isFamily() && extInfo.isDontDisturb())) {// 游客家族和免打扰家族显示未读条数
            if (dm.getUnReadCount() > 99) {
                content += "[99+条未读消息]";
            } else {
                content += "[" + dm.getUnReadCount() + "条未读消息]";
            }
        }
        return content;
    }

    public final void applyHtml(HtmlTextView tv, String html) {
        tv.setHtmlText(html);
    }

    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A missing tag means the view was never bound, so the press is left unconsumed for
            // other handlers.
            Object object = v.getTag(R.id.chatlist_adapter_key);
            if (object == null) {
                return false;
            }
            ChatListDM dm = (ChatListDM) object;
            showItemMenu(v, dm);
            return true;
        }
    };
    public DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            Object object = v.getTag(R.id.chatlist_adapter_key);
            if (object == null) {
                return;
            }
            ChatListDM dm = (ChatListDM) object;
            presenter.openChat(dm);
        }
    };

    /**
     * menuItems is shared: the item-click handler reads it when a choice is made, so it must still
     * hold the list built here.
     */
    public void showItemMenu(View target, final ChatListDM dm) {
        if (dm == null) {
            return;
        }
        // 长按
        PopupMenu popupMenu = new PopupMenu(context1, target);
        popupMenu.setItemClickListener(new PopupMenu.PopupItemClickListener() {
            @Override
            public void onItemClick(View anchor, int position) {
                // Positions beyond the current menu are ignored, and a null entry sends an empty
                // key.
                if (position >= menuItems.size()) {
                    return;
                }
                String key = menuItems.get(position) == null ? "" : menuItems.get(position).getKey();
                presenter.handleMenuAction(key, dm);// 菜单处理
            }

        });
        List<PopupMenuItem> items = buildMenuItems(dm);
        popupMenu.setItems(items);

        int[] pos = new int[2];
        target.getLocationInWindow(pos);
        // The anchor is the view's centre in window coordinates shifted left by 70dp; for example
        // a 400px-wide view at x=0 on a density-2 screen gives 200-140=60.
        anchorPoint.x = pos[0] + target.getWidth() / 2 - DisplayHelper.dp2px(70);
        anchorPoint.y = pos[1] + target.getHeight() / 2;
        popupMenu.showAt(anchorPoint);
    }

    /**
     * Clears and refills the shared list in place, so the returned list is menuItems itself: a pin
     * toggle keyed cancel_top or set_top depending on isTop, then delete_chat.
     */
    public List<PopupMenuItem> buildMenuItems(ChatListDM dm) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }
        // 置顶、取消 置顶
        if (isTop(dm)) {
            menuItems.add(new PopupMenuItem("cancel_top", getString3(R.string.cancel_top)));
        } else {
            menuItems.add(new PopupMenuItem("set_top", getString3(R.string.set_top)));
        }
        // 删除
        menuItems.add(new PopupMenuItem("delete_chat", getString3(R.string.delete_chat)));
        return menuItems;
    }

    public HtmlTextView.HtmlTextViewCallback htmlCallback = new HtmlTextView.HtmlTextViewCallback() {

        @Override
        public void onClick(View v, String url) {
            Object object = v.getTag(R.id.chatlist_adapter_key);
            if (object == null) {
                return;
            }
            ChatListDM dm = (ChatListDM) object;
            presenter.openChat(dm);
        }

        @Override
        public void onTextChanged() {
            HtmlImageHelper.bindCallback(this);
        }

    };

    /**
     * A null item counts as not pinned.
     */
    public boolean isTop(ChatListDM chatListDM) {
        return chatListDM != null && chatListDM.getStatus() == 1;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
