/*
 * Views are found in onCreateContent, clicks are wired in addViewAction, and the user and menu
 * loads start in onAfterCreate; the presenter answers through the GoddessSettingView methods. On
 * the price path, a tap loads the options, showPriceOptions opens a picker, and a pick stores the
 * text and sends the chosen option; onUserUpdated then writes that stored text into the label. The
 * disturb switch keeps the last known status in a field, so a failed update can put it back.
 */
package c.m.m.goddess;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.goddess.GoddessMenuAdapter;
import app.goddess.GoddessSettingPresenter;
import app.goddess.GoddessSettingView;
import app.ui.BaseRequestPresenter;

import c.m.p2pvideo.R;

import cn.qqtheme.framework.picker.SinglePicker;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.BaseConst;

import java.util.ArrayList;
import java.util.List;

/**
 * A host's call settings: the video call price, picked from the server's options, do not disturb,
 * and the server's menus of this screen.
 */
public class GoddessSettingWidgetCMM extends BaseWidget implements GoddessSettingView {
    public GoddessSettingPresenter presenter;
    public GoddessMenuAdapter adapter;
    public RecyclerView recyclerView;
    public TextView priceView;
    /**
     * Its checked state is set by showUser and showDisturbStatus as well as by taps.
     */
    public CheckBox disturbView;
    /**
     * Last known disturb state, from showUser or from a showDisturbStatus that did not fail; it is
     * restored to the switch when an update fails.
     */
    private boolean disturbed;
    /**
     * Price text of the last picker choice, read by onUserUpdated to set the label.
     */
    private String pickedPrice;

    public GoddessSettingWidgetCMM(Context context) {
        super(context);
    }

    public GoddessSettingWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoddessSettingWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BaseRequestPresenter getPresenter() {
        if (null == presenter) {
            // Built once and shared by the adapter and every click handler.
            presenter = new GoddessSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_goddess_setting_cmm);
        priceView = findViewById(R.id.tv_video_price);
        disturbView = findViewById(R.id.cb_disturb);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // The lambdas read the presenter field at click time, so it only has to exist by the first
        // tap.
        setViewOnClick(priceView, v -> presenter.loadPriceOptions());
        // Sends the switch's state after the click has already toggled it.
        setViewOnClick(disturbView, v -> presenter.setDisturbStatus(disturbView.isChecked()));
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The adapter takes the presenter field directly, so the field must already be set here.
        adapter = new GoddessMenuAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.loadUser();
        presenter.loadMenus();
    }

    @Override
    public void showUser(User user) {
        // Status 1 means on; any other value turns the switch off.
        disturbed = user.getDisturb_status() == 1;
        disturbView.setChecked(disturbed);
    }

    @Override
    public void showMenus(List<BaseTabMenu> menus) {
        // Only redraws; the rows come from the adapter, which is built on the presenter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPriceOptions(final List<UserOptionP.Price> prices) {
        // Null or empty options open no picker.
        if (prices == null || prices.isEmpty()) {
            return;
        }
        // The rows hold each option's price text in the same order, so the picked index maps
        // straight back: picking row 2 sends prices.get(2).
        List<String> rows = new ArrayList<>();
        for (UserOptionP.Price price : prices) {
            rows.add(price.getPrice());
        }
        SinglePicker<String> picker = new SinglePicker<>(mActivity, rows);
        picker.setOnItemPickListener((index, item) -> {
            // Stored before the update call, so the label can show it once the update returns.
            pickedPrice = item;
            // The whole option object goes to the presenter under the video price key, not just
            // its text.
            presenter.updatePrice(BaseConst.UserOption.VIDEO_PRICE, prices.get(index));
        });
        picker.show();
    }

    @Override
    public void showDisturbStatus(int status) {
        // 2 is a failed update: the switch goes back to the status the server last gave.
        if (status != 2) {
            // Status 1 checks the switch, and 0 or any other value except 2 unchecks it; for
            // example, if disturbed is true and an update returns 2, the switch is set back to
            // checked.
            disturbed = status == 1;
        }
        disturbView.setChecked(disturbed);
    }

    @Override
    public void onUserUpdated(String key, User user) {
        // Formats the label from the last picked price, whatever key was updated.
        priceView.setText(getContext().getString(R.string.goddess_video_price, pickedPrice));
    }
}
