/*
 * Shows the presenter's menu entries as rows with a title, subtitle, visitor avatar or group and
 * family icon, and an unread badge. The list lives in the presenter: getItemCount and
 * onBindViewHolder call getMenus each time, so the presenter must keep that list in step with the
 * notifications the adapter receives. A tap calls refreshItem with the position the row was bound
 * at. All rows share one layout and the fixed viewType, so MenuViewHolder is the only holder
 * created.
 */
package app.chatlist.ui;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;
import com.app.model.protocol.bean.Menu;
import com.peltelor.at.mailbox.chatlist.ChatListPresenter;
import com.peltelor.main.at.R;

/**
 * 聊天列表菜单
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Acts as both the data source through getMenus and the tap handler through refreshItem.
     */
    public ChatListPresenter listener;
    public ImageLoader imageLoader;
    /**
     * Returned for every position; only one view type is used.
     */
    public int viewType = 1;

    public MenuAdapter(ChatListPresenter listener) {
        this.listener = listener;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") final int position) {
        final MenuViewHolder holder = (MenuViewHolder) holder1;
        // A null entry returns early and leaves the recycled row showing whatever it was bound to
        // before.
        final Menu item = listener.getMenus().get(position);
        if (item == null) {
            return;
        }
        // Titles and subtitles are parsed as HTML; an empty one hides its view instead of showing
        // blank text.
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.titleView.setText(Html.fromHtml(item.getTitle()));
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getSub_title())) {
            holder.subTitleView.setText(Html.fromHtml(item.getSub_title()));
            holder.subTitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subTitleView.setVisibility(View.GONE);
        }

        // Visitor rows show the avatar frame and overlay and load the icon into avatarView, with
        // the warning text only when warning_status is set; group and family rows switch to
        // iconView with their own default image. A row that is neither visitor, group nor family
        // keeps the visibility left by its previous binding.
        if (item.isVisitor()) {
            holder.visitorView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.shapeView.setVisibility(View.VISIBLE);
            holder.warningView.setVisibility(item.isWarning_status() ? View.VISIBLE : View.GONE);
            imageLoader.display(item.getIcon(), holder.avatarView, R.mipmap.icon_default_avatar_woman);
        } else {
            if (item.isGroup()) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.visitorView.setVisibility(View.INVISIBLE);
                holder.shapeView.setVisibility(View.INVISIBLE);
                holder.warningView.setVisibility(View.GONE);
                imageLoader.display(item.getIcon(), holder.iconView, R.mipmap.icon_grpup_chat_auth);
            } else if (item.isFamily()) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.visitorView.setVisibility(View.INVISIBLE);
                holder.shapeView.setVisibility(View.INVISIBLE);
                holder.warningView.setVisibility(View.GONE);
                imageLoader.display(item.getIcon(), holder.iconView, R.mipmap.icon_family_chat_default_auth);
            }
        }

        // Counts above 99 show as 99+, so 150 gives 99+ and 42 gives 42; zero or a negative count
        // hides the badge.
        if (item.getTip_num() <= 0) {
            holder.unreadView.setVisibility(View.GONE);
        } else {
            if (item.getTip_num() > 99) {
                holder.unreadView.setText("99+");
            } else {
                holder.unreadView.setText(String.valueOf(item.getTip_num()));
            }
            holder.unreadView.setVisibility(View.VISIBLE);
        }
        // refreshItem receives the position captured when this row was bound, so rows must be
        // rebound after entries move for the index to stay correct.
        holder.itemView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                listener.refreshItem(position);
            }
        });

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_one_auth, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null menu list counts as empty.
        if (listener.getMenus() == null) {
            return 0;
        }
        return listener.getMenus().size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Looks up the row's child views once at creation; an id missing from the item layout leaves
     * its field null.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;
        public TextView titleView;
        public TextView subTitleView;
        public TextView unreadView;
        public View visitorView;
        public ImageView iconView;
        public View shapeView;
        public TextView warningView;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            subTitleView = itemView.findViewById(R.id.tv_content);
            unreadView = itemView.findViewById(R.id.tv_unread_count);
            visitorView = itemView.findViewById(R.id.fl_avatar);
            shapeView = itemView.findViewById(R.id.iv_who_look_shape);
            iconView = itemView.findViewById(R.id.iv_icon);
            warningView = itemView.findViewById(R.id.tv_waring_tip);
        }
    }


}
