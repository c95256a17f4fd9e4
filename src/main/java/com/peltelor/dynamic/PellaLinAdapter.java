/*
 * Binds video feed items (Dynamic) whose list lives in PellaLinPresenter, and routes each item's
 * button clicks back to that presenter. Only the item at currentPosition gets a full bind: video
 * preload, author details, caption, counters and click handlers; any other position gets only its
 * preview image. A caption longer than two lines is measured after layout, cut to two lines with
 * an ellipsis, and switched between short and full text by the show-all and hide controls. One
 * shared ItemClickListener serves every button, telling them apart by view id and by whether the
 * view's tag holds a position or the holder.
 */
package com.peltelor.dynamic;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.holder.ItemHolder;
import app.ui2.DoubleClickListener;
import app.video.cache.PreloadManager;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.views.VideoPlayView;
import pellalin.PellaLinPresenter;
import util.ThreadUtils;

import java.util.List;

import k.i.w.i.m.ads.AdInfoFlowAdapter;

public class PellaLinAdapter extends AdInfoFlowAdapter<Dynamic> {
    public PellaLinPresenter callback;

    /**
     * The tag is stored under the view's own id and holds either the ItemHolder (more icon and its
     * option) or an Integer position (all other buttons), as set in bindNormalAd.
     */
    public class ItemClickListener extends DoubleClickListener {
        @Override
        public void onNormalClick(View v) {
            if(v.getTag(v.getId()) instanceof ItemHolder){
                ItemHolder holder= (ItemHolder) v.getTag(v.getId());
                // The more icon only reveals the option; the option's own click does the work and
                // hides it again.
                if(v.getId()==R.id.iv_title_more){
                    holder.setVisibility(R.id.tv_title_more_repo,View.VISIBLE);

                }else if(v.getId()==R.id.tv_title_more_repo){
                    // When the author is the current user this calls onScrollEnd, otherwise
                    // notifyItemInserted, both with holder.position from the last full bind. If
                    // the item or its author is missing, nothing is called, but the option is
                    // still hidden.
                    if(callback.getDynamic(holder.position)!=null&&callback.getDynamic(holder.position).getUser()!=null){
                        if(callback.getDynamic(holder.position).getUser().getId()==callback.getCurrentUser().getId()){
                            callback.onScrollEnd();

                        }else{
                            callback.notifyItemInserted(holder.position);
                        }

                    }
                    holder.setVisibility(R.id.tv_title_more_repo,View.GONE);
                }

            }else if(v.getTag(v.getId()) instanceof Integer){
                int pos= (Integer) v.getTag(v.getId());
                if(v.getId()== R.id.iv_title_back){
                    callback.onClose();
                }else if(v.getId()==R.id.iv_avatar){
                    callback.showUserDetail(pos);
                }else if(v.getId()== R.id.tv_dynamic_video_chat_up){
                    callback.ringDynamic(pos);

                }else if(v.getId()==R.id.iv_follow){
                    callback.followUser(pos);
                }else if(v.getId()==R.id.iv_dynamic_video_like){
                    callback.onLikeToggle(pos,false);
                }else if(v.getId()==R.id.tv_dynamic_video_share){
                    Dynamic dynamic = getItemAt(pos);
                    // A share on an item with feed_auth 0 is dropped here, matching the
                    // feed_auth_text label bound for it; a null item still reaches onItemSelected.
                    if (dynamic != null && dynamic.getFeed_auth() == 0){
                        return;
                    }
                    callback.onItemSelected(pos);
                }else if(v.getId()==R.id.tv_dynamic_video_comments){
                    callback.onAvatarClick(pos);
                }
            }
        }
    }

    /**
     * Shared by every holder, so it keeps no per-item state; all context comes from the view tag.
     */
    public ItemClickListener itemClickListener = new ItemClickListener();

    public PellaLinAdapter(PellaLinPresenter callback) {
        this.callback = callback;
    }


