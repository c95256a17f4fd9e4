/*
 * Builds the whole panel in code: a translucent backdrop with, at the bottom, a header holding the
 * gift and bag tabs and the balance, a four-column gift grid, a row of quantities and a send
 * button. Loading goes through GiftPresenter, whose answers come back through the overridden view
 * methods. setDiamondAmount marks the data as loaded and rebuilds the grid from the presenter's
 * gift packages, filtered by the active tab. The selection, quantity and balance decide what
 * sendSelected does, and host events go out through Callback, whose default methods pass general
 * events on to other names. release drops the host, and setDiamondAmount, onGiftSent and showToast
 * then ignore calls until init binds the panel again.
 */
package com.bravatro.giftview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiProvider;
import app.gift.presenter.GiftPresenter;

import com.app.model.protocol.bean.Balance;
import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.SelectNumber;
import com.bravatro.assemble.R;

import view.BaseRecyclerAdapter;

/**
 * The gift panel: a grid of the gifts the server lists for the receiver (or of the user's bag),
 * the diamond balance, the quantities to choose from and a send button, driven by GiftPresenter.
 * A gift that costs more than the balance opens the recharge instead of being sent. A tap on the
 * dimmed area above the panel hides it.
 */
public class GiftView extends FrameLayout implements BaseRecyclerAdapter {

