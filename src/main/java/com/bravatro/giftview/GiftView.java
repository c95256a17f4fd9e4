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

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiProvider;
import app.api.GiftRequestApi;

/**
 * The gift panel: a grid of the gifts the server lists for the receiver (or of the user's bag),
 * the diamond balance and a send button. A tap on the dimmed area above the panel hides it.
 */
public class GiftView extends FrameLayout {
    private static final String ROOM_TYPE = "normal";

    private final GiftRequestApi api = ApiProvider.getVipApi();
    private final List<Gift> gifts = new ArrayList<>();
    private final GiftAdapter adapter = new GiftAdapter();
    private final TextView balanceView;
    private final TextView bagView;
    private GiftListP giftList;
    private Callback callback;
    private int userId = -1;
    private String fr = "";
    private boolean showBag;
    private int selected = -1;
    private boolean released;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0x66000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                hide();
            }
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFF1E1E28);
        panel.setClickable(true);
        int padding = dp(12);
        panel.setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView giftTab = newText("礼物");
        giftTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBag = false;
                showGifts();
            }
        });
        header.addView(giftTab);
        bagView = newText("背包");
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
        balanceView.setGravity(Gravity.END);
        balanceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRecharge();
                }
            }
        });
        header.addView(balanceView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(header);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        panel.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        TextView sendView = newText("赠送");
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
        released = false;
        setUserId(userId);
    }

    public void bindUser(Context context, int userId, Object extra, boolean flag) {
        init(context, userId, extra, flag);
    }

    public void show(Context context, int userId, Object extra, boolean flag) {
        init(context, userId, extra, flag);
        loadGifts();
        show();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Where the panel is opened from, sent with selections.
     */
    public void setFr(String fr) {
        this.fr = fr == null ? "" : fr;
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
        if (giftList == null) {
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
        api.requestGiftListWithFilter(ROOM_TYPE, "", "", String.valueOf(userId), new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP object) {
                if (released || object == null) {
                    return;
                }
                if (object.getError() != 0) {
                    showToast(object.getError_reason());
                    return;
                }
                giftList = object;
                showGifts();
            }
        });
    }

    private void showGifts() {
        gifts.clear();
        selected = -1;
        if (giftList != null) {
            balanceView.setText(String.valueOf(giftList.getDiamond_amount()));
            if (giftList.getRanks() != null) {
                for (GiftP giftP : giftList.getRanks()) {
                    if ((showBag ? giftP.isBag() : giftP.isNormal()) && giftP.getGifts() != null) {
                        gifts.addAll(giftP.getGifts());
                    }
                }
            }
        }
        bagView.setTextColor(showBag ? Color.WHITE : 0x99FFFFFF);
        adapter.notifyDataSetChanged();
    }

    private void select(int position) {
        selected = position;
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onGiftClick(gifts.get(position), fr);
        }
    }

    private void sendSelected() {
        if (selected < 0 || selected >= gifts.size()) {
            return;
        }
        if (callback != null) {
            callback.onGiftViewAction();
        }
        api.requestGiftWithCount(ROOM_TYPE, showBag ? "bag" : "normal", String.valueOf(userId),
                gifts.get(selected).getId(), 1, "", new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift object) {
                        if (released || object == null) {
                            return;
                        }
                        if (object.isSuccess()) {
                            object.setReceiver_id(userId);
                            if (callback != null) {
                                callback.onGiftSent(object);
                            }
                        } else {
                            showToast(object.getError_reason());
                        }
                    }
                });
    }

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
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public void hideGiftPanel() {
        hide();
    }

    public void reset() {
        selected = -1;
        showBag = false;
        showGifts();
        if (callback != null) {
            callback.onGiftReset();
        }
    }

    public void resetGiftState() {
        reset();
    }

    public void release() {
        released = true;
        callback = null;
    }

    private void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private TextView newText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        return textView;
    }

    private int dp(int dp) {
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
            holder.price.setText(showBag ? "x" + gift.getNum() : String.valueOf(gift.getPrice()));
            if (!TextUtils.isEmpty(gift.getImage_url())) {
                Glide.with(holder.icon).load(gift.getImage_url()).into(holder.icon);
            }
            holder.itemView.setBackgroundColor(position == selected ? 0x33FFFFFF : Color.TRANSPARENT);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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
            onShown();
            onPanelShow();
            onGiftPanelShow();
            onGiftPanelOpened();
            onGiftViewShow();
        }

        @Override
        default void onDismiss() {
            onDismissed();
            onPanelDismiss();
            onGiftPanelHide();
            onGiftPanelClosed();
            onGiftDismiss();
            onGiftViewDismiss();
        }

        @Override
        default void onGiftSent(Gift gift) {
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

    public interface GiftViewCallback extends Callback {
        @Override
        default void onShow() {
            onPanelShow();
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