    /**
     * Number of caption lines shown while collapsed; used by the overflow check, the truncation
     * loop and both collapse paths.
     */
    public int maxLines2 = 2;
    /**
     * Position that receives the full bind, set from outside through setCurrentPosition.
     */
    public int currentPosition;

    @Override
    public int getLayoutResId() {
        return R.layout.item_dynamic_video;
    }

    @Nullable
    @Override
    public List<Dynamic> getDataList() {
        return callback.getDynamicsList();
    }

    @Override
    public boolean canCloseAd() {
        return false;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void bindNormalAd(@NonNull ItemHolder holder, @NonNull Dynamic item, int position) {
        // Non-current items return after loading the preview, so they skip preloading and keep
        // whatever text and click tags an earlier bind left on that holder.
        if (currentPosition != position) {
            holder.loadImageInto(((VideoPlayView) holder.getView(R.id.video_play_view)).getThumbView(), item.getVideoPreviewUrl());
            return;
        }
        // The current item is bound only when it has a video URL; otherwise the holder is left
        // exactly as an earlier bind set it, click tags included.
        if(item.getVideoForm()!=null&&!TextUtils.isEmpty(item.getVideoForm().url)){
            User user=item.getUser();
            //开启预加载
            PreloadManager.getInstance(context).preload(item.getVideoForm().url, position);
            holder.loadImageInto(((VideoPlayView) holder.getView(R.id.video_play_view)).getThumbView(), item.getVideoPreviewUrl());
            // The selected state marks a share blocked by feed_auth 0, and the label then shows
            // the item's own feed_auth_text.
            holder.setSelected( R.id.tv_dynamic_video_share,item.getFeed_auth() == 0);
            if (item.getFeed_auth() == 0){
                holder.setText(R.id.tv_dynamic_video_share,item.getFeed_auth_text());
            }else{
                holder.setText(R.id.tv_dynamic_video_share,"分享");
            }


            if(user!=null) {
                holder.loadImageWithDefault(holder.getImageView(R.id.iv_avatar), user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));                holder.setText(R.id.tv_nickname, user.getNickname());
                holder.setText(R.id.tv_age, user.getAge());
                holder.setSelected(R.id.tv_age,user.isMan());
                // On the viewer's own item the more option reads delete and the accost area
                // becomes INVISIBLE, which keeps its space in the layout; on other items it reads
                // report and the area is visible.
                if(user.getId()==callback.getCurrentUser().getId()){
                    holder.setText(R.id.tv_title_more_repo,"删除");
                    holder.setVisibility(R.id.rl_accost, View.INVISIBLE);
                }else{
                    holder.setVisibility(R.id.rl_accost, View.VISIBLE);
                    holder.setText(R.id.tv_title_more_repo,"举报");

                }


            // The caption, auth badge, noble icon, city and view count below are bound only when
            // the item has a user.
            StringBuilder sb=new StringBuilder();
            // An item with neither content nor talk hides the caption and all three of its
            // controls.
            if(TextUtils.isEmpty(item.getContent())&&item.getTalk()==null){
                holder.setVisibility(R.id.tv_content, View.GONE);
                holder.setVisibility(R.id.tv_content_show_all, View.GONE);
                holder.setVisibility(R.id.tv_content_show_hide, View.GONE);
                holder.setVisibility(R.id.tv_content_show_time, View.GONE);
            }else{
                // The caption is built as talk name, two spaces, then content. bindContentText
                // links the first name-length characters, so the name must stay at the front.
                if(item.getTalk()!=null&&!TextUtils.isEmpty(item.getTalk().getName())){
                    sb.append(item.getTalk().getName());
                    sb.append("  ");
                }
                if(!TextUtils.isEmpty(item.getContent())){
                    // Line breaks are removed from the stored content itself, so later binds of
                    // the same item see the flattened text.
                    item.setContent(item.getContent()
                            .replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "")); // 移除换行
                    sb.append(item.getContent());

                }
                bindContentText(item, sb.toString(), holder);
                // Posted to the caption view so the line count and layout are read after the new
                // text has been laid out.
                ThreadUtils.post( holder.getView(R.id.tv_content), new Runnable() {
                    @Override
                    public void run() {
                        TextView tv_content= holder.getTextView(R.id.tv_content);
                        // Captions within maxLines2 lines take the else branch, which hides all
                        // three controls.
                        if (tv_content.getLineCount() > maxLines2) {
                            holder.setVisibility(R.id.tv_content_show_all,View.VISIBLE);
                            holder.setVisibility(R.id.tv_content_show_hide,View.GONE);
                            holder.setVisibility(R.id.tv_content_show_time,View.GONE);
                            tv_content.setMaxLines(maxLines2);
                            Layout layout = tv_content.getLayout();
                            CharSequence charSequence = tv_content.getText();
                            if (charSequence == null) return;
                            String str = charSequence.toString();
                            int end = 0;
                            int start = 0;
                            StringBuilder subStringBuilder = new StringBuilder();
                            try {
                                // Joins the text of the first maxLines2 lines using each line's
                                // end offset; for example, line ends 18 and 40 give the first 40
                                // characters.
                                for (int i = 0; i < maxLines2; i++) {
                                    end = layout.getLineEnd(i);
                                    subStringBuilder.append(str.substring(start, end));
                                    start = end;
                                }
                                // Drops the last four characters to make room for the ellipsis: 40
                                // characters keep 36, and adding "..." gives 39.
                                String show = subStringBuilder.substring(0, subStringBuilder.length() - 1 - 3);
                                show += "...";
                                bindContentText(item, show, holder);
                                // The handler keeps both the full text in sb and the short text,
                                // so it can switch between them without measuring again.
                                bindShowAllClick(holder, holder.getView(R.id.tv_content_show_all), item, sb, show);
                            }catch (StringIndexOutOfBoundsException e) {
                                MLog.i("PellaLinAdapter", "截取字符串崩溃了");
                            }
                        }else{
                            holder.setVisibility(R.id.tv_content_show_all,View.GONE);
                            holder.setVisibility(R.id.tv_content_show_hide,View.GONE);
                            holder.setVisibility(R.id.tv_content_show_time,View.GONE);
                        }
                    }
                });
            }

            // The auth badge follows isRealAuthPerson, and the noble icon is shown and loaded only
            // when its URL is non-empty.
            holder.setVisibility(R.id.iv_auth,user.isRealAuthPerson()?View.VISIBLE:View.GONE);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                holder.setVisibility(R.id.iv_noble,View.VISIBLE);
                holder.loadImage(R.id.iv_noble, user.getNoble_icon_url());
            } else {
                holder.setVisibility(R.id.iv_noble,View.GONE);
            }
                holder.setInfoText( R.id.tv_city, item.getCity_name());
                holder.setInfoText(R.id.tv_see_num, item.getSee_num_text());

            }

