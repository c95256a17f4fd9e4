/*
 * A BaseAdapter for a grid that shows each MorePanelItem's title in a centred TextView 64dp high.
 * A tap passes the item's type string to an optional listener. The list reference is kept as
 * given, so later changes to it are seen by getCount and getView.
 */
package inputadapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.util.DisplayHelper;

import java.util.List;

import morepanel.MorePanelItem;

/**
 * The grid of the chat input's "more" panel; a tap reports the item's type.
 */
public class MorePanelAdapter extends BaseAdapter {
    private final Context context;
    private final List<MorePanelItem> items;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String type);
    }

    public MorePanelAdapter(Context context, List<MorePanelItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public MorePanelItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on recycled views being TextViews created by this method.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            // AbsListView params are used because the grid is the parent; the height is fixed, for
            // example 192px at a density of 3.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayHelper.dp2px(64)));
        }
        final MorePanelItem item = getItem(position);
        view.setText(item.getTitle());
        // The click handler is replaced on every call, so a recycled view reports the item now at
        // its position, not the item it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item.getType());
                }
            }
        });
        return view;
    }
}
