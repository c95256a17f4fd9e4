package roomview;

import com.app.model.protocol.bean.SeatUserStatus;

import base.BaseView;

/**
 * The bar under a voice room that follows the user's own seat and the count of mic
 * applications.
 */
public interface ChatView extends BaseView {

    void updateAuthNum(int authNum);

    void updateSeatStatus(SeatUserStatus status);

    void onStatusChanged(boolean enabled);
}
