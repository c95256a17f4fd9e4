package popups;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.follow;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.activity.MainActivity;
import com.peltelor.at.activity.ChatActivityAuthT;
import com.peltelor.main.at.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import c.m.m.activity.FamilyChatActivityCMM;
import k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog;
import k.i.w.i.m.upgrade_remind.FortuneOrCharmUpgradeDialog;
import k.i.w.i.m.upgrade_remind.MedalLightUpRemindDialog;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradePopupsTest {

    /**
     * Id of the gift priced 100, registered once in startServer; the family test spends exactly
     * 1000 on ten of these.
     */
    private static String crown;
    /**
     * Id of the gift priced 1, used in single units to count sent gifts towards the medal.
     */
    private static String candy;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server must be running before addGift can register gifts, so this call comes first.
        AppRunner.startServer();
        crown = server.addGift("皇冠", 100);
        candy = server.addGift("棒棒糖", 1);
    }

    /**
     * Polls for up to ten seconds until a dialog of the requested type is both shown and still
     * showing, then repeats the same filter to fetch it; a dialog that was opened and already
     * dismissed does not count.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing()), 10000);
        return type.cast(ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).findFirst().get());
    }

    /**
     * Reads the signed-in user's id from RuntimeData and parses it to int, which throws
     * NumberFormatException if the id is not numeric.
     */
    private static int me() {
        return Integer.parseInt(String.valueOf(RuntimeData.getInstance().getUserId()));
    }

    @Test
    public void aGiftThatRaisesTheSendersFortuneShowsTheLevelUpOverTheChatAndReportsTheClose() {
        // The auth variant is chosen so that opening the chat lands on ChatActivityAuthT, the
        // class that follow expects below.
        server.setVariant(StandInServer.VARIANT_AUTH);
        AppRunner.resetApp();
        JSONObject partner = AppRunner.otherUser("13800009101");
        MainActivity main = AppRunner.signIn("13800009102");
        server.credit(me(), 100);
        ApiProvider.getSessionApi().openChat(partner.getIntValue("id"));
        ChatActivityAuthT chat = follow(main, ChatActivityAuthT.class);
        RecyclerView gifts = chat.findViewById(R.id.rv_gift);
        click(chat.findViewById(R.id.tv_gift));
        // Waiting for the balance to read "100" confirms that the gift panel has loaded the 100
        // diamonds just credited before a gift is picked.
        waitFor(() -> "100".equals(((TextView) chat.findViewById(R.id.tv_gift_balance)).getText().toString()), 10000);
        // Robolectric does not lay out views by itself; without this exact 1080x600 measure and
        // layout, findViewHolderForAdapterPosition(0) would find no holder to click.
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 600);
        click(gifts.findViewHolderForAdapterPosition(0).itemView);
        click(chat.findViewById(R.id.tv_gift_send));

        FortuneOrCharmUpgradeDialog popup = shown(FortuneOrCharmUpgradeDialog.class);
        assertEquals("财富等级已升到", popup.contentView.getText().toString());
        assertEquals("LV1", popup.levelTextView.getText().toString());
        // The id is captured in a local so that the lambda below uses a fixed value.
        int me = me();
        click(popup.findViewById(R.id.iv_close));
        // Closing the popup is reported to the server as a closed popup for this user; the test
        // waits for exactly one report and checks that its action is "upgrade".
        waitFor(() -> server.getClosedPopups(me).size() == 1, 10000);
        assertEquals("upgrade", server.getClosedPopups(me).get(0).get("action"));
    }

    @Test
    public void aGiftReceivedRaisesCharmAndTheHundredthGiftSentLightsTheGenerousMedal() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        JSONObject partner = AppRunner.otherUser("13800009103");
        AppRunner.signIn("13800009104");
        // The partner pays for the crown, and the post uses the partner's sid with user_id set to
        // me, so it is my charm that rises.
        server.credit(partner.getIntValue("id"), 100);
        AppRunner.post("/api/gifts/send", "sid=" + partner.getString("sid") + "&user_id=" + me() + "&gift_id=" + crown);
        assertEquals("魅力等级已升到", shown(FortuneOrCharmUpgradeDialog.class).contentView.getText().toString());

        // The 100 candies are sent as 99 and then 1, so the hundredth gift, the one that lights
        // the medal, arrives in a separate send.
        server.credit(me(), 100);
        String gift = "sid=" + RuntimeData.getInstance().getSid() + "&user_id=" + partner.getIntValue("id") + "&gift_id=" + candy;
        AppRunner.post("/api/gifts/send", gift + "&num=99");
        AppRunner.post("/api/gifts/send", gift + "&num=1");

        MedalLightUpRemindDialog popup = shown(MedalLightUpRemindDialog.class);
        assertEquals("慷慨大方", popup.levelTextView.getText().toString());
        click(popup.findViewById(R.id.iv_close));
        // Closing this dialog is only checked by waiting for it to stop showing; no server record
        // is asserted here.
        waitFor(() -> !popup.isShowing(), 10000);
    }

    @Test
    public void diamondsAMemberSpendsOnGiftsRaiseTheFamilyLevelShownInItsChat() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        MainActivity main = AppRunner.signIn("13800009105");
        // The signed-in user creates the family, and the returned JSON supplies its id.
        JSONObject created = AppRunner.post("/api/families/create", "sid=" + RuntimeData.getInstance().getSid() + "&name=升级");
        int id = created.getIntValue("id");
        JSONObject member = AppRunner.otherUser("13800009106");
        AppRunner.post("/api/families/join", "sid=" + member.getString("sid") + "&id=" + id);
        // The created JSON is serialised and parsed back into a Family bean, because showAbilities
        // takes that type.
        ApiProvider.getSessionApi().showAbilities(JSON.parseObject(created.toJSONString(), Family.class));
        // Waits until an activity start has been queued before follow takes it.
        waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null, 10000);
        follow(main, FamilyChatActivityCMM.class);

        // 1000 diamonds cover exactly ten crowns at 100 each, sent as 9 followed by 1.
        server.credit(member.getIntValue("id"), 1000);
        String gift = "sid=" + member.getString("sid") + "&user_id=" + me() + "&gift_id=" + crown;
        AppRunner.post("/api/gifts/send", gift + "&num=9");
        // After 900 diamonds the family is still level 1. JSON.toJSON turns the stored level_info
        // into a JSONObject, whatever its stored form, so the level can be read from it.
        assertEquals(1, ((JSONObject) JSON.toJSON(server.getFamily(id).get("level_info"))).getIntValue("level"));
        AppRunner.post("/api/gifts/send", gift + "&num=1");

        FamilyUpgradeRemindDialog popup = shown(FamilyUpgradeRemindDialog.class);
        // The tenth crown raises the family to level 2, and that level is what the dialog's
        // upgrade info carries.
        assertEquals(2, popup.upgradeInfo.getLevel_info().level);
    }
}
