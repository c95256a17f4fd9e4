package k.i.w.i.lantaren.giftview;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.User;
import com.bravatro.giftview.GiftView;

import java.util.HashMap;
import java.util.Map;

/**
 * The gift panel of a voice room: gifts go to one chosen user, or with the batch option to the
 * users on the mic seats.
 */
public class LantarenGiftView extends GiftView {

    public String optionType = "";
    public String optionId = "";
    public boolean all = false;
    public User singleUser;
    public final Map<Integer, SeatUser> seatMap = new HashMap<>();

    public LantarenGiftView(Context context) {
        super(context);
    }

    public LantarenGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LantarenGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    public void showGiftPanel() {
        showPanel();
    }

    /**
     * onGiftSent(Gift, String) and onGiftDismiss() come from GiftView.GiftCallback.
     */
    public interface Callback extends GiftView.GiftCallback {
        default void onLuckyBagOpen() {
        }
    }
}
