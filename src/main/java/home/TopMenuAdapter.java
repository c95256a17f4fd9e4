/*
 * Shows the home tab's menus from InteractionPresenter, one title per row, and passes taps back to
 * it. A row is selected when it is a fast-video menu and the style is "video", or a fast-audio
 * menu and the style is "audio". setSelectedStyle redraws every row, and clearSpeedStyle clears
 * the selection by passing null.
 */
package home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.home.InteractionPresenter;

import com.app.model.protocol.bean.BaseTabMenu;
import com.peltelor.main.at.R;

import java.util.List;

/**
 * The home tab's top menus; a speed-dating menu shows as selected while its style is running.
 */
public class TopMenuAdapter extends RecyclerView.Adapter<TopMenuAdapter.ViewHolder> {
    private final InteractionPresenter presenter;
    /**
     * "video", "audio" or null; any other value selects no row.
     */
    private String selectedStyle;

    public TopMenuAdapter(InteractionPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_top_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The menu is fetched by position on each bind and captured for the tap.
        final BaseTabMenu menu = presenter.getTabMenu(position);
        holder.title.setText(menu.getTitle());
        holder.title.setSelected((menu.isFastVideo() && "video".equals(selectedStyle))
                || (menu.isFastAudio() && "audio".equals(selectedStyle)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTabMenuClick(menu);
            }
        });
    }

    @Override
    public int getItemCount() {
        List<BaseTabMenu> menus = presenter.getTabMenus();
        // A null menu list counts as zero rows.
        return menus == null ? 0 : menus.size();
    }

    public void setSelectedStyle(String style) {
        selectedStyle = style;
        // Any row's look may change, so the whole set is redrawn.
        notifyDataSetChanged();
    }

    public void clearSpeedStyle() {
        setSelectedStyle(null);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
