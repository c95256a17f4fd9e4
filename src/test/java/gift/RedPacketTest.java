/*
 * Follows red packets and a gift through the quick-message dialog chat and the full-screen chat in
 * the normal variant, with diamond balances moved and read on the server. Packets are created and
 * grabbed either through the server API or through the app's dialogs, and the chat list's rows are
 * checked for each packet's status text. Each row lookup first forces a measure and a layout of
 * the list so that view holders exist.
 */
package gift;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.WebActivity;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.chat.dialog.QuickMessagesDialogActivity;
import com.peltelor.main.at.R;

import c.m.m.activity.ChatActivityCMM;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    /**
     * Sizes the list at 1080 by 1600 and lays it out so that position 0 has a view holder, then
     * returns that row's view.
     */
    private static View rowOf(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static TextView rowStatus(RecyclerView list) {
        return rowOf(list).findViewById(R.id.tv_red_packet_status);
    }

    @Test
    public void grabRedPacketFromChatAndSeeDetail() throws Exception {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        JSONObject partner = AppRunner.otherUser("13800006661");
        MainActivity main = AppRunner.signIn("13800006662");
        int me = Integer.parseInt(String.valueOf(RuntimeData.getInstance().getUserId()));
        // Passing "dialog_chat" opens the quick-message dialog activity instead of the full chat
        // that the second test uses.
        ApiProvider.getSessionApi().openChat(partner.getIntValue("id"), "dialog_chat");
        QuickMessagesDialogActivity chat = follow(main, QuickMessagesDialogActivity.class);
        RecyclerView list = chat.findViewById(R.id.recyclerview_quick_message);

        String form = "sid=" + partner.getString("sid") + "&to_user_ids=" + me + "&total_amount=20&greeting=大吉";
        // The same form is sent twice: the first create returns error code -1, and only after the
        // sender is credited 30 does it return 0.
        assertEquals(-1, AppRunner.post("/api/red_packets/create", form).getIntValue("error_code"));
        server.credit(partner.getIntValue("id"), 30);
        assertEquals(0, AppRunner.post("/api/red_packets/create", form).getIntValue("error_code"));
        waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        // The status line stays hidden until the packet is grabbed.
        assertEquals(View.GONE, rowStatus(list).getVisibility());
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_red_packet));
        waitFor(() -> AppRunner.showing(RedPacketDialog.class) != null, 5000);
        Dialog dialog = AppRunner.showing(RedPacketDialog.class);
        click(dialog.findViewById(R.id.tv_dialog_open));
        // Grabbing moves the whole packet: the receiver ends at 20, and the sender keeps 30 minus
        // 20, which is 10.
        waitFor(() -> server.getDiamonds(me) == 20, 5000);
        assertEquals(10, server.getDiamonds(partner.getIntValue("id")));
        // Grabbing also starts the packet's detail page, so the test waits for the next started
        // activity before following it from the chat.
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 5000);
        // The detail is the packet's page; the row says it was grabbed.
        WebActivity page = follow(chat, WebActivity.class);
        String url = ((WebForm) page.getParam()).getUrl();
        waitFor(() -> "已领取20钻石".contentEquals(rowStatus(list).getText()), 5000);
        assertEquals(View.VISIBLE, rowStatus(list).getVisibility());
        // The page's URL is fetched directly; a Scanner with the \A delimiter reads the whole
        // stream as one token, and the HTML must contain the 20 diamonds and the grabbed wording.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            String html = in.useDelimiter("\\A").next();
            assertTrue(html, html.startsWith("<html>") && html.contains("20钻石") && html.contains("已领取"));
        }

        // The signed-in user now sends a packet, and the wait needs a dialog other than the grab
        // dialog to be showing.
        click(chat.findViewById(R.id.iv_send_redpacket));
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.et_red_packet_amount)).setText("5");
        click(send.findViewById(R.id.tv_dialog_open));
        // The amount of 5 comes out of the 20 just received, which leaves 15.
        waitFor(() -> server.getDiamonds(me) == 15, 5000);
        // The sender's chat shows the sent packet, and says so once the partner grabbed it.
        waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
        // The partner grabs the sent packet through the API, using the id from the chat's second
        // message, and goes from 10 to 15.
        AppRunner.post("/api/red_packets/rob", "sid=" + partner.getString("sid") + "&id=" + chat.presenter.getMessageAt(1).getRedPacket().getId());
        waitFor(() -> server.getDiamonds(partner.getIntValue("id")) == 15, 5000);
        // rowOf is called for its measure and layout, so row 1 has a view holder before its status
        // text is read.
        waitFor(() -> rowOf(list) != null && "已领取5钻石".contentEquals(((TextView) list.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.tv_red_packet_status)).getText()), 5000);

        server.addGift("星星", 10);
        click(chat.findViewById(R.id.iv_gift));
        View panel = chat.findViewById(R.id.giftview);
        waitFor(() -> panel.getVisibility() == View.VISIBLE, 5000);
        RecyclerView gifts = chat.findViewById(R.id.rv_gift);
        waitFor(() -> gifts.getAdapter().getItemCount() > 0, 5000);
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 600);
        // The last gift row is tapped, and the wait from 15 down to 5 shows that it costs 10, like
        // the gift added above.
        click(gifts.findViewHolderForAdapterPosition(gifts.getAdapter().getItemCount() - 1).itemView);
        click(chat.findViewById(R.id.tv_gift_send));
        waitFor(() -> server.getDiamonds(me) == 5, 5000);
        // The gift shows up as a third chat message after the two packets, and sending it hides
        // the panel.
        waitFor(() -> list.getAdapter().getItemCount() == 3, 5000);
        waitFor(() -> panel.getVisibility() == View.GONE, 5000);
    }

    /** The full-screen chat (its message adapter is app/chat2's) shows the packet's row, which opens it. */
    @Test
    public void fullScreenChatShowsRedPacketRowThatOpensAndSaysGrabbed() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        JSONObject partner = AppRunner.otherUser("13800006671");
        MainActivity main = AppRunner.signIn("13800006672");
        int me = Integer.parseInt(String.valueOf(RuntimeData.getInstance().getUserId()));
        ApiProvider.getSessionApi().openChat(partner.getIntValue("id"));
        ChatActivityCMM chat = follow(main, ChatActivityCMM.class);
        RecyclerView list = chat.findViewById(R.id.recyclerview);

        server.credit(partner.getIntValue("id"), 30);
        AppRunner.post("/api/red_packets/create", "sid=" + partner.getString("sid") + "&to_user_ids=" + me + "&total_amount=20&greeting=大吉");
        waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        // The row shows the greeting that was set in the create form.
        assertEquals("大吉", ((TextView) rowOf(list).findViewById(R.id.tv_red_packet_from)).getText().toString());
        assertEquals(View.GONE, rowStatus(list).getVisibility());
        click(rowOf(list).findViewById(R.id.rl_red_packet));
        waitFor(() -> AppRunner.showing(RedPacketDialog.class) != null, 5000);
        click(AppRunner.showing(RedPacketDialog.class).findViewById(R.id.tv_dialog_open));
        waitFor(() -> server.getDiamonds(me) == 20, 5000);
        // The grabbed status appears on the same row once the 20 diamonds have moved.
        waitFor(() -> "已领取20钻石".contentEquals(rowStatus(list).getText()), 5000);
        assertEquals(View.VISIBLE, rowStatus(list).getVisibility());
    }
}