            // Runs for every fully bound item, with or without a user: selection states, counters
            // and every click handler.
            holder.setSelected(R.id.tv_dynamic_video_chat_up,item.isIs_ringed());
            holder.setSelected(R.id.iv_dynamic_video_like,item.isIs_like());
            holder.setText(R.id.tv_dynamic_video_praise, item.getLike_num());
            holder.setText(R.id.tv_dynamic_video_comments, item.getComment_num());
            holder.setVisibility(R.id.svga_guide,View.GONE);
            // These buttons carry their adapter position as the tag, which the listener's Integer
            // branch reads.
            holder.setClickListenerWithTag( R.id.iv_title_back,itemClickListener,position);
            holder.setClickListenerWithTag( R.id.iv_avatar,itemClickListener,position);
            holder.setClickListenerWithTag( R.id.tv_dynamic_video_chat_up,itemClickListener,position);
            holder.setClickListenerWithTag( R.id.iv_follow,itemClickListener,position);
            holder.setClickListenerWithTag( R.id.iv_dynamic_video_like,itemClickListener,position);
            holder.setClickListenerWithTag( R.id.tv_dynamic_video_share,itemClickListener,position);
            holder.setClickListenerWithTag( R.id.tv_dynamic_video_comments,itemClickListener,position);
            // These two carry the holder instead, because the option needs holder.position and
            // toggles its own visibility within that holder.
            holder.setClickListenerWithTag( R.id.iv_title_more,itemClickListener,holder);
            holder.setClickListenerWithTag( R.id.tv_title_more_repo,itemClickListener,holder);

