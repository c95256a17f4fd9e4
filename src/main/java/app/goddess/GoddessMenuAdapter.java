/*
 * A recycler adapter that keeps no list of its own. The row count and each row's menu are read
 * from the presenter on every call, so rows appear only after the presenter has stored menus.
 */
package app.goddess;

import android.text.TextUtils;
import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import c.m.p2pvideo.R;

import com.app.model.protocol.bean.BaseTabMenu;

public class GoddessMenuAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public GoddessSettingPresenter presenter;

    public GoddessMenuAdapter(GoddessSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        // getMenu returns null for a position at or past the end of the list, and the row is then
        // left as it was.
        BaseTabMenu menu = presenter.getMenu(position);
        if (menu == null) {
            return;
        }
        holder.setTextOrGone(R.id.tv_title, menu.getTitle());
        holder.setTextOrGone(R.id.tv_state, menu.getSub_head());
        // The divider is hidden on the last row only. For example, with 3 menus it is hidden on
        // position 2.
        if (position == getItemCount() - 1) {
            holder.setVisibility(R.id.view_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
        }
        // INVISIBLE keeps the arrow's space. Tapping such a row does nothing, because openMenu
        // ignores menus with an empty URL.
        if (TextUtils.isEmpty(menu.getUrl())) {
            holder.setVisibility(R.id.iv_right, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.iv_right, View.VISIBLE);
        }
        // A new listener is set on every bind, so it always holds the menu currently bound to this
        // recycled view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMenu(menu);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 while the presenter has no list.
        if(presenter.getMenuList() != null) {
            return presenter.getMenuList().size();
        }
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_goddess_setting_menu;
    }
}
