/*
 * Shows a bottom-anchored, full-width sheet that lists CategoryItem rows in a RecyclerView and
 * reports a tapped row to a CategoryClickListener. The constructor stores the item list and the
 * highlight flag, then wires an inner adapter. That adapter reads categories both when binding and
 * when a row is clicked, so this class uses the list passed in rather than a snapshot of it. A
 * separate rl_goto_beauty view calls checkPluginUpdate on the PluginUpdateChecker that
 * getLifecycleHelper creates lazily. When a tapped item asks for it, the sheet is dismissed before
 * the listener is notified.
 */
package com.app.dialog;

import category.CategoryItem;
import app.ui.ImageLoader;
import app.ui.PluginUpdateChecker;
import app.ui2.DoubleClickListener;
import app.util.resource.ResourceUtil;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;
import com.app.model.protocol.bean.User;
import com.app.util.DividerItemDecoration;

import java.util.List;

public class ConversationSelectCategoryDialog extends BaseDialog {

    public RecyclerView recyclerView;
    public List<CategoryItem> categories;
    /**
     * Any non-zero value gives every row the same fixed background and name colors in
     * onBindViewHolder; zero keeps the layout's own colors.
     */
    public int highlight = 0;
    /**
     * Optional; when null, a row tap only dismisses the sheet, and only if the item allows it.
     */
    public CategoryClickListener listener;
    public View gotoBeautyView;
    public PluginUpdateChecker actions;

    /**
     * Read once by the constructor when building the divider, so changing it afterwards does not
     * recolor an existing dialog.
     */
    public @ColorRes
    int splitColor = R.color.dialog_select_category_item_split;

    public interface CategoryClickListener {
        void onItemClick(int position, CategoryItem item);
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PluginUpdateChecker getLifecycleHelper() {
        if (actions == null) {
            actions = new PluginUpdateChecker();
        }
        return actions;
    }

    public DoubleClickListener gotoBeautyListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The actions field is assigned only in getLifecycleHelper, so that method must have
            // run before this click.
            if (R.id.rl_goto_beauty == view.getId()) {
                actions.checkPluginUpdate();
            } else {
                dismiss();
            }
        }
    };

    public ConversationSelectCategoryDialog(Context context, List<CategoryItem> items) {
        // Delegates with highlight 0 and no user, so rows keep their default colors.
        this(context, items, 0, null);
    }

    public ConversationSelectCategoryDialog(Context context, List<CategoryItem> items,
                                            int highlight, User user) {
        super(context, R.style.bottom_dialog);
        new ImageLoader(-1);

        setContentView(R.layout.dialog_conversation_select_category);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the window a sheet
        // whose height follows its list.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The list is kept by reference; getItemCount and every bind read it, so it must be
        // non-null here.
        this.categories = items;
        this.highlight = highlight;
        gotoBeautyView = findViewById(R.id.rl_goto_beauty);
        gotoBeautyView.setOnClickListener(gotoBeautyListener);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, rebinding rows does not animate.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is an inner class and reads categories, highlight and listener from this
        // dialog instead of holding copies.
        recyclerView.setAdapter(new CategoryAdapter(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, splitColor));
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        public Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            public View containerView;
            public TextView nameView;
            public TextView tipView;
            public ImageView iconView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                tipView = itemView.findViewById(R.id.tv_tip);
                iconView = itemView.findViewById(R.id.iv_image);
                containerView = itemView.findViewById(R.id.category_main_container);
            }
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_category, parent, false);
            return new CategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            // The name color is set in up to three steps that can override each other: the
            // highlight color first, then for the cancel row the item color or other_color, and
            // for other rows the item color only when it is not -1. For example, with highlight 1
            // and a cancel row whose text color is -1, the name ends up other_color, not the
            // highlight color.
            CategoryItem item = categories.get(position);
            holder.nameView.setText(item.getName());

            // An empty or null tip hides the tip line so it takes no space.
            if (TextUtils.isEmpty(item.getTip())) {
                holder.tipView.setVisibility(View.GONE);
            } else {
                holder.tipView.setText(item.getTip());
                holder.tipView.setVisibility(View.VISIBLE);
            }

            if (highlight != 0) {
                holder.containerView.setBackgroundColor(Color.parseColor("#20222C"));
                holder.nameView.setTextColor(Color.parseColor("#ffc8cdde"));
            }

            // The cancel row is recognised only by its displayed name matching the localized
            // cancel string exactly.
            if (item.getName().equals(ResourceUtil.getString2(R.string.cancel))) {
                if (item.getTextColor() != -1) {
                    holder.nameView.setTextColor(item.getTextColor());
                } else {
                    holder.nameView.setTextColor(ResourceUtil.getColor(R.color.other_color));
                }
            } else {
                if (item.getTextColor() != -1) {
                    holder.nameView.setTextColor(item.getTextColor());
                }
            }

            // -1 means no icon, and the icon view is cleared and hidden.
            if (item.getIconRes() != -1) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.getIconRes());
            } else {
                holder.iconView.setImageDrawable(null);
                holder.iconView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again at click time by the position captured when the
                    // row was bound, and dismissal happens before the listener runs.
                    if (categories.get(position).isAutoDismiss()) {
                        dismiss();
                    }
                    if (listener != null) {
                        listener.onItemClick(position, categories.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
