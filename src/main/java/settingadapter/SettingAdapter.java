/*
 * Binds a list of SettingItem cells into the item_voice_room_setting layout, one holder per item,
 * and passes taps on non-title cells to an optional four-argument handler. The list and the
 * handler are public fields, set directly or through the setters, and the adapter reads both at
 * bind and click time.
 */
package settingadapter;

import android.view.View;

import com.module.lantaren.R;

import java.util.ArrayList;
import java.util.List;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import kotlin.jvm.functions.Function4;
import settingmodel.SettingItem;

/**
 * The setting items of a voice room as a grid of icons; a title item is a row of text alone. A
 * click hands holder, item, position and view to the click handler.
 */
public class SettingAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public List<SettingItem> items = new ArrayList<>();
    public Function4<? super ItemHolder, ? super SettingItem, ? super Integer, ? super View, ?> itemClickHandler;

    public void setItems(List<SettingItem> items) {
        // A null passed here becomes an empty list, so the count is 0 rather than a failure.
        this.items = items == null ? new ArrayList<SettingItem>() : items;
    }

    public void setItemClickHandler(Function4<? super ItemHolder, ? super SettingItem, ? super Integer, ? super View, ?> itemClickHandler) {
        this.itemClickHandler = itemClickHandler;
    }

    @Override
    public void bindItem(final ItemHolder holder, final int position) {
        final SettingItem item = items.get(position);
        holder.setText(R.id.tv_title, item.getTitle());
        boolean title = item.isFullSpan();
        holder.setVisibleOrGone(R.id.iv_icon, !title);
        holder.setVisibleOrGone(R.id.iv_dot, !title && item.isShowDot());
        if (!title) {
            // A checked item whose checkedIcon is 0 falls back to the plain icon.
            holder.setImageResource(R.id.iv_icon, item.isChecked() && item.getCheckedIcon() != 0 ? item.getCheckedIcon() : item.getIcon());
        }
        // A title row gets a null listener, which also clears any listener left on a recycled
        // holder by an earlier icon item.
        holder.itemView.setOnClickListener(title ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is read at click time, so one set after binding still gets the tap;
                // with none set, the tap does nothing.
                if (itemClickHandler != null) {
                    // The position passed is the one captured when this row was bound.
                    itemClickHandler.invoke(holder, item, position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_voice_room_setting;
    }
}
