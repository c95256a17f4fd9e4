/*
 * Checks gifts and red packets in a family voice room where another user already sits on a seat in
 * free-mic mode. The tests tap the room's gift panel, seat menu and red-packet dialogs, then wait
 * for the pushes that update chat, seat score and banner while reading balances from the server.
 * Before signing in, each test resets the app, grants audio permission and clears the voice-room
 * state. The helpers find dialogs that are still showing and chat lines by their opening text.
 */
package room;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import c.m.m.activity.PelteLorLantaRenActivity;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RoomChat;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.LantaRenUserCategoryDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.SystemRedPacketDialog;
import com.module.voiceroom.LantaRenWidget;
import com.module.voiceroom.views.chat.VoiceRoomChatView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {
    /**
     * Family id of the first test's room; the red-packet test uses the next id, 81.
     */
    private static final int FAMILY = 80;

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Drops what VoiceRoomManager still holds from a previous test's room, as RoomManageTest
        // does too.
        VoiceRoomManager.getInstance().clearRoomState();
    }

    /** Another user opens the family's room, sits on a seat and frees the others; then the app's user comes in. */
    private static PelteLorLantaRenActivity enterWithHostSeated(MainActivity main, JSONObject host, int family, int seat) {
        // The host enters first because the seat and mode calls after it read the family's room id
        // from the server, and AirDropTest waits for that id only after entering.
        String sid = "sid=" + host.getString("sid");
        AppRunner.post("/api/families/enter", sid + "&family_id=" + family);
        AppRunner.post("/api/voice_rooms/upper_mic", sid + "&id=" + server.getVoiceRoomId(family) + "&position=" + seat);
        // The red-packet test later takes a seat with a single tap while the room is in this mode.
        AppRunner.post("/api/voice_rooms/change_upper_mic_pattern", sid + "&id=" + server.getVoiceRoomId(family) + "&type=mic_free");
        ApiProvider.getSessionApi().showUserListPage(family, "");
        PelteLorLantaRenActivity room = follow(main, PelteLorLantaRenActivity.class);
        LantaRenWidget widget = room.findViewById(R.id.widget);
        // Returns only after the presenter holds the room info, so callers read seats and the
        // panel after the room's details have arrived.
        waitFor(() -> widget.presenter.getRoomInfo() != null, 10000);
        return room;
    }

    /**
     * Matches on the start of a chat line's content, so extra text after the gift count still
     * matches; lines with null content are skipped.
     */
    private static boolean chatShows(VoiceRoomChatView chat, String text) {
        for (RoomChat roomChat : chat.getChats()) {
            if (roomChat.getContent() != null && roomChat.getContent().startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every dialog shown so far and returns the first of the type that is still showing;
     * getLatestDialog alone could return a dismissed dialog or one of another type.
     */
    private static Dialog shownDialog(Class<?> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The room's gift button gives a gift to the ticked users on the seats (none ticked: nothing is
     * sent), a seat's menu to its user; the room's chat, the seat's score and the gift banner over
     * the screen follow the push.
     */
    @After
    public void closeScreens() {
        // A chat input's keyboard layout asks for the window frame on its next layout.
        AppRunner.closeScreens();
    }

    @Test
    public void giftToSeatedUserUpdatesChatSeatAndPlaysBanner() {
        // A gift priced 10: with the 100 credited below, one send leaves 90 and adds 10 to the
        // seat's score.
        server.addGift("玫瑰", 10);
        JSONObject host = AppRunner.otherUser("13800009961");
        MainActivity main = AppRunner.signIn("13800009962");
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        server.credit(me, 100);
        PelteLorLantaRenActivity room = enterWithHostSeated(main, host, FAMILY, 1);
        TextView seatName = room.findViewById(R.id.tv_mic_nickname);
        waitFor(() -> host.getString("nickname").contentEquals(seatName.getText()), 10000);

        click(room.findViewById(R.id.iv_send_gift));
        View panel = room.findViewById(R.id.giftview);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewGroup receivers = panel.findViewById(R.id.ll_gift_receivers);
        // Only the seated host is offered as a receiver.
        assertEquals(1, receivers.getChildCount());
        TextView balance = panel.findViewById(R.id.tv_gift_balance);
        waitFor(() -> "100".contentEquals(balance.getText()), 10000);
        RecyclerView gifts = panel.findViewById(R.id.rv_gift);
        waitFor(() -> gifts.getAdapter().getItemCount() > 0, 10000);
        // Robolectric does not lay views out by itself; measuring and laying out the list gives it
        // view holders to tap.
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 600);
        click(gifts.findViewHolderForAdapterPosition(0).itemView);

        // Two rounds of tapping the receiver and then sending. The balance must end at 90, one
        // rose's price off 100, so only one send goes out: the one made while the receiver is
        // ticked.
        click(receivers.getChildAt(0));
        click(panel.findViewById(R.id.tv_gift_send));
        click(receivers.getChildAt(0));
        click(panel.findViewById(R.id.tv_gift_send));
        waitFor(() -> server.getDiamonds(me) == 90, 10000);
        waitFor(() -> panel.getVisibility() == View.GONE, 10000);
        View giftHead = room.findViewById(R.id.gift_head_view);
        waitFor(() -> giftHead.getVisibility() == View.VISIBLE, 10000);

        VoiceRoomChatView chat = room.findViewById(R.id.roomChatView);
        waitFor(() -> chatShows(chat, "送给 " + host.getString("nickname") + " 玫瑰 x1"), 10000);
        TextView heart = room.findViewById(R.id.tv_seat_heart);
        // The seat's score now equals the price of the one gift.
        waitFor(() -> "10".contentEquals(heart.getText()), 10000);
        waitFor(() -> room.findViewById(R.id.tv_gift_sender) != null, 10000);
        // the gift's picture over the room goes when its showing ends
        waitFor(() -> giftHead.getVisibility() == View.GONE, 10000);
        // Checked again after the banner has ended: the balance is still 90, so no second gift was
        // charged.
        assertEquals(90, server.getDiamonds(me));

        // The panel reloads its gifts as it opens, clearing a pick made before the answer: the
        // balance it shows again marks that answer.
        balance.setText("");
        // The first seat's view, where the host placed at position 1 sits, so the tap opens the
        // host's menu instead of taking the seat.
        click(room.findViewById(R.id.ll_voice_root));
        waitFor(() -> shownDialog(LantaRenUserCategoryDialog.class) != null, 10000);
        ViewGroup menu = shownDialog(LantaRenUserCategoryDialog.class).findViewById(R.id.ll_categories);
        // Taps each menu row whose text is the send-gift title; every row is read as a TextView.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("送礼物".contentEquals(((TextView) menu.getChildAt(i)).getText())) {
                click(menu.getChildAt(i));
            }
        }
        // Opened from a seat's menu, the panel gives only to that user and hides the receiver
        // list.
        assertEquals(View.GONE, receivers.getVisibility());
        waitFor(() -> "90".contentEquals(balance.getText()) && panel.getVisibility() == View.VISIBLE, 10000);
        // The list has reloaded, so it is laid out again before its first item is tapped.
        gifts.layout(0, 0, 1080, 600);
        click(gifts.findViewHolderForAdapterPosition(0).itemView);
        click(panel.findViewById(R.id.tv_gift_send));
        // A second rose: 90 − 10 = 80 diamonds, and the seat's score goes from 10 to 20.
        waitFor(() -> server.getDiamonds(me) == 80 && "20".contentEquals(heart.getText()), 10000);
    }

    /**
     * A red packet sent into the room from its settings reaches the others there; one another
     * user put into the room is grabbed in the app, and its sender thanked with the gift panel; a
     * system red packet shows over the room and is grabbed.
     */
    @Test
    public void redPacketsInTheRoomAreSentAndGrabbed() {
        JSONObject host = AppRunner.otherUser("13800009963");
        MainActivity main = AppRunner.signIn("13800009964");
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // Balances traced below: 50 − 30 sent = 20, + 40 grabbed = 60, + 5 from the system packet
        // = 65.
        server.credit(me, 50);
        PelteLorLantaRenActivity room = enterWithHostSeated(main, host, FAMILY + 1, 2);
        int roomId = server.getVoiceRoomId(FAMILY + 1);
        String sid = "sid=" + host.getString("sid");
        click(room.findViewById(R.id.ll_voice_root));
        // With the room in free-mic mode and the host at position 2, tapping the first seat puts
        // the app's user on seats[0].
        waitFor(() -> server.getSeats(roomId)[0] == me, 10000);

        click(room.findViewById(R.id.rl_detail_setting));
        // Waits for a dialog that holds the settings grid, not just for any latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_container) != null, 10000);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.rv_container);
        waitFor(() -> VoiceRoomTest.rowTitled(items, "红包") != null, 10000);
        click(VoiceRoomTest.rowTitled(items, "红包"));
        waitFor(() -> shownDialog(RedPacketDialog.class) != null, 10000);
        Dialog send = shownDialog(RedPacketDialog.class);
        ((EditText) send.findViewById(R.id.et_red_packet_amount)).setText("30");
        click(send.findViewById(R.id.tv_dialog_open));
        // Sending the 30 entered leaves 50 − 30 = 20, and the dialog closes afterwards.
        waitFor(() -> server.getDiamonds(me) == 20, 10000);
        waitFor(() -> !send.isShowing(), 10000);

        server.credit(host.getIntValue("id"), 40);
        // The host's packet is created through the API, so the app must show its grab dialog from
        // the push alone.
        JSONObject packet = AppRunner.post("/api/red_packets/create", sid + "&voice_room_id=" + roomId + "&total_amount=40");
        assertEquals(0, packet.getIntValue("error_code"));
        waitFor(() -> shownDialog(RedPacketDialog.class) != null, 10000);
        Dialog grab = shownDialog(RedPacketDialog.class);
        click(grab.findViewById(R.id.tv_dialog_open));
        // All 40 of the host's packet go to the app's user: 20 + 40 = 60.
        waitFor(() -> server.getDiamonds(me) == 60, 10000);
        TextView state = grab.findViewById(R.id.tv_dialog_content);
        waitFor(() -> "已领取40钻石".contentEquals(state.getText()), 10000);
        // When the host grabs the same packet after the app's user took all 40, the server answers
        // error code -1.
        JSONObject again = AppRunner.post("/api/red_packets/rob", sid + "&id=" + packet.getIntValue("id"));
        assertEquals(-1, again.getIntValue("error_code"));
        // Tapped again after the grab, the same button opens the gift panel to thank the sender,
        // with no receiver list.
        click(grab.findViewById(R.id.tv_dialog_open));
        View panel = room.findViewById(R.id.giftview);
        waitFor(() -> panel.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, panel.findViewById(R.id.ll_gift_receivers).getVisibility());
        click(panel);

        // A system packet of 5 sent straight to the app's user, shown over the room in a dialog
        // type of its own.
        server.sendSystemRedPacket(me, 5, "新人红包");
        waitFor(() -> shownDialog(SystemRedPacketDialog.class) != null, 10000);
        Dialog system = shownDialog(SystemRedPacketDialog.class);
        click(system.findViewById(R.id.tv_dialog_open));
        waitFor(() -> server.getDiamonds(me) == 65, 10000);
        TextView systemState = system.findViewById(R.id.tv_dialog_content);
        waitFor(() -> "已领取5钻石".contentEquals(systemState.getText()), 10000);
    }
}
