/*
 * Draws the presenter's menu list as grid cells, reading the list afresh for the count and for
 * each cell, and hands taps back to the presenter by position.
 */
package profile;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.app.model.protocol.bean.AppMenu;
import com.peltelor.main.at.R;

/**
 * The menu grid of the "me" tab: icon and title of each menu; a tap opens its link.
 */
public class PersonMenuAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public final PersonPresenter presenter;
    public final boolean showTitle;

    public PersonMenuAdapter(PersonPresenter presenter, boolean showTitle) {
        this.presenter = presenter;
        this.showTitle = showTitle;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_person_menu_auth_t;
    }

    @Override
    public int getItemCount() {
        return presenter.getMenus().size();
    }

    @Override
    public void bindItem(ItemHolder holder, final int position) {
        AppMenu menu = presenter.getMenus().get(position);
        holder.loadImage(R.id.iv_icon, menu.getIcon_url());
        holder.setText(R.id.tv_title, menu.getTitle());
        // The title is set even when hidden, so showTitle only toggles visibility.
        holder.setVisible(R.id.tv_title, showTitle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is used; openMenu ignores it if the list has
                // since shrunk past it.
                presenter.openMenu(position);
            }
        });
    }
}