    /**
     * Built together with the view, so the presenter lives as long as the view until release ends
     * it.
     */
    private final GiftPresenter presenter = new GiftPresenter(this);
    private final List<Gift> gifts = new ArrayList<>();
    private final GiftAdapter adapter = new GiftAdapter();
    private final TextView balanceView;
    private final TextView bagView;
    private final LinearLayout numbersView;
    private Callback callback;
    /**
     * -1 until a receiver is bound through setUserId.
     */
    private int userId = -1;
    private String fr = "";
    /**
     * The active tab: bag packages when true, normal ones otherwise.
     */
    private boolean showBag;
    /**
     * A position in gifts, or -1 when nothing is chosen; every grid rebuild resets it.
     */
    private int selected = -1;
    /**
     * The chosen quantity; showNumbers replaces it with the first one offered when it is not on
     * offer.
     */
    private int num = 1;
    private int diamondAmount;
    /**
     * Set by the first setDiamondAmount. Until then the grid is empty, and the bag tab requests
     * data instead of filtering.
     */
    private boolean loaded;
    private boolean released;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view itself is the dimmed backdrop filling its parent; only the panel added at the
        // bottom holds controls.
        setBackgroundColor(0x66000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // onCancel comes before hide, which then sends onDismiss if the panel was
                    // visible.
                    callback.onCancel();
                }
                hide();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFF1E1E28);
        // A clickable panel consumes its own taps, so touching it does not reach the backdrop's
        // listener and close the panel.
        panel.setClickable(true);
        int padding = dp(12);
        panel.setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView giftTab = newText("礼物");
        giftTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the gift tab only filters the packages already held; no request is
                // made.
                showBag = false;
                showGifts();
            }
        });
        header.addView(giftTab);
        bagView = newText("背包");
        bagView.setId(R.id.tv_gift_bag);
        bagView.setPadding(dp(16), 0, 0, 0);
        bagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBagGifts();
                if (callback != null) {
                    callback.onGiftBoxClick();
                }
            }
        });
        header.addView(bagView);
        balanceView = newText("");
        balanceView.setId(R.id.tv_gift_balance);
        balanceView.setGravity(Gravity.END);
        balanceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
        // Weight 1 with zero width lets the balance fill the rest of the header, with its text
        // pushed to the end.
        header.addView(balanceView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(header);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.rv_gift);
        // Four gifts per row; the grid is fixed at 220 dp and scrolls beyond that.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        panel.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        numbersView = new LinearLayout(context);
        numbersView.setId(R.id.ll_gift_numbers);
        panel.addView(numbersView);

        TextView sendView = newText("赠送");
        sendView.setId(R.id.tv_gift_send);
        sendView.setGravity(Gravity.CENTER);
        sendView.setBackgroundColor(0xFFFF4D6A);
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelected();
            }
        });
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(dp(72), dp(32));
        sendParams.gravity = Gravity.END;
        panel.addView(sendView, sendParams);

        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Hidden until show is called; a panel built from a layout loads nothing on its own.
        setVisibility(GONE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Binds the panel to the receiving user; the context is the view's own and the two other
     * arguments are unused.
     */
    public void init(Context context, int userId, Object extra, boolean flag) {
        // Clears released, so a panel released earlier answers presenter calls again once it is
        // rebound.
        released = false;
        setUserId(userId);
    }

    public void bindUser(Context context, int userId, Object extra, boolean flag) {
        init(context, userId, extra, flag);
    }

    /**
     * Binds the receiver and loads the gifts; the panel shows only when showPanel is true.
     */
    public void show(Context context, int userId, Object extra, boolean showPanel) {
        init(context, userId, extra, showPanel);
        loadGifts();
        if (showPanel) {
            show();
        }
    }

    public void setUserId(int userId) {
        this.userId = userId;
        presenter.setReceiverId(userId);
    }

    /**
     * The room the gifts are given in (its type as GiftPresenter names them, and its id).
     */
    public void setRoom(String roomType, String roomId) {
        presenter.setRoomType(roomType);
        presenter.setOptionId(roomId);
    }

    /**
     * Where the panel is opened from, sent with selections.
     */
    public void setFr(String fr) {
        // null is kept as the empty string, which is what the presenter and onGiftClick then
        // receive.
        this.fr = fr == null ? "" : fr;
        presenter.setSource(this.fr);
    }

    public void loadGifts() {
        showBag = false;
        requestGifts();
    }

    public void loadData() {
        loadGifts();
    }

    public void loadBagGifts() {
        showBag = true;
        // Before the first load there is nothing to filter, so the data is requested. showBag is
        // already true, so the answer fills the bag tab.
        if (!loaded) {
            requestGifts();
        } else {
            showGifts();
        }
    }

    public void refreshBalance() {
        requestGifts();
        if (callback != null) {
            callback.onGiftViewRefresh();
        }
    }

    private void requestGifts() {
        // The quantity list is fetched only while it is empty, so once it has arrived, later loads
        // ask for gifts alone.
        if (presenter.getSelectNumbers().isEmpty()) {
            presenter.requestSelectNumbers();
        }
        presenter.requestGifts("");
    }

    @Override
    public void setDiamondAmount(int amount) {
        // Answers that arrive after release are dropped.
        if (released) {
            return;
        }
        diamondAmount = amount;
        loaded = true;
        showGifts();
    }

    @Override
    public void updateBalance(Balance balance) {
        // Only the label changes here; the grid and the loaded flag stay as they are.
        diamondAmount = balance.getAmount();
        balanceView.setText(String.valueOf(diamondAmount));
    }

    @Override
    public void onGiftSent(Gift gift) {
        if (released) {
            return;
        }
        if (callback != null) {
            callback.onGiftSent(gift);
        }
        // Requested again, so the grid and balance are rebuilt from the next answer.
        requestGifts();
    }

    @Override
    public void onDesignationSent(Designation designation) {
    }

    @Override
    public void setEmptyState(boolean empty) {
    }

    @Override
    public void setNoMoreData(boolean noMore) {
    }

    @Override
    public void showToast(String message) {
        if (!released && !TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showGifts() {
        gifts.clear();
        // Every rebuild drops the selection, so after a send or a tab switch the send button does
        // nothing until a gift is tapped again.
        selected = -1;
        if (loaded) {
            balanceView.setText(String.valueOf(diamondAmount));
            // The presenter is pointed at each package of the active tab in turn and that
            // package's gifts are appended, so several packages end up in one grid.
            for (GiftP giftP : presenter.getGiftPackages()) {
                if (showBag ? giftP.isBag() : giftP.isNormal()) {
                    presenter.setGiftPackage(giftP);
                    gifts.addAll(presenter.getGifts());
                }
            }
        }
        // The bag label is full white on the bag tab and 60% white otherwise.
        bagView.setTextColor(showBag ? Color.WHITE : 0x99FFFFFF);
        adapter.notifyDataSetChanged();
    }

    private void select(int position) {
        selected = position;
        // Rebinding every item moves the highlight from the old position to the new one.
        adapter.notifyDataSetChanged();
        showNumbers();
        if (callback != null) {
            callback.onGiftClick(gifts.get(position), fr);
        }
    }

    /**
     * The quantities the server offers; the first is chosen until another is tapped.
     */
    private void showNumbers() {
        numbersView.removeAllViews();
        List<SelectNumber> numbers = presenter.getSelectNumbers();
        // E.g. with num 1 and offers of 10 and 99, num becomes 10; an empty list leaves num
        // unchanged and shows no row.
        if (!numbers.isEmpty() && !containsNumber(numbers, num)) {
            num = numbers.get(0).getNum();
        }
        for (final SelectNumber number : numbers) {
            TextView item = newText(TextUtils.isEmpty(number.getName()) ? String.valueOf(number.getNum()) : number.getName());
            item.setPadding(dp(8), dp(6), dp(8), dp(6));
            item.setBackgroundColor(number.getNum() == num ? 0x33FFFFFF : Color.TRANSPARENT);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    num = number.getNum();
                    // Rebuilding the row moves the highlight to the tapped quantity.
                    showNumbers();
                }
            });
            numbersView.addView(item);
        }
    }

    private static boolean containsNumber(List<SelectNumber> numbers, int value) {
        for (SelectNumber number : numbers) {
            if (number.getNum() == value) {
                return true;
            }
        }
        return false;
    }

    private void sendSelected() {
        // Nothing is sent when no gift is chosen or when the position is left over from a longer
        // list.
        if (selected < 0 || selected >= gifts.size()) {
            return;
        }
        Gift gift = gifts.get(selected);
        // Only gift-tab gifts are checked against the balance. The long cast keeps price times num
        // from overflowing int; e.g. 100000 times 99999 is 9999900000.
        if (!showBag && (long) gift.getPrice() * num > diamondAmount) {
            openRecharge();
            return;
        }
        // The host is told before the request goes out; bag gifts are sent with type bag and all
        // others with normal.
        if (callback != null) {
            callback.onGiftViewAction();
        }
        send(gift, showBag ? "bag" : "normal", num);
    }

    /**
     * Gives the chosen gift to the receiving user; a room's panel gives it in the room instead.
     */
    protected void send(Gift gift, String type, int num) {
        presenter.sendGiftToUser(gift, type, num);
    }

    protected GiftPresenter getPresenter() {
        return presenter;
    }

    private void openRecharge() {
        // The host hears of it first, and the session then opens the recharge with the presenter's
        // recharge data.
        if (callback != null) {
            callback.onRecharge();
        }
        ApiProvider.getSessionApi().showRecharge(presenter.getRecharge());
    }

    /**
     * This only changes visibility and tells the host; data has to be loaded separately, e.g.
     * through loadGifts.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (callback != null) {
            callback.onShow();
        }
    }

    public void showPanel() {
        show();
    }

    public void hide() {
        // Only a visible panel is hidden, so onDismiss fires once per close however often hide is
        // called.
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * Starts the panel afresh: back to the gift tab, with the gifts and balance loaded anew.
     */
    public void hideGiftPanel() {
        loadGifts();
    }

    public void reset() {
        // Back to the gift tab with no gift chosen; the grid is rebuilt once the new answer
        // arrives.
        selected = -1;
        showBag = false;
        requestGifts();
        if (callback != null) {
            callback.onGiftReset();
        }
    }

    public void resetGiftState() {
        show();
    }

    public void release() {
        released = true;
        // The host hears nothing more, not even from a presenter answer still in flight.
        callback = null;
        presenter.onDestroy();
    }

    private TextView newText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        return textView;
    }

    private int dp(int dp) {
        // Rounded to whole pixels, e.g. 12 dp at density 2.75 gives 33.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(0, dp(6), 0, dp(6));
            ImageView icon = new ImageView(parent.getContext());
            icon.setImageResource(R.mipmap.icon_gift_default);
            // Children are added as icon, name and price, and Holder reads them back by those
            // positions, so the order must stay.
            item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            item.addView(newText(""));
            TextView price = newText("");
            price.setTextSize(10);
            item.addView(price);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, final int position) {
            Gift gift = gifts.get(position);
            holder.name.setText(gift.getName());
            // The bag tab shows how many the user holds; the gift tab shows the price.
            holder.price.setText(showBag ? "x" + gift.getNum() : String.valueOf(gift.getPrice()));
            if (!TextUtils.isEmpty(gift.getImage_url())) {
                Glide.with(holder.icon).load(gift.getImage_url()).into(holder.icon);
            } else {
                // Clearing first cancels any load started for a recycled row, which would
                // otherwise replace the default image.
                Glide.with(holder.icon).clear(holder.icon);
                holder.icon.setImageResource(R.mipmap.icon_gift_default);
            }
            holder.itemView.setBackgroundColor(position == selected ? 0x33FFFFFF : Color.TRANSPARENT);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one bound here; notifyDataSetChanged rebinds every row, so
                    // it stays current.
                    select(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;
            final TextView price;

            Holder(LinearLayout itemView) {
                super(itemView);
                icon = (ImageView) itemView.getChildAt(0);
                name = (TextView) itemView.getChildAt(1);
                price = (TextView) itemView.getChildAt(2);
            }
        }
    }

    /**
     * Panel events. Every method has an empty default, and the general ones pass on to the names
     * the hosts override.
     */
    public interface Callback {
        default void onShow() {
        }

        /**
         * Unless overridden, a dismiss reaches onGiftDialogClosed, a gift tap reaches
         * onGiftSelected first with and then without its source, and onRecharge reaches
         * onRechargeClick.
         */
        default void onDismiss() {
            onGiftDialogClosed();
        }

        default void onGiftDialogClosed() {
        }

        default void onCancel() {
        }

        default void onGiftClick(Gift gift, String source) {
            onGiftSelected(gift, source);
        }

        default void onGiftSelected(Gift gift, String source) {
            onGiftSelected(gift);
        }

        default void onGiftSelected(Gift gift) {
        }

        default void onGiftViewAction() {
        }

        default void onGiftSent(Gift gift) {
        }

        default void onRecharge() {
            onRechargeClick();
        }

        default void onRechargeClick() {
        }

        default void onGiftBoxClick() {
        }

        default void onGiftReset() {
        }

        default void onGiftViewRefresh() {
        }
    }

    public interface GiftCallback extends Callback {
        @Override
        default void onShow() {
            // One show reaches all five show names, in this order.
            onShown();
            onPanelShow();
            onGiftPanelShow();
            onGiftPanelOpened();
            onGiftViewShow();
        }

        @Override
        default void onDismiss() {
            // Because onDismiss is overridden here, onGiftDialogClosed is not reached unless the
            // host calls it itself.
            onDismissed();
            onPanelDismiss();
            onGiftPanelHide();
            onGiftPanelClosed();
            onGiftDismiss();
            onGiftViewDismiss();
        }

        @Override
        default void onGiftSent(Gift gift) {
            // A send fans out three ways: onGiftSent(gift, null), which continues through
            // onGiftSend to onGiftTextSend with a null text, then onGiftSend(gift) and
            // onSendGift(gift).
            onGiftSent(gift, null);
            onGiftSend(gift);
            onSendGift(gift);
        }

        default void onGiftSent(Gift gift, String receiver) {
            onGiftSend(gift, receiver);
        }

        default void onGiftSend(Gift gift, String receiver) {
            onGiftTextSend(gift, receiver);
        }

        default void onShown() {
        }

        default void onPanelShow() {
        }

        default void onGiftPanelShow() {
        }

        default void onGiftPanelOpened() {
        }

        default void onGiftViewShow() {
        }

        default void onDismissed() {
        }

        default void onPanelDismiss() {
        }

        default void onGiftPanelHide() {
        }

        default void onGiftPanelClosed() {
        }

        default void onGiftDismiss() {
        }

        default void onGiftViewDismiss() {
        }

        default void onGiftSend(Gift gift) {
        }

        default void onSendGift(Gift gift) {
        }

        default void onGiftTextSend(Gift gift, String text) {
        }

        default void hideGiftPanel() {
        }

        default void sendCustomBus(int bus) {
        }
    }

    /**
     * For hosts that only hear of a gift once it is given: a tap on a gift only selects it, and
     * onGiftSelected follows a successful send.
     */
    public interface GiftViewCallback extends Callback {
        /**
         * Show and dismiss reach only onPanelShow and onPanelHide.
         */
        @Override
        default void onShow() {
            onPanelShow();
        }

        @Override
        default void onGiftClick(Gift gift, String source) {
        }

        @Override
        default void onGiftSent(Gift gift) {
            onGiftSelected(gift);
        }

        @Override
        default void onDismiss() {
            onPanelHide();
        }

        default void onPanelShow() {
        }

        default void onPanelHide() {
        }
    }
}
