/*
 * Exercises gift sending in the auth and blocked-district variants, with diamond balances credited
 * and read directly on the server. The chat test starts from a zero balance and goes through the
 * recharge dialog, then credits the user and sends a gift that is paid for. The feed test checks
 * that one tap gives exactly one gift. Both tests pick a gift from the panel's recycler after
 * forcing a layout, tap send, and wait on the server balance and the on-screen text.
 */
package gift;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.peltelor.at.activity.ChatActivityAuthT;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        // Runs before each test, so every test starts from the auth variant and a reset app; the
        // second test then switches variant and resets again.
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
    }

    /**
     * Waits for gifts to load, then gives the list an exact 1080 by 600 size and lays it out,
     * because a RecyclerView that was never laid out has no view holder for position 0 to click.
     */
    private static void tapFirstGift(RecyclerView gifts) {
        waitFor(() -> gifts.getAdapter().getItemCount() > 0, 5000);
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 600);
        click(gifts.findViewHolderForAdapterPosition(0).itemView);
    }

    @Test
    public void giftBeyondBalanceOpensRechargeThenSendsOnceCredited() {
        // The gift costs 10 and the balance is expected to show "0", so the first send cannot be
        // paid.
        server.addGift("玫瑰", 10);
        JSONObject partner = AppRunner.otherUser("13800005551");
        MainActivity main = AppRunner.signIn("13800005552");
        int me = Integer.parseInt(String.valueOf(RuntimeData.getInstance().getUserId()));
        ApiProvider.getSessionApi().openChat(partner.getIntValue("id"));
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);
        View panel = chat.findViewById(R.id.giftview);
        RecyclerView gifts = chat.findViewById(R.id.rv_gift);
        TextView balance = chat.findViewById(R.id.tv_gift_balance);

        click(chat.findViewById(R.id.tv_gift));
        assertEquals(View.VISIBLE, panel.getVisibility());
        tapFirstGift(gifts);
        assertEquals("0", balance.getText().toString());
        click(chat.findViewById(R.id.tv_gift_send));
        // With too few diamonds, tapping send opens a RechargeDialog instead of giving the gift.
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge instanceof RechargeDialog);
        click(recharge.findViewById(R.id.tv_dialog_pay));
        TextView status = recharge.findViewById(R.id.tv_dialog_status);
        // Paying in the dialog ends on the unpaid status, and the server balance stays at 0.
        waitFor(() -> chat.getString(R.string.recharge_unpaid).equals(status.getText().toString()), 5000);
        assertEquals(0, server.getDiamonds(me));

        // The server credits 25, and reopening the panel must refresh the shown balance to "25"
        // before the next send.
        server.credit(me, 25);
        click(chat.findViewById(R.id.tv_gift));
        waitFor(() -> "25".equals(balance.getText().toString()), 5000);
        tapFirstGift(gifts);
        click(chat.findViewById(R.id.tv_gift_send));
        // 25 minus the price of 10 leaves 15, which is checked first on the server and then in the
        // panel's balance text.
        waitFor(() -> server.getDiamonds(me) == 15, 5000);
        waitFor(() -> "15".equals(balance.getText().toString()), 5000);
        // The sender's chat shows the gift as a sent message.
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewById(R.id.iv_gift_image) != null, 5000);
    }

    @Test
    public void oneTapInTheBlockedDistrictFeedGivesOneGift() {
        server.setVariant(StandInServer.VARIANT_BLOCK_DISTRICT);
        AppRunner.resetApp();
        // The gift costs 5 against a credit of 100, so one gift leaves 95 and two would leave 90.
        server.addGift("小心心", 5);
        JSONObject author = AppRunner.otherUser("13800005553");
        AppRunner.post("/api/feeds/create", "sid=" + author.getString("sid") + "&content=送我礼物");
        MainActivity main = AppRunner.signIn("13800005554");
        int me = Integer.parseInt(String.valueOf(RuntimeData.getInstance().getUserId()));
        server.credit(me, 100);
        click(((android.widget.LinearLayout) main.findViewById(com.bravatro.assemble.R.id.ll_main_tabs)).getChildAt(1));
        c.m.au.dynamiclist.CMMDynamicFragmentAuth feed = (c.m.au.dynamiclist.CMMDynamicFragmentAuth) main.getSupportFragmentManager().findFragmentByTag("feed");
        waitFor(() -> feed.recyclerView != null && feed.recyclerView.getLayoutManager().findViewByPosition(0) != null, 5000);

        // The gift button on the first feed row opens a gift panel inside the feed fragment's own
        // view.
        click(feed.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_send_gift));
        RecyclerView gifts = feed.getView().findViewById(R.id.rv_gift);
        waitFor(() -> gifts.getAdapter().getItemCount() > 0, 5000);
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 600);
        // The last row is tapped; the combo text naming "小心心" and the drop by exactly its price of
        // 5 show which gift was given.
        click(gifts.findViewHolderForAdapterPosition(gifts.getAdapter().getItemCount() - 1).itemView);
        click(feed.getView().findViewById(R.id.tv_gift_send));
        TextView combo = feed.getView().findViewById(R.id.gift_combo_view);
        waitFor(() -> "小心心 x1".contentEquals(combo.getText()), 5000);
        assertEquals(95, server.getDiamonds(me));
        // Exactly one chat message reaches the author, which matches the single x1 combo.
        assertEquals(1, server.getChatsTo(author.getIntValue("id")).size());
    }
}
