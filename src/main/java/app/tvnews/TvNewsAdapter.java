/*
 * Shows the presenter's TV news list in one of three layouts per item (gift, headline or normal)
 * and routes taps on avatars, the go button and embedded HTML links. getItemViewType picks the
 * layout resource and bindItem dispatches to the matching binder, checking the gift flag before
 * the headline flag in both places so layout and binder agree. The presenter is the single data
 * source for the item count, binding, clicks and group chat loading. One click listener per holder
 * looks the item up by adapter position when clicked, not when bound.
 */
package app.tvnews;

import app.api.ApiProvider;
import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.presenter.home.InteractionPresenter;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;

import app.text.ClickableLinkMovement;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import c.m.m.yuanfen.R;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Televisions;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlSpanView;
import com.dorderix.view.SpanTextView;

public class TvNewsAdapter extends BaseRecyclerAdapter<ItemHolder> {

    /**
     * Used only by the headline binder, to load the noble and avatar tag icons.
     */
    public ImageLoader imageLoader;

    public InteractionPresenter repository;

    public TvNewsAdapter(InteractionPresenter repository) {
        Color.parseColor("#838383");
        this.repository = repository;
        imageLoader = new ImageLoader(-1);
    }

    /**
     * Holds the holder rather than an item, so a recycled holder always resolves the item
     * currently shown at its position.
     */
    public class ItemClickListener extends DoubleClickListener {
        public ItemHolder holder;

        public ItemClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int index = holder.getAdapterPosition();
            Televisions news = repository.getTelevision(index);
            // Clicks whose position no longer maps to an item are ignored.
            if (news == null) {
                return;
            }