            // Stored before onItemClick and read later by the more option's click.
            holder.position=position;
            callback.onItemClick(holder.position,holder.itemView);
        }

    }


    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }


    /**
     * 设置正文
     */
    @Override
    public void bindContentText(Dynamic item, String content, ItemHolder holder) {
        // When the item has a talk name, the first name-length characters open that talk and are
        // drawn white with no underline. Both the full and the truncated caption start with that
        // name, so the span range fits either one.
        ClickableSpan nameSpan = new ClickableSpan() {

            @Override
            public void onClick(View arg0) {
                callback.getRouter().openTalk(item.getTalk());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        SpannableString spannableString = new SpannableString(content);
        if (item.getTalk()!=null&&!TextUtils.isEmpty(item.getTalk().getName())) {
            spannableString.setSpan(nameSpan, 0, item.getTalk().getName().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, item.getTalk().getName().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpan receive touches; without it the
            // name would not respond.
            holder.getTextView(R.id.tv_content).setMovementMethod(LinkMovementMethod.getInstance());
        }

        holder.getTextView( R.id.tv_content).setText(spannableString);
        holder.getTextView( R.id.tv_content).setTextColor(Color.parseColor("#E8E8E8"));
        // Making the view visible undoes the GONE set for empty items when a holder is reused.
        holder.getTextView( R.id.tv_content).setVisibility(View.VISIBLE);
    }

    @Override
    public void bindShowAllClick(ItemHolder holder, View showAll, Dynamic item, StringBuilder sb, String show) {
        // The listener captures this holder, item and both texts; each bind that truncates
        // replaces it.
        showAll.setOnClickListener(v -> expandContent(holder, item, sb, show, v));
    }

    private void expandContent(ItemHolder holder, Dynamic item, StringBuilder sb, String show, View v) {
        TextView tv_content= holder.getTextView(R.id.tv_content);
        // The caption view's selected state chooses the branch: when not selected the caption
        // expands, otherwise it collapses to the short text.
        if (!tv_content.isSelected()) {
            // Integer.MAX_VALUE lifts the line limit so the full caption shows.
            tv_content.setMaxLines(Integer.MAX_VALUE);
            holder.setText(R.id.tv_content_show_time,item.getShow_at_text());
            holder.setVisibility(R.id.tv_content_show_hide,View.VISIBLE);
            holder.setVisibility(R.id.tv_content_show_time,View.VISIBLE);
            holder.setVisibility(R.id.tv_content_show_all,View.GONE);
            bindContentText(item, sb.toString(), holder);
            // The hide control receives its collapse handler only once the caption has been
            // expanded.
            holder.getView(R.id.tv_content_show_hide).setOnClickListener(xxx -> collapseContent(holder, item, show, xxx));
        } else {
            tv_content.setMaxLines(maxLines2);
            holder.setVisibility(R.id.tv_content_show_all,View.VISIBLE);
            holder.setVisibility(R.id.tv_content_show_hide,View.GONE);
            holder.getTextView(R.id.tv_content_show_time).setVisibility(View.GONE);
            bindContentText(item, show, holder);
        }
    }

    /**
     * Restores the collapsed state: a two-line limit, only show-all visible, and the truncated
     * text.
     */
    private void collapseContent(ItemHolder holder, Dynamic item, String show, View xxx) {
        holder.getTextView(R.id.tv_content).setMaxLines(maxLines2);
        holder.setVisibility(R.id.tv_content_show_hide,View.GONE);
        holder.setVisibility(R.id.tv_content_show_time,View.GONE);
        holder.setVisibility(R.id.tv_content_show_all,View.VISIBLE);
        bindContentText(item, show, holder);
    }
}
