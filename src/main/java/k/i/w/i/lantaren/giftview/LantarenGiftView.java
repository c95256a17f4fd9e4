package k.i.w.i.lantaren.giftview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;
import com.bravatro.giftview.GiftView;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The gift panel of a voice room: gifts go to one chosen user, or with the batch option to the
 * users on the mic seats that are ticked in the receivers row (all of them at first). Gifts are
 * given in the room, whose type comes with init and whose id with setOptionId.
 */
public class LantarenGiftView extends GiftView {

    public String optionType = "";
    public String optionId = "";
    public boolean all = false;
    public User singleUser;
    public final Map<Integer, SeatUser> seatMap = new HashMap<>();
    private final Set<Integer> receivers = new LinkedHashSet<>();
    private LinearLayout receiversView;

    public LantarenGiftView(Context context) {
        super(context);
        addReceiversRow();
    }

    public LantarenGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addReceiversRow();
    }

    public LantarenGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addReceiversRow();
    }

    private void addReceiversRow() {
        receiversView = new LinearLayout(getContext());
        receiversView.setId(R.id.ll_gift_receivers);
        receiversView.setVisibility(GONE);
        ((LinearLayout) getChildAt(0)).addView(receiversView, 1);
    }

    /**
     * The third argument is the room type the gifts are given in.
     */
    @Override
    public void init(Context context, int userId, Object extra, boolean flag) {
        super.init(context, userId, extra, flag);
        if (extra instanceof String) {
            getPresenter().setRoomType((String) extra);
        }
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getOptionType() {
        return optionType;
    }

    /**
     * The room the gifts are sent in.
     */
    public void setOptionId(String optionId) {
        this.optionId = optionId;
        getPresenter().setOptionId(optionId);
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setSingleUser(User user) {
        this.singleUser = user;
    }

    public void setSeatMap(Map<Integer, SeatUser> seats) {
        seatMap.clear();
        if (seats != null) {
            seatMap.putAll(seats);
        }
    }

    public void updateSeatUser(int position, SeatUser seatUser) {
        if (seatUser == null) {
            seatMap.remove(position);
        } else {
            seatMap.put(position, seatUser);
        }
    }

    /**
     * Points the panel at the single user when one is chosen and the batch option is off, and
     * loads the gifts for that receiver.
     */
    public void sendSingleGift() {
        if (!all && singleUser != null) {
            setUserId(singleUser.getId());
        }
        loadGifts();
    }

    /**
     * In batch mode the receivers row lists the other users on the seats, all ticked.
     */
    public void showGiftPanel() {
        receivers.clear();
        receiversView.removeAllViews();
        boolean batch = TextUtils.equals("familychat_batch", optionType);
        receiversView.setVisibility(batch ? VISIBLE : GONE);
        if (batch) {
            String me = RuntimeData.getInstance().getUserId();
            for (final SeatUser seat : seatMap.values()) {
                if (seat.getUser_id() <= 0 || TextUtils.equals(me, String.valueOf(seat.getUser_id()))) {
                    continue;
                }
                receivers.add(seat.getUser_id());
                final TextView item = new TextView(getContext());
                item.setText(seat.getNickname());
                item.setTextColor(Color.WHITE);
                item.setPadding(16, 8, 16, 8);
                item.setSelected(true);
                item.setBackgroundColor(0x66FF4D6A);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setSelected(!item.isSelected());
                        item.setBackgroundColor(item.isSelected() ? 0x66FF4D6A : Color.TRANSPARENT);
                        if (item.isSelected()) {
                            receivers.add(seat.getUser_id());
                        } else {
                            receivers.remove(seat.getUser_id());
                        }
                    }
                });
                receiversView.addView(item);
            }
        }
        showPanel();
    }

    /**
     * One receiver gets the gift through the room's gift request, several through the room's
     * send to the chosen users; with no one chosen nothing is sent.
     */
    @Override
    protected void send(Gift gift, String type, int num) {
        if (!TextUtils.equals("familychat_batch", optionType)) {
            getPresenter().sendGiftInRoom(gift, num, String.valueOf(getPresenter().getReceiverId()), optionType);
        } else if (receivers.isEmpty()) {
            showToast("请选择送礼对象");
        } else {
            getPresenter().sendGiftToSelected(optionId, TextUtils.join(",", receivers), gift, num);
        }
    }

    /**
     * onGiftSent(Gift, String) and onGiftDismiss() come from GiftView.GiftCallback.
     */
    public interface Callback extends GiftView.GiftCallback {
        default void onLuckyBagOpen() {
        }
    }
}