            if (v.getId() == R.id.tv_go_tv) {
                ApiProvider.getSessionApi().openUrl(news.getRule_url());
            } else if (v.getId() == R.id.iv_news_avatar || v.getId() == R.id.iv_news_sends_avatar) {
                // Anonymous senders, and anonymous receivers below, do not open a profile.
                if (!news.isAnonymous()) {
                    ApiProvider.getSessionApi().openUserDetail(news.getUser_id());
                }
            } else if (v.getId() == R.id.iv_news_receiver_avatar) {
                if (!news.isOther_is_anonymous()) {
                    ApiProvider.getSessionApi().openUserDetail(news.getOther_user_id());
                }
            }
        }
    }

    @Override
    public void onViewHolderCreated(ItemHolder holder) {
        super.onViewHolderCreated(holder);

        ItemClickListener listener = new ItemClickListener(holder);
        // The go button and the three avatar ids share one listener with the item view; a click on
        // the item view itself matches none of the ids unless its own id is one of them.
        holder.setClickListenerWithAccessibility(R.id.tv_go_tv, listener, false);
        holder.setClickListener(R.id.iv_news_avatar, listener);
        holder.setClickListener(R.id.iv_news_sends_avatar, listener);
        holder.setClickListener(R.id.iv_news_receiver_avatar, listener);
        holder.itemView.setOnClickListener(listener);

    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        // Unlike the click path, this assumes the presenter returns a non-null item for every
        // bound position.
        Televisions news = repository.getTelevision(position);
        if (news.isGiftStyle()) {
            bindGiftItem(holder, news);
        } else if (news.isHeadLines()) {
            bindHeadlineItem(holder, news, position);
        } else {
            bindNormalItem(holder, news);
        }

        // The holder is stored on the item view so code holding only the view can recover it.
        holder.itemView.setTag(holder);
    }

    public void bindNormalItem(ItemHolder holder, Televisions news) {
        HtmlSpanView textView = holder.getView(R.id.tv_content);
        int totalWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(45);
        textView.setLineSpacing(DisplayHelper.dp2px(6), 1);
        textView.setCallback(linkCallback);
        textView.setEnableTextHeight(true);
        textView.setHtmlText(news.getContent(), DisplayHelper.dp2px(14), DisplayHelper.dp2px(15), DisplayHelper.dp2px(3));
        textView.setMovementMethod(ClickableLinkMovement.getInstance());
        // Estimates whether the text needs more than one line: it takes the single-line pixel
        // width plus 90dp, halves it and compares the result with the available width. At 1080px
        // wide and density 3, totalWidth is 945; 1800px of text gives (1800+270)/2 = 1035, which
        // is more than 945, so the go button is hidden.
        float width = textView.getPaint().measureText(textView.getText().toString());
        width = (width + DisplayHelper.dp2px(90)) / 2;
        boolean moreThanOneLine = width > totalWidth;
        holder.getTextView(R.id.tv_go_tv).setVisibility(moreThanOneLine ? View.GONE : View.VISIBLE);
    }

    /**
     * One callback is shared by every item's text view; it passes the tapped link's text to
     * handleLink.
     */
    public SpanTextView.LinkCallback linkCallback = new SpanTextView.LinkCallback() {
        @Override
        public void onLinkClick(View widget, String text) {
            handleLink(text);
        }
    };

    public void handleLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }

        // Group entry links are parsed for their id and red_packet_id query values and handed to
        // the presenter. Any other link, including the profile links built for headlines, goes to
        // openUrl.
        if (link.startsWith("app://groups/enter")) {
            ClientUrl sn = new ClientUrl(link);
            String group_id = sn.getQuery("id");
            String red_packet_id = sn.getQuery("red_packet_id");
            repository.loadGroupChat(group_id, red_packet_id);
        } else {
            ApiProvider.getSessionApi().openUrl(link);
        }
    }

    /**
     * Sizes the SVGA banner to 55dp high and the screen width minus 30dp. It then loads the sender
     * and receiver avatars with frames, falling back to a default chosen by each one's sex.
     */
    public void bindGiftItem(ItemHolder holder, Televisions news) {
        SVGAImageView imageView = holder.getView(R.id.iv_news_svga);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = DisplayHelper.dp2px(55);
        params.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        imageView.setLayoutParams(params);
        FrameAvatarView senderAvatar = holder.getView(R.id.iv_news_sends_avatar);
        senderAvatar.loadAvatar(news.getAvatar(), BaseUtil.getDefaultAvatar(news.getSex()), news.getAvatar_frame_url());
        FrameAvatarView receiverAvatar = holder.getView(R.id.iv_news_receiver_avatar);
        receiverAvatar.loadAvatar(news.getOther_avatar_url(), BaseUtil.getDefaultAvatar(news.getOther_sex()), news.getOther_avatar_frame_url());
    }

    public void bindHeadlineItem(ItemHolder holder, Televisions news, int pos) {
        SVGAImageView imageView = holder.getView(R.id.iv_news_svga);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = DisplayHelper.dp2px(55);
        params.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        imageView.setLayoutParams(params);
        FrameAvatarView avatarView = holder.getView(R.id.iv_news_avatar);
        avatarView.loadAvatar(news.getAvatar(), BaseUtil.getDefaultAvatar(news.getSex()), news.getAvatar_frame_url());
        ImageView typeIcon = holder.getImageView(R.id.iv_news_type);
        ImageView nobleIcon = holder.getImageView(R.id.iv_noble);
        HtmlSpanView textView = holder.getView(R.id.tv_content);
        // Headlines reserve 87dp instead of the normal 45dp, leaving room for the avatar beside
        // the text.
        int totalWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(87);
        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // Without a noble icon the text is pushed down 6dp; with one, the icon line sits flush at
        // the top.
        if (TextUtils.isEmpty(news.getNoble_icon_url())) {
            relParams.topMargin = DisplayHelper.dp2px(6);
        } else {
            relParams.topMargin = 0;
        }
        textView.setLayoutParams(relParams);
        String content;
        if (news.isAnonymous()) {
            // The nickname is HTML-encoded so it cannot inject markup; String.valueOf turns a null
            // nickname into the text "null". Anonymous names are plain grey text with no link.
            content = "<font color='#838383'>" + TextUtils.htmlEncode(String.valueOf(news.getNickname())) + "</font>";
            if (!TextUtils.isEmpty(news.getNoble_icon_url())) {
                content += " <img src='" + news.getNoble_icon_url() + "'>";
            }
        } else {
            // Named senders get an orange link to their profile, which tapping sends through
            // handleLink to openUrl.
            content = "<a href='app://users/profile?user_id=" + news.getUser_id() + "' color='#FF9F0C'>" + TextUtils.htmlEncode(String.valueOf(news.getNickname())) + " </a> ";
            if (!TextUtils.isEmpty(news.getNoble_icon_url())) {
                content += " <img src='" + news.getNoble_icon_url() + "'>";
            }
        }

        textView.setEnableTextHeight(true);
        textView.setLineSpacing(DisplayHelper.dp2px(6), 1);
        // The nickname prefix, plus the noble icon when present, is placed in front of the server
        // HTML content.
        textView.setHtmlText(content + news.getContent(), DisplayHelper.dp2px(21), DisplayHelper.dp2px(17), 0);
        textView.setMovementMethod(ClickableLinkMovement.getInstance());
        textView.setCallback(linkCallback);

        float width = textView.getPaint().measureText(textView.getText().toString());
        width = (width + DisplayHelper.dp2px(90)) / 2;
        boolean moreThanOneLine = width > totalWidth;
        AnsenTextView tvLock = holder.getView(R.id.tv_lock);
        // The lock label shows the item's seconds value in its format string.
        tvLock.setText(String.format("锁屏中%ds", news.getSeconds()));
        // The lock row uses the same width estimate as the normal layout, and headlines never show
        // the go button.
        holder.getView(R.id.ll_lock).setVisibility(moreThanOneLine ? View.GONE : View.VISIBLE);
        holder.getTextView(R.id.tv_go_tv).setVisibility(View.GONE);
        imageLoader.loadImage(news.getNoble_icon_url(), nobleIcon);
        if (!TextUtils.isEmpty(news.getAvatar_tag_url())) {
            imageLoader.loadImage(news.getAvatar_tag_url(), typeIcon);
            typeIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between items.
            typeIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return repository.getTelevisions().size();
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public int getItemViewType(int pos) {
        // The layout resource id itself serves as the view type; when no item exists at the
        // position, 0 is returned.
        Televisions news = repository.getTelevision(pos);
        if (news == null) {
            return 0;
        }
        if (news.isGiftStyle()) {
            return R.layout.layout_item_headline_normalgift_cmm;
        } else if (news.isHeadLines()) {
            return R.layout.layout_item_headline_cmm;
        } else {
            return R.layout.layout_item_tv_news_cmm;
        }
    }
}
