/*
 * Checks the popups the app shows when the server attaches a tip to a call, and the web recharge
 * offer that appears when a gift cannot be paid. Before each test the recharge type is set to
 * app_popup, any call tip is cleared and the auth variant is reset. The tip test changes the tip
 * before each call and tells the popups apart by their dialog class. The server's last call id
 * shows whether a call was actually placed.
 */
package gift;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.dialog.VideoChatDialog;
import com.app.dialog.CustomConfirmDialog;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.FirstRechargeDialog;
import com.bravatro.kiwi.dialog.LoveFlowerDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.peltelor.at.activity.ChatActivityAuthT;
import com.peltelor.main.at.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RechargePopupsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setRechargeType("app_popup");
        server.setCallTip(null, null, null);
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
    }

    /**
     * Waits until some shown dialog is both showing and of the wanted kind, then returns the first
     * such dialog; the isShowing check skips dialogs that are still in the shown list but were
     * dismissed earlier.
     */
    private static Dialog shown(Predicate<Dialog> kind) {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && kind.test(d)), 10000);
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && kind.test(d)).findFirst().get();
    }

    @Test
    public void tipBeforeACallOpensItsPopupAndAConfirmedTipPlacesTheCall() {
        JSONObject partner = AppRunner.otherUser("13800009101");
        AppRunner.signIn("13800009102");
        // The engine's app id setting, and the permissions a call asks for.
        AppConfig.getInstance().agoraId = "test-app-id";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        User user = new User();
        user.setId(partner.getIntValue("id"));
        // Saved so that later steps can tell whether any call reached the server.
        String before = server.lastCallId();

        // setCallTip sets the type, title and text that the server attaches to the following call,
        // and the type decides which popup class opens.
        server.setCallTip("first_recharge", "首充礼包", "首次充值送钻石");
        ApiProvider.getSessionApi().call(user, "video");
        Dialog first = shown(d -> d instanceof FirstRechargeDialog);
        click(first.findViewById(R.id.tv_dialog_pay));
        TextView status = first.findViewById(R.id.tv_dialog_status);
        String unpaid = first.getContext().getString(R.string.recharge_unpaid);
        // The unpaid text is read from the app's own string resource instead of being written into
        // the test.
        waitFor(() -> unpaid.contentEquals(status.getText()), 10000);
        click(first.findViewById(R.id.iv_dialog_close));

        server.setCallTip("love_tree", "爱情树", "浇水让爱情树长大");
        ApiProvider.getSessionApi().call(user, "video");
        click(shown(d -> d instanceof LoveFlowerDialog).findViewById(R.id.tv_dialog_confirm));
        server.setCallTip("block_login", "账号受限", "暂时无法通话");
        ApiProvider.getSessionApi().call(user, "video");
        TextView title = shown(d -> d instanceof CustomConfirmDialog).findViewById(R.id.tv_title);
        assertEquals("账号受限", title.getText().toString());
        // None of the first-recharge, love-tree or block-login tips placed a call, because the
        // server's last call id is still the one saved before them.
        assertEquals(before, server.lastCallId());

        server.setCallTip("plugin", "插件更新", "通话插件已更新");
        ApiProvider.getSessionApi().call(user, "video");
        // Confirming the plugin tip lets the call through: the last call id changes and a video
        // chat dialog opens, which the test then closes.
        click(shown(d -> d instanceof TipPopupDialog).findViewById(R.id.tv_dialog_confirm));
        waitFor(() -> !before.equals(server.lastCallId()), 10000);
        Dialog call = shown(d -> d instanceof VideoChatDialog);
        click(call.findViewById(R.id.iv_call_close));
        waitFor(() -> !call.isShowing(), 10000);
    }

    @Test
    public void webRechargeOfferOpensOnLowBalanceAndAnswersUnpaid() {
        // This overrides the app_popup type set before each test; with "normal", the shortfall
        // below opens a WebRechargeDialog.
        server.setRechargeType("normal");
        server.addGift("玫瑰", 10);
        JSONObject partner = AppRunner.otherUser("13800009103");
        MainActivity main = AppRunner.signIn("13800009104");
        int me = Integer.parseInt(String.valueOf(RuntimeData.getInstance().getUserId()));
        ApiProvider.getSessionApi().openChat(partner.getIntValue("id"));
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);
        RecyclerView gifts = chat.findViewById(R.id.rv_gift);

        click(chat.findViewById(R.id.tv_gift));
        waitFor(() -> gifts.getAdapter().getItemCount() > 0, 10000);
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 600);
        click(gifts.findViewHolderForAdapterPosition(0).itemView);
        // The new user's balance is expected to be 0, so the gift priced 10 cannot be paid.
        click(chat.findViewById(R.id.tv_gift_send));
        Dialog recharge = shown(d -> d instanceof WebRechargeDialog);
        click(recharge.findViewById(R.id.tv_dialog_pay));
        TextView status = recharge.findViewById(R.id.tv_dialog_status);
        String unpaid = chat.getString(R.string.recharge_unpaid);
        waitFor(() -> unpaid.contentEquals(status.getText()), 10000);
        // An unpaid recharge leaves the server balance at 0.
        assertEquals(0, server.getDiamonds(me));
        click(recharge.findViewById(R.id.iv_dialog_close));
        // Closing hides the dialog at once, with no wait.
        assertTrue(!recharge.isShowing());
    }
}
