/*
 * Exercises video and audio calls between the signed-in user and accounts made on the server,
 * through the call dialog and its balance prompt, recharge and comment dialogs. Calls start either
 * in the app through SessionApi.call or from another account posting to the server's dialogs
 * endpoints. Each test then reads the call back from the server as a map, whose keys (action, and
 * per-user entries such as channel_in_, heartbeats_, star_, gifts_ and lamp_report_) record what
 * the app sent. The remote side joining the media channel is simulated with
 * RtcEngine.remoteJoined, using the channel number stored on the call. Before each test the app is
 * reset on the normal variant, the engine app id is set, and microphone and camera permissions are
 * granted.
 */
package calls;

import static com.bravatro.assemble.AppRunner.click;
import static com.bravatro.assemble.AppRunner.server;
import static com.bravatro.assemble.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.api.ApiProvider;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.dialog.BalanceInsufficientDialog;
import com.app.calldialog.dialog.CallCommentDialog;
import com.app.calldialog.dialog.VideoChatDialog;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppRunner;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.RechargeDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import com.yhao.floatwindow.FloatWindow;

import io.agora.rtc.RtcEngine;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * Runs once for the class, so every test shares the one server started here.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.startServer();
    }

    @Before
    public void resetApp() {
        server.setVariant(StandInServer.VARIANT_NORMAL);
        AppRunner.resetApp();
        // The engine's app id setting; the config is made once per process, before this class.
        AppConfig.getInstance().agoraId = "test-app-id";
        // Granted on every test after the reset, so a call can open the microphone and camera as
        // soon as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @Test
    public void callIsAnsweredAndEnded() {
        JSONObject partner = AppRunner.otherUser("13800005551");
        // The partner sets a video price of 20, matched below by a credit of exactly 20.
        AppRunner.post("/api/users/update", "sid=" + partner.getString("sid") + "&video_price=20");
        AppRunner.signIn("13800005552");
        // Crediting exactly the price leaves enough for the next minute, so the balance check
        // during the call must not prompt.
        server.credit(Integer.parseInt(RuntimeData.getInstance().getUserId()), 20);
        User user = new User();
        user.setId(partner.getIntValue("id"));
        // The id of the last call before this one; the new call is recognised by the id changing,
        // and equals is called on this value, so the server must return a non-null id here.
        String before = server.lastCallId();
        ApiProvider.getSessionApi().call(user, "video");

        // The dialog can show before the server has recorded the call, so the change of id is
        // waited for separately.
        waitFor(() -> AppRunner.showing(VideoChatDialog.class) != null, 5000);
        Dialog dialog = AppRunner.showing(VideoChatDialog.class);
        waitFor(() -> !before.equals(server.lastCallId()), 5000);
        String id = server.lastCallId();
        assertEquals("call", server.getCall(id).get("action"));

        // The partner accepts through the server; the app then joins the channel, which the server
        // records under channel_in_ plus this user's id.
        AppRunner.post("/api/dialogs/response", "sid=" + partner.getString("sid") + "&id=" + id + "&response_type=accept");
        String me = String.valueOf(RuntimeData.getInstance().getUserId());
        waitFor(() -> server.getCall(id).containsKey("channel_in_" + me), 10000);
        // Reports the partner's id as joined on the call's channel, as the media engine would on a
        // real connection, so the call counts as connected.
        RtcEngine.remoteJoined((String) server.getCall(id).get("channel_no"), partner.getIntValue("id"));
        // A balance that pays the next minute brings no prompt.
        waitFor(() -> (Integer) server.getCall(id).getOrDefault("heartbeats_" + me, 0) > 1, 10000);
        // Idling the main looper shows any prompt posted after the last heartbeat before the
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BalanceInsufficientDialog));

        // Closing from the dialog must set the server's action for the call to close.
        click(dialog.findViewById(R.id.iv_call_close));
        waitFor(() -> "close".equals(server.getCall(id).get("action")), 5000);
    }

    @Test
    public void incomingCallRingsAndIsAnswered() {
        // Every media source reports a 5000 ms duration and no preparation delay, so the ringtone
        // player can prepare and start at once.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        JSONObject caller = AppRunner.otherUser("13800005553");
        AppRunner.signIn("13800005554");
        String me = String.valueOf(RuntimeData.getInstance().getUserId());
        // The caller creates the call on the server with this user as receiver; the response's id
        // names the call in every later check.
        JSONObject call = AppRunner.post("/api/dialogs/call", "sid=" + caller.getString("sid")
                + "&receiver_id=" + me + "&type=video");
        String id = call.getString("id");

        waitFor(() -> AppRunner.showing(VideoChatDialog.class) != null, 5000);
        Dialog dialog = AppRunner.showing(VideoChatDialog.class);
        waitFor(() -> app.audio.AudioPlayManager.getInstance().isPlaying2(), 5000);
        View answer = dialog.findViewById(R.id.tv_call_answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        click(answer);
        // Tapping answer records accept on the server first; joining the channel follows and is
        // waited for separately.
        waitFor(() -> "accept".equals(server.getCall(id).get("action")), 5000);
        waitFor(() -> server.getCall(id).containsKey("channel_in_" + me), 10000);

        // The caller closing the call on the server must close the dialog in the app.
        AppRunner.post("/api/dialogs/close", "sid=" + caller.getString("sid") + "&id=" + id);
        waitFor(() -> !dialog.isShowing(), 5000);
    }

    @Test
    public void inCallControlsBalancePromptAndComment() {
        JSONObject partner = AppRunner.otherUser("13800005555");
        // The price is 20 but nothing is credited this time, so the heartbeat after connecting
        // finds the balance short.
        AppRunner.post("/api/users/update", "sid=" + partner.getString("sid") + "&video_price=20");
        AppRunner.signIn("13800005556");
        String me = String.valueOf(RuntimeData.getInstance().getUserId());
        User user = new User();
        user.setId(partner.getIntValue("id"));
        String before = server.lastCallId();
        ApiProvider.getSessionApi().call(user, "video");
        waitFor(() -> !before.equals(server.lastCallId()), 5000);
        String id = server.lastCallId();
        // The call has just started and the newest dialog is taken as the call dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRunner.post("/api/dialogs/response", "sid=" + partner.getString("sid") + "&id=" + id + "&response_type=accept");
        waitFor(() -> server.getCall(id).containsKey("channel_in_" + me), 10000);
        RtcEngine.remoteJoined((String) server.getCall(id).get("channel_no"), partner.getIntValue("id"));

        // The heartbeat finds no balance for the price: the prompt shows once, its recharge buys
        // nothing and the call goes on.
        waitFor(() -> AppRunner.showing(BalanceInsufficientDialog.class) != null, 5000);
        Dialog prompt = AppRunner.showing(BalanceInsufficientDialog.class);
        // The heartbeat count when the prompt showed is the baseline; waiting for a later beat and
        // idling checks that a second shortfall adds no second prompt.
        int beats = (Integer) server.getCall(id).get("heartbeats_" + me);
        waitFor(() -> (Integer) server.getCall(id).get("heartbeats_" + me) > beats, 10000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getShownDialogs lists every dialog shown, visible or not, so a count of exactly 1 means
        // the prompt was never shown again.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BalanceInsufficientDialog).count());
        // Recharge from the prompt dismisses it and makes a RechargeDialog the newest dialog.
        click(prompt.findViewById(R.id.tv_balance_recharge));
        assertFalse(prompt.isShowing());
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge instanceof RechargeDialog);
        // Paying leaves the order unpaid on the server, so the status view ends on the
        // recharge_unpaid string, and after dismissing the call's action is still accept.
        click(recharge.findViewById(R.id.tv_dialog_pay));
        TextView status = recharge.findViewById(R.id.tv_dialog_status);
        String unpaid = RuntimeEnvironment.getApplication().getString(R.string.recharge_unpaid);
        waitFor(() -> unpaid.contentEquals(status.getText()), 10000);
        recharge.dismiss();
        assertEquals("accept", server.getCall(id).get("action"));

        // Tapping mic and camera leaves each button selected, and turning the camera off shows the
        // small avatar view.
        View mic = dialog.findViewById(R.id.tv_call_mic);
        click(mic);
        assertTrue(mic.isSelected());
        View camera = dialog.findViewById(R.id.tv_call_camera);
        click(camera);
        assertTrue(camera.isSelected());
        // Checked right after the camera tap.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_small_avatar).getVisibility());
        click(dialog.findViewById(R.id.tv_call_switch_camera));
        View speaker = dialog.findViewById(R.id.tv_call_speaker);
        click(speaker);
        assertFalse(speaker.isSelected());

        // Overlay permission is granted so that minimising can hide the dialog and show a floating
        // window in its place.
        ShadowSettings.setCanDrawOverlays(true);
        click(dialog.findViewById(R.id.tv_call_narrow));
        assertFalse(dialog.isShowing());
        // The floating window is looked up by its tag; tapping its root view must show the dialog
        // again.
        click(FloatWindow.get("floatwindow_call_dialog_tag").getView().getRootView());
        waitFor(dialog::isShowing, 5000);

        // Ending the call from the dialog opens the comment dialog, found among the shown dialogs
        // by type.
        click(dialog.findViewById(R.id.iv_call_close));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CallCommentDialog && d.isShowing()), 10000);
        click(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CallCommentDialog).findFirst().get()
                .findViewById(R.id.tv_comment_good));
        // The good rating reaches the server as star_ plus this user's id with the value 5.
        waitFor(() -> Integer.valueOf(5).equals(server.getCall(id).get("star_" + me)), 5000);
    }

    @Test
    public void callLinkOfATappedPushOpensTheCall() {
        JSONObject caller = AppRunner.otherUser("13800005569");
        MainActivity main = AppRunner.signIn("13800005570");
        String me = String.valueOf(RuntimeData.getInstance().getUserId());
        // The app is in the background when the call is created, so the call is reached through
        // the push link below.
        AppRunner.toBackground();
        String id = AppRunner.post("/api/dialogs/call", "sid=" + caller.getString("sid")
                + "&receiver_id=" + me + "&type=video").getString("id");

        Context context = ApplicationProvider.getApplicationContext();
        Bundle extra = new Bundle();
        // The link uses the app scheme with the call id as its id query parameter.
        extra.putString("url", "app://dialogs/detail?id=" + id);
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .putExtra("content", "来电").putExtra("extra", extra));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The main screen started by the push link opens the call and asks the server for its
        // details, recorded as detail_ plus this user's id.
        AppRunner.follow(main, MainActivity.class);
        waitFor(() -> server.getCall(id).containsKey("detail_" + me), 10000);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof VideoChatDialog && d.isShowing()), 5000);
        // The first VideoChatDialog shown is taken; its answer button may become visible only once
        // the details have arrived, hence the wait.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof VideoChatDialog).findFirst().get();
        View answer = dialog.findViewById(R.id.tv_call_answer);
        waitFor(() -> answer.getVisibility() == View.VISIBLE, 5000);
        click(answer);
        waitFor(() -> "accept".equals(server.getCall(id).get("action")), 5000);
        AppRunner.post("/api/dialogs/close", "sid=" + caller.getString("sid") + "&id=" + id);
        waitFor(() -> !dialog.isShowing(), 5000);
    }

    @Test
    public void passionLampShowsAndTakesTheFreeGift() {
        JSONObject caller = AppRunner.otherUser("13800005557");
        AppRunner.signIn("13800005558");
        String me = String.valueOf(RuntimeData.getInstance().getUserId());
        String id = AppRunner.post("/api/dialogs/call", "sid=" + caller.getString("sid")
                + "&receiver_id=" + me + "&type=video").getString("id");
        waitFor(() -> AppRunner.showing(VideoChatDialog.class) != null, 5000);
        Dialog dialog = AppRunner.showing(VideoChatDialog.class);
        click(dialog.findViewById(R.id.tv_call_answer));
        waitFor(() -> server.getCall(id).containsKey("channel_in_" + me), 10000);
        RtcEngine.remoteJoined((String) server.getCall(id).get("channel_no"), caller.getIntValue("id"));

        // Once the call is connected the lamp view must become visible and the app must report a
        // trigger for it, kept on the server under a lamp_report_ key ending in _trigger.
        View lamp = dialog.findViewById(R.id.iv_passion_main);
        waitFor(() -> lamp.getVisibility() == View.VISIBLE, 5000);
        waitFor(() -> server.getCall(id).containsKey("lamp_report_" + me + "_trigger"), 5000);

        // Before its time the lamp cannot be lit; on the next refresh of the call its free gift
        // shows and can be given.
        click(lamp);
        // The tap before the lamp's time is reported under a key ending in _gray_click.
        waitFor(() -> server.getCall(id).containsKey("lamp_report_" + me + "_gray_click"), 5000);
        click(dialog.findViewById(R.id.tv_call_mic));
        View gift = dialog.findViewById(R.id.pb_gift);
        waitFor(() -> gift.getVisibility() == View.VISIBLE, 5000);
        click(gift);
        // gifts_ counts gifts given on this call; one tap on the free gift must make it exactly 1.
        waitFor(() -> Integer.valueOf(1).equals(server.getCall(id).get("gifts_" + me)), 5000);

        AppRunner.post("/api/dialogs/close", "sid=" + caller.getString("sid") + "&id=" + id);
        waitFor(() -> !dialog.isShowing(), 5000);
    }

    @Test
    public void secondCallWhileRingingShowsSmallAndIsRejected() {
        JSONObject first = AppRunner.otherUser("13800005559");
        JSONObject second = AppRunner.otherUser("13800005560");
        AppRunner.signIn("13800005561");
        String me = String.valueOf(RuntimeData.getInstance().getUserId());
        String id1 = AppRunner.post("/api/dialogs/call", "sid=" + first.getString("sid")
                + "&receiver_id=" + me + "&type=video").getString("id");
        waitFor(() -> AppRunner.showing(VideoChatDialog.class) != null, 5000);
        Dialog dialog = AppRunner.showing(VideoChatDialog.class);
        // A second call, audio this time, arrives while the first still rings.
        String id2 = AppRunner.post("/api/dialogs/call", "sid=" + second.getString("sid")
                + "&receiver_id=" + me + "&type=audio").getString("id");

        // The second call shows as a small panel inside the existing dialog, so it is found by id
        // in that dialog.
        View small = dialog.findViewById(R.id.view_small_dialog);
        waitFor(() -> small.getVisibility() == View.VISIBLE, 5000);
        // Rejecting from the small panel records reject on the second call only, and the first
        // call's dialog stays up until its caller closes it.
        click(dialog.findViewById(R.id.tv_small_dialog_reject));
        waitFor(() -> "reject".equals(server.getCall(id2).get("action")), 5000);
        assertTrue(dialog.isShowing());
        AppRunner.post("/api/dialogs/close", "sid=" + first.getString("sid") + "&id=" + id1);
        waitFor(() -> !dialog.isShowing(), 5000);
    }

    @Test
    public void callToABusyUserIsRefused() {
        JSONObject partner = AppRunner.otherUser("13800005562");
        JSONObject third = AppRunner.otherUser("13800005563");
        AppRunner.signIn("13800005564");
        // The third account calls the partner first, so the partner is already in a call when this
        // user calls.
        AppRunner.post("/api/dialogs/call", "sid=" + third.getString("sid")
                + "&receiver_id=" + partner.getIntValue("id") + "&type=video");
        // Read after the third account's call, so an unchanged id afterwards shows this user's
        // call was never created.
        String before = server.lastCallId();
        User user = new User();
        user.setId(partner.getIntValue("id"));
        ApiProvider.getSessionApi().call(user, "video");
        // The refusal reaches the user as a toast with this text.
        waitFor(() -> "对方正在通话中".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(before, server.lastCallId());
        // No call dialog may be the newest dialog after the refusal.
        assertFalse(ShadowDialog.getLatestDialog() instanceof VideoChatDialog);
    }

    @Test
    public void heartbeatChallengeEndsAndTopicChanges() {
        JSONObject caller = AppRunner.otherUser("13800005565");
        AppRunner.signIn("13800005566");
        String me = String.valueOf(RuntimeData.getInstance().getUserId());
        // The topic and challenge are set on the server before the call is created.
        server.addCallTopic("最近看过什么好电影？");
        server.setCallChallenge("心动挑战：10秒内不挂断");
        String id = AppRunner.post("/api/dialogs/call", "sid=" + caller.getString("sid")
                + "&receiver_id=" + me + "&type=video").getString("id");
        // Cleared right after this call is created, so calls created later carry no challenge.
        server.setCallChallenge(null);
        waitFor(() -> AppRunner.showing(VideoChatDialog.class) != null, 5000);
        Dialog dialog = AppRunner.showing(VideoChatDialog.class);
        click(dialog.findViewById(R.id.tv_call_answer));
        waitFor(() -> server.getCall(id).containsKey("channel_in_" + me), 10000);
        RtcEngine.remoteJoined((String) server.getCall(id).get("channel_no"), caller.getIntValue("id"));

        // The challenge holds the minimise button back for its ten seconds of call time.
        View narrow = dialog.findViewById(R.id.tv_call_narrow);
        // The minimise button starts GONE; the 15000 limit leaves 5000 beyond the challenge's ten
        // seconds of call time.
        assertEquals(View.GONE, narrow.getVisibility());
        waitFor(() -> narrow.getVisibility() == View.VISIBLE, 15000);

        // Changing the topic must put the server's topic into the message view.
        click(dialog.findViewById(R.id.tv_call_change_topic));
        TextView message = dialog.findViewById(R.id.tv_call_message);
        waitFor(() -> "最近看过什么好电影？".contentEquals(message.getText()), 5000);

        AppRunner.post("/api/dialogs/close", "sid=" + caller.getString("sid") + "&id=" + id);
        waitFor(() -> !dialog.isShowing(), 5000);
    }

    @Test
    public void giftFromTheCallReachesThePartner() {
        // A gift priced 10 with 25 credited below: one gift leaves 15, a second leaves 5, and a
        // third would need 10 against the 5 left.
        server.addGift("玫瑰", 10);
        JSONObject partner = AppRunner.otherUser("13800005567");
        AppRunner.signIn("13800005568");
        int me = Integer.parseInt(String.valueOf(RuntimeData.getInstance().getUserId()));
        server.credit(me, 25);
        // Here the partner calls this user, so the gift goes from the receiver of the call to its
        // caller.
        String id = AppRunner.post("/api/dialogs/call", "sid=" + partner.getString("sid")
                + "&receiver_id=" + me + "&type=video").getString("id");
        waitFor(() -> AppRunner.showing(VideoChatDialog.class) != null, 5000);
        Dialog dialog = AppRunner.showing(VideoChatDialog.class);
        click(dialog.findViewById(R.id.tv_call_answer));
        waitFor(() -> server.getCall(id).containsKey("channel_in_" + me), 10000);

        click(dialog.findViewById(R.id.tv_call_gift));
        View panel = dialog.findViewById(R.id.giftview);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView gifts = dialog.findViewById(R.id.rv_gift);
        // The gift list fills asynchronously after the panel opens.
        waitFor(() -> gifts.getAdapter().getItemCount() > 0, 10000);
        // A RecyclerView creates view holders only after measure and layout, so it is laid out at
        // 1080 by 600 before asking for the holder at position 0.
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 600);
        click(gifts.findViewHolderForAdapterPosition(0).itemView);
        // Picking a gift closes the panel.
        assertEquals(View.GONE, panel.getVisibility());
        waitFor(() -> server.getDiamonds(me) == 15, 10000);
        // Another tap on the combo gives the gift once more.
        TextView combo = dialog.findViewById(R.id.gift_combo_view);
        // After the first gift the combo view shows the gift name and a count of 1.
        waitFor(() -> "玫瑰 x1".contentEquals(combo.getText()), 5000);
        click(combo);
        waitFor(() -> server.getDiamonds(me) == 5, 10000);
        // Each gift is also sent to the partner as a chat with content type gift/normal, so two
        // gifts give exactly two such chats.
        assertEquals(2, server.getChatsTo(partner.getIntValue("id")).stream()
                .filter(c -> "gift/normal".equals(c.get("content_type"))).count());
        // Beyond the balance the combo offers the recharge, which answers unpaid.
        click(combo);
        waitFor(() -> AppRunner.showing(com.bravatro.kiwi.dialog.RechargeDialog.class) != null, 5000);
        Dialog recharge = AppRunner.showing(com.bravatro.kiwi.dialog.RechargeDialog.class);
        click(recharge.findViewById(R.id.tv_dialog_pay));
        TextView status = recharge.findViewById(R.id.tv_dialog_status);
        waitFor(() -> recharge.getContext().getString(R.string.recharge_unpaid).contentEquals(status.getText()), 5000);
        // The unpaid recharge leaves the diamonds at 5, so the third gift was never paid for.
        assertEquals(5, server.getDiamonds(me));

        AppRunner.post("/api/dialogs/close", "sid=" + partner.getString("sid") + "&id=" + id);
        waitFor(() -> !dialog.isShowing(), 5000);
    }
}
