/*
 * Shows the presenter's menu rows, one item_chat_menu_cmm row each. A row gets a title from its
 * key, the remark text on the remark row only, and a switch or an arrow depending on the key. The
 * switch is selected when the row's status equals the presenter's checked status, and a tap
 * reports the row's position to the presenter's view.
 */
package chatmenu;

import android.view.View;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;

import com.app.model.protocol.bean.ChatProfileMenu;
import com.app.model.protocol.bean.User;
import com.app.util.BaseConst;

import c.m.m.chatmenu.R;

public class ChatMenuAdapter extends BaseRecyclerAdapter<ItemHolder> {

    public final ChatMenuPresenter presenter;

    public ChatMenuAdapter(ChatMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_menu_cmm;
    }

    @Override
    public int getItemCount() {
        return presenter.getMenus().size();
    }

    @Override
    public void bindItem(ItemHolder holder, final int position) {
        ChatProfileMenu menu = presenter.getMenu(position);
        // A position with no row leaves the holder showing whatever it held before.
        if (menu == null) {
            return;
        }
        String key = menu.getKey();
        holder.setText(R.id.tv_title, getString3(titleOf(key)));
        User user = presenter.getUser();
        // Other rows, and the remark row when there is no user, get null text.
        holder.setTextOrGone(R.id.tv_content, BaseConst.FromType.ADD_REMARK.equals(key) && user != null ? user.getRemark() : null);
        boolean isSwitch = BaseConst.FromType.CHANGE_TOP_STATE.equals(key)
                || BaseConst.FromType.FEED_FORBIDDEN.equals(key)
                || BaseConst.FromType.CHANGE_BLACK.equals(key);
        holder.setVisibleOrGone(R.id.iv_switch, isSwitch);
        holder.setVisibleOrGone(R.id.iv_arrow, !isSwitch);
        holder.setSelected(R.id.iv_switch, menu.getStatus() == presenter.checkedStatus);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.view.onMenuClick(position);
            }
        });
    }

    public static int titleOf(String key) {
        if (BaseConst.FromType.ADD_REMARK.equals(key)) {
            return R.string.chat_menu_add_remark;
        } else if (BaseConst.FromType.CHANGE_TOP_STATE.equals(key)) {
            return R.string.chat_menu_setting_top;
        } else if (BaseConst.FromType.FEED_FORBIDDEN.equals(key)) {
            return R.string.chat_menu_feed_forbidden;
        } else if (BaseConst.FromType.CHANGE_BLACK.equals(key)) {
            return R.string.chat_menu_change_black;
        } else if (BaseConst.FromType.REPORT.equals(key)) {
            return R.string.chat_menu_report;
        }
        // Any other key, including the look-person-info key and null, gets the look-person-info
        // title.
        return R.string.chat_menu_look_person_info;
    }
}
